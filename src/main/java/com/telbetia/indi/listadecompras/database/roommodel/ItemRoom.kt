package com.telbetia.indi.listadecompras.database.roommodel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isChecked 1 means checked; only such rows count in getSumValues.
 */
@Entity(tableName = "item_table")
class ItemRoom(
    @PrimaryKey(autoGenerate = true) val _id: Int?,
    val description: String,
    val value: Float,
    val amount: Float,
    val list: String,
    val category: String,
    val isChecked: Int//variavel no banco de dados para indicar se o item já foi marcado
)
