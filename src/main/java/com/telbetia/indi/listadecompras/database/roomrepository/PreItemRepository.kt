/*
 * Passes pre-item operations to PreitemDao and exposes its two ordered LiveData queries. Each is
 * fetched once at construction and emits again as preitem_table changes.
 */
package com.telbetia.indi.listadecompras.database.roomrepository

import androidx.lifecycle.LiveData

import com.telbetia.indi.listadecompras.database.roomdao.PreitemDao
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom

class PreItemRepository(private val preItemDao: PreitemDao) {


    val preItemsAlphabetOrder: LiveData<List<PreItemRoom>> = preItemDao.getAlphabetizedPreItems()
    val preItemsInsertOrder: LiveData<List<PreItemRoom>> = preItemDao.getInsertOrderPreItems()
    suspend fun insert(preItemRoom: PreItemRoom) {
        preItemDao.insert(preItemRoom)
    }
    /**
     * The whole list goes to a single DAO call, so rows with an existing _id are skipped and the
     * rest are still inserted.
     */
    suspend fun insertList(preItemRoomList: List<PreItemRoom>) {
        preItemDao.insertList(preItemRoomList)
    }

    fun delete(id: Int) {
        preItemDao.delete(id)
    }

    suspend fun deleteAll() {
        preItemDao.deleteAll()
    }

    suspend fun change(preItemRoom: PreItemRoom) {
        preItemDao.change(preItemRoom)
    }
}
