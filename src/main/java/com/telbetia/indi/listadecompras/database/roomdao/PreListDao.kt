/*
 * Empty Room DAO interface, returned by the database's preListdao() accessor.
 */
package com.telbetia.indi.listadecompras.database.roomdao

import androidx.room.Dao

@Dao
interface PreListDao {

}
