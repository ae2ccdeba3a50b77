/*
 * Passes each call straight to ItemDao. The three LiveData fields are created once at construction
 * and stay live, each emitting again as item_table changes.
 */
package com.telbetia.indi.listadecompras.database.roomrepository

import androidx.lifecycle.LiveData

import com.telbetia.indi.listadecompras.database.roomdao.ItemDao
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom

class ItemRepository(private val itemDao: ItemDao) {

    val itemsAlphabetOrder: LiveData<List<ItemRoom>> = itemDao.getAlphabetizedItems()
    /**
     * Declared as a non-null Float, but the query behind it can emit null, so observers should
     * treat null as a total of zero.
     */
    val totalValue: LiveData<Float> = itemDao.getSumValues()
    val itemsInsertOrder: LiveData<List<ItemRoom>> = itemDao.getInsertOrderItems()
    fun getItem(id: Int): LiveData<ItemRoom> {
        return itemDao.getItem(id)
    }

    suspend fun insert(itemRoom: ItemRoom) {
        itemDao.insert(itemRoom)
    }

    suspend fun change(itemRoom: ItemRoom) {
        itemDao.change(itemRoom)
    }

    suspend fun insertList(itemRoomList: List<ItemRoom>) {
        itemDao.insertList(itemRoomList)
    }

    fun delete(id: Int) {
        itemDao.delete(id)
    }

    suspend fun deleteAll() {
        itemDao.deleteAll()
    }
}
