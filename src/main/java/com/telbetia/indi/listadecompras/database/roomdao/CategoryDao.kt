/*
 * Empty Room DAO interface, returned by the database's category() accessor.
 */
package com.telbetia.indi.listadecompras.database.roomdao

import androidx.room.Dao

@Dao
interface CategoryDao {
}
