/*
 * Reads and writes rows of item_table, with Room generating the implementation. Each read returns
 * LiveData that Room queries again and emits anew whenever item_table changes, so observers see
 * inserts, updates and deletes without polling. Every write is a suspend call except delete(id).
 */
package com.telbetia.indi.listadecompras.database.roomdao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom

@Dao
interface ItemDao {

    @Query("select * from item_table where _id = :id")
    fun getItem(id: Int): LiveData<ItemRoom>

    @Query("select * from item_table ORDER BY _id ASC")
    fun getInsertOrderItems(): LiveData<List<ItemRoom>>

    @Query("select * from item_table ORDER BY description ASC")
    fun getAlphabetizedItems(): LiveData<List<ItemRoom>>

    /**
     * Adds value times amount per checked row, as the list rows do, so 2.5 x 2 and 4.0 x 1 give 9.0.
     * Emits null when nothing is checked.
     */
    @Query("select SUM(value * amount) from item_table where isChecked = 1")
    fun getSumValues(): LiveData<Float>

    /**
     * With IGNORE, an item whose _id is null gets a newly generated id, while one whose _id
     * already exists is skipped without an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(itemRoom: ItemRoom)

    /**
     * Matches the stored row by _id; if no row has that id, nothing changes.
     */
    @Update
    suspend fun change(itemRoom: ItemRoom)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertList(itemRoomList: List<ItemRoom>)

    @Query("DELETE FROM item_table where _id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM item_table")
    suspend fun deleteAll()
}
