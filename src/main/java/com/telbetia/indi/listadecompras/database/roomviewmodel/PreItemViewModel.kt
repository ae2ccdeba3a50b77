/*
 * Gives the UI the pre-item table. The constructor gets the DAO from ShoopingListDatabase, wraps
 * it in a PreItemRepository and passes on its two LiveData lists. Each write method launches one
 * coroutine that forwards to the repository and returns its Job. Inserts and changes run in
 * viewModelScope, while deletes run in a separate scope built on parentJob and switched to
 * Dispatchers.IO.
 */
package com.telbetia.indi.listadecompras.database.roomviewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.telbetia.indi.listadecompras.database.roomdatabase.ShoopingListDatabase
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomrepository.PreItemRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PreItemViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Parent of every coroutine started through scope, so cancelling it stops pending delete and
     * deleteAll work but leaves the viewModelScope writes running.
     */
    private var parentJob: CompletableJob = Job()
    /**
     * The getter below is read once, here, so scope keeps this parentJob plus Dispatchers.Main.
     * This works only because parentJob is declared and initialised on the line above.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val repository: PreItemRepository
    val preItemAlphabetOrderList: LiveData<List<PreItemRoom>>
    val preItemInsertOrderList: LiveData<List<PreItemRoom>>

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    init {
        val preItemRoomDao = ShoopingListDatabase.getDatabase(application).preItemDao()
        this.repository = PreItemRepository(preItemRoomDao)
        this.preItemAlphabetOrderList = this.repository.preItemsAlphabetOrder
        this.preItemInsertOrderList = this.repository.preItemsInsertOrder
    }

    fun insert(preItemRoom: PreItemRoom): Job {
        return viewModelScope.launch {
            repository.insert(preItemRoom)
        }
    }

    fun change(preItemRoom: PreItemRoom): Job {
        return viewModelScope.launch {
            repository.change(preItemRoom)
        }
    }

    fun insertList(preItemRoomList: List<PreItemRoom>): Job {
        return viewModelScope.launch {
            repository.insertList(preItemRoomList)
        }
    }

    fun delete(id: Int): Job {
        return scope.launch(Dispatchers.IO) {
            repository.delete(id)
        }
    }

    fun deleteAll(): Job {
        return scope.launch(Dispatchers.IO) {
            repository.deleteAll()
        }
    }
}
