/*
 * Room entity for list_table. The itens list is kept in one column through the registered type
 * converters, not in a separate table.
 */
package com.telbetia.indi.listadecompras.database.roommodel

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "list_table")
class ListRoom(
    @PrimaryKey(autoGenerate = true) val _id: Int?,
    val description: String,
    val data: String,
    val amount: Int,
    val value: Float,
    var itens: List<ItemRoom>
)
