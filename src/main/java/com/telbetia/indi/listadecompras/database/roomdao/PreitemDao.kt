/*
 * Reads and writes preitem_table with the same shape as the item and list DAOs. It has two ordered
 * LiveData queries that emit again when the table changes, plus insert, update and delete calls.
 */
package com.telbetia.indi.listadecompras.database.roomdao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom

@Dao
interface PreitemDao {

    @Query("select * from preitem_table ORDER BY _id ASC")
    fun getInsertOrderPreItems(): LiveData<List<PreItemRoom>>

    @Query("select * from preitem_table ORDER BY description ASC")
    fun getAlphabetizedPreItems(): LiveData<List<PreItemRoom>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(preItemRoom: PreItemRoom)

    /**
     * IGNORE applies row by row, so rows whose _id is already taken are skipped and the remaining
     * rows are still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertList(preItemRoomList: List<PreItemRoom>)

    @Query("DELETE FROM preitem_table where _id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM preitem_table")
    suspend fun deleteAll()

    @Update
    suspend fun change(preItemRoom: PreItemRoom)
}
