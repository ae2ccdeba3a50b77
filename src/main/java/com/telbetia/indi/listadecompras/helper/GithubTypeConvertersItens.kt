/*
 * Converts ItemRoom lists to and from a Gson JSON string, so Room can store a whole list in one
 * column.
 */
package com.telbetia.indi.listadecompras.helper

import androidx.room.TypeConverter
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object GithubTypeConvertersItens {
    @TypeConverter
    @JvmStatic
    fun fromItemRoomJson(itens: List<ItemRoom>): String {
        return Gson().toJson(itens)
    }

    @TypeConverter
    @JvmStatic
    fun toItemRoomList(jsonItens: String): List<ItemRoom> {
        // An anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise drop.
        val type = object : TypeToken<List<ItemRoom>>() {}.type
        return Gson().fromJson(jsonItens, type)
    }
}
