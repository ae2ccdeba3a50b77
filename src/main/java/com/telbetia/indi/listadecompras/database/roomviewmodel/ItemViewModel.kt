/*
 * Exposes item lists and a total value from an ItemRepository as LiveData and forwards each write
 * to it on a coroutine. The init block builds the repository from the shared database's item DAO.
 * Inserts and edits run in viewModelScope, deletions run on Dispatchers.IO in a private scope
 * built on parentJob, and each call returns its Job so callers can join or cancel it.
 */
package com.telbetia.indi.listadecompras.database.roomviewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.telbetia.indi.listadecompras.database.roomdatabase.ShoopingListDatabase
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roomrepository.ItemRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ItemViewModel(application: Application) : AndroidViewModel(application) {

    private var parentJob: CompletableJob = Job()
    /**
     * The getter below is read here during construction, so parentJob must stay declared above
     * this line or it would still be unset.
     */
    private val scope = CoroutineScope(coroutineContext)

    private val repository: ItemRepository

    val itemListAlphabetOrder: LiveData<List<ItemRoom>>
    val itemListInsertOrder: LiveData<List<ItemRoom>>
    val totalvalue: LiveData<Float>

    /**
     * Has no backing field and is computed on each read; the scope above captures it once.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    init {
        val itemRoomDao = ShoopingListDatabase.getDatabase(application).itemDao()
        repository = ItemRepository(itemRoomDao)
        itemListAlphabetOrder = repository.itemsAlphabetOrder
        itemListInsertOrder = repository.itemsInsertOrder
        totalvalue = repository.totalValue
    }

    fun insert(itemRoom: ItemRoom): Job {
        // Runs in viewModelScope on its default dispatcher, so the repository call decides its own
        // threading.
        return viewModelScope.launch { repository.insert(itemRoom) }
    }

    fun change(itemRoom: ItemRoom): Job {
        return viewModelScope.launch { repository.change(itemRoom) }
    }

    fun insertList(itemRoomList: List<ItemRoom>): Job {
        return viewModelScope.launch { repository.insertList(itemRoomList) }
    }

    fun delete(id: Int): Job {
        return scope.launch(Dispatchers.IO) { repository.delete(id) }
    }

    fun deleteAll(): Job {
        return scope.launch(Dispatchers.IO) { repository.deleteAll() }
    }
}
