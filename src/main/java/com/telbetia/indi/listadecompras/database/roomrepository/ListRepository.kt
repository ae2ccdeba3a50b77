/*
 * Passes list operations to ListDao. Both ordered LiveData fields are obtained once when the
 * repository is built and keep updating as list_table changes.
 */
package com.telbetia.indi.listadecompras.database.roomrepository

import androidx.lifecycle.LiveData

import com.telbetia.indi.listadecompras.database.roomdao.ListDao
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom

class ListRepository(private val listDao: ListDao) {

    val listAlphabetOrder: LiveData<List<ListRoom>> = listDao.getAlphabetizedLists()
    val listInsertOrder: LiveData<List<ListRoom>> = listDao.getInsertOrderLists()

    suspend fun insert(listRoom: ListRoom) {
        listDao.insert(listRoom)
    }

    fun delete(id: Int) {
        listDao.delete(id)
    }

    /**
     * change and delete are not suspend functions, so they run on whatever thread calls them.
     */
    fun change(listRoom: ListRoom) {
        listDao.change(listRoom)
    }

    suspend fun insertList(listRoomList: List<ListRoom>) {
        listDao.insertList(listRoomList)
    }

    suspend fun deleteAll() {
        listDao.deleteAll()
    }
}
