/*
 * Does the same Gson JSON round trip for PreItemRoom lists. These methods carry no @TypeConverter
 * annotation, so callers invoke them directly.
 */
package com.telbetia.indi.listadecompras.helper

import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object GithubTypeConvertersPreItens {
    @JvmStatic
    fun fromPreItemRoomJson(itens: List<PreItemRoom>): String {
        return Gson().toJson(itens)
    }

    @JvmStatic
    fun toPreItemRoomList(jsonItens: String): List<PreItemRoom> {
        val type = object : TypeToken<List<PreItemRoom>>() {}.type
        return Gson().fromJson(jsonItens, type)
    }
}
