/*
 * Reads and writes list_table the same way the item DAO handles items: two LiveData views of all
 * lists, ordered by insertion id or by description, plus insert, update and delete, each by id or
 * in bulk.
 */
package com.telbetia.indi.listadecompras.database.roomdao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telbetia.indi.listadecompras.database.roommodel.ListRoom

@Dao
interface ListDao {

    @Query("select * from list_table ORDER BY _id ASC")
    fun getInsertOrderLists(): LiveData<List<ListRoom>>

    @Query("select * from list_table ORDER BY description ASC")
    fun getAlphabetizedLists(): LiveData<List<ListRoom>>

    /**
     * IGNORE skips a list whose _id is already taken, and a null _id gets a generated one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(listRoom: ListRoom)

    @Update
    fun change(listRoom: ListRoom)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertList(listRoomList: List<ListRoom>)

    @Query("DELETE FROM list_table where _id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM list_table")
    suspend fun deleteAll()
}
