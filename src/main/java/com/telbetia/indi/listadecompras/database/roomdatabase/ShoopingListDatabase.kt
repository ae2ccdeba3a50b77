/*
 * Declares the Room database that holds lists, items, pre-items, history items and categories, and
 * hands out six DAOs. Callers get it through getDatabase, which caches the built instance in a
 * volatile companion field so later calls reuse it. Schema version 2 is reached from version 1
 * through MIGRATION_1_2, which must stay registered on the builder for existing version 1 files to
 * open.
 */
package com.telbetia.indi.listadecompras.database.roomdatabase

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.telbetia.indi.listadecompras.database.roomdao.CategoryDao
import com.telbetia.indi.listadecompras.database.roomdao.HistoryItemDao
import com.telbetia.indi.listadecompras.database.roomdao.ItemDao
import com.telbetia.indi.listadecompras.database.roomdao.ListDao
import com.telbetia.indi.listadecompras.database.roomdao.PreListDao
import com.telbetia.indi.listadecompras.database.roomdao.PreitemDao
import com.telbetia.indi.listadecompras.database.roommodel.Category
import com.telbetia.indi.listadecompras.database.roommodel.HistoryItem
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.helper.GithubTypeConvertersItens

@Database(
    entities = [
        ListRoom::class,
        ItemRoom::class,
        PreItemRoom::class,
        HistoryItem::class,
        Category::class
    ], version = 2, exportSchema = false
)
/**
 * Room cannot store a field such as ListRoom.itens, a List, as a column without a converter, so
 * converters are registered here.
 */
@TypeConverters(GithubTypeConvertersItens::class)
abstract class ShoopingListDatabase : RoomDatabase() {
    abstract fun listDao(): ListDao
    abstract fun itemDao(): ItemDao
    abstract fun preListdao(): PreListDao
    abstract fun preItemDao(): PreitemDao
    abstract fun historyItem(): HistoryItemDao
    abstract fun category(): CategoryDao

    companion object {

        // Singleton prevents multiple instances of database opening at the same time.
        @Volatile
        private var INSTANCE: ShoopingListDatabase? = null

        /**
         * The fast path reads the volatile field without locking. Only a null result enters the
         * synchronized block, which builds and stores the database.
         */
        fun getDatabase(context: Context): ShoopingListDatabase {
            // if the INSTANCE is not null, then return it,
            INSTANCE?.let { return it }
            // if it is, create the database
            synchronized(this) {
                // Passing applicationContext keeps the static cached instance from holding on to
                // an Activity or other short-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    ShoopingListDatabase::class.java,
                    "shooping_list_database"
                ).addMigrations(
                    MIGRATION_1_2
                ).build()
                INSTANCE = instance
                // return instance
                return instance
            }
        }

        /**
         * Rows from a version 1 file read as unchecked after this step. Without a migration from 1
         * to 2, Room would refuse to open such a file at version 2.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adicionar a coluna "isChecked" com valor padrão 0 (unchecked)
                database.execSQL("ALTER TABLE item_table ADD COLUMN isChecked INTEGER DEFAULT 0 NOT NULL")
            }
        }
    }

}
