/*
 * Exposes shopping lists from a ListRepository in two orderings as LiveData and forwards each
 * write to it on a coroutine. The repository is created in init from the shared database's list
 * DAO. Inserts run in viewModelScope, edits run in viewModelScope on Dispatchers.IO, and deletions
 * run on Dispatchers.IO in a private scope built on parentJob; every write returns its Job.
 */
package com.telbetia.indi.listadecompras.database.roomviewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.telbetia.indi.listadecompras.database.roomdatabase.ShoopingListDatabase
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.database.roomrepository.ListRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListViewModel(application: Application) : AndroidViewModel(application) {

    private var parentJob: CompletableJob = Job()
    /**
     * Reads the coroutineContext getter at construction, which needs parentJob already set above.
     */
    private val scope = CoroutineScope(coroutineContext)

    private val repository: ListRepository

    val listAlphabetOrder: LiveData<List<ListRoom>>
    val listInsertOrder: LiveData<List<ListRoom>>

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    init {
        val listRoomDao = ShoopingListDatabase.getDatabase(application).listDao()
        repository = ListRepository(listRoomDao)
        listAlphabetOrder = repository.listAlphabetOrder
        listInsertOrder = repository.listInsertOrder
    }

    fun insert(listRoom: ListRoom): Job {
        return viewModelScope.launch { repository.insert(listRoom) }
    }

    fun change(listRoom: ListRoom): Job {
        // Unlike insert and insertList, this write is moved to Dispatchers.IO before calling the
        // repository.
        return viewModelScope.launch(Dispatchers.IO) { repository.change(listRoom) }
    }

    fun insertList(listRoomList: List<ListRoom>): Job {
        return viewModelScope.launch { repository.insertList(listRoomList) }
    }

    fun delete(id: Int): Job {
        // Runs in the private scope, so its lifetime follows parentJob rather than viewModelScope.
        return scope.launch(Dispatchers.IO) { repository.delete(id) }
    }

    fun deleteAll(): Job {
        return scope.launch(Dispatchers.IO) { repository.deleteAll() }
    }
}
