/*
 * Room entity for category_table; a null _id lets SQLite assign the key.
 */
package com.telbetia.indi.listadecompras.database.roommodel

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "category_table")
class Category(
    @PrimaryKey(autoGenerate = true) val _id: Int?,
    val description: String
)
