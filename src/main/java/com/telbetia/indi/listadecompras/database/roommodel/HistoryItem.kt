package com.telbetia.indi.listadecompras.database.roommodel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null _id on insert lets SQLite assign the key.
 */
@Entity(tableName = "historyitem_table")
class HistoryItem(
    @PrimaryKey(autoGenerate = true) val _id: Int?,
    val description: String,
    val value: Float,
    val amount: Float,
    val list: String,
    val category: String
)
