/*
 * Entity class for prelist_table, holding a description, data, an amount and the preItens list of
 * pre-items.
 */
package com.telbetia.indi.listadecompras.database.roommodel

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "prelist_table")
class PreListRoom(
    @PrimaryKey(autoGenerate = true) val _id: Int?,
    val description: String,
    val data: String,
    val amount: Int,
    var preItens: List<PreItemRoom>
)
