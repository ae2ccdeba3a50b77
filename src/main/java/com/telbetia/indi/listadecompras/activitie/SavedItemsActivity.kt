/*
 * Shows the items of one saved shopping list, chosen by the "list_name" intent extra, and offers
 * menu actions that copy those items elsewhere. onCreate binds the views and view models, then
 * reads a stored preference to pick either an alphabetical or an insertion-ordered LiveData of
 * lists. Each emission of that LiveData rebuilds the displayed list. The menu actions all read the
 * shared itemList: openList replaces the current items with it, addList appends copies of it, and
 * sendToPreList copies it into pre-items. Each action then returns to MainActivity, and
 * interstitial ads are shown only while removeAds is false.
 */
package com.telbetia.indi.listadecompras.activitie

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.adapter.SavedItemsAdapter
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ItemViewModel
import com.telbetia.indi.listadecompras.database.roomviewmodel.ListViewModel
import com.telbetia.indi.listadecompras.database.roomviewmodel.PreItemViewModel
import com.telbetia.indi.listadecompras.helper.Constants
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SavedItemsActivity : AppCompatActivity() {

    var listName: String? = null
    val TAG = "ItensListaSalvaActivity"
    /**
     * The observer writes this list and the menu actions read it. It stays empty until the first
     * emission, so a menu action chosen before then copies nothing.
     */
    private var itemList: List<ItemRoom> = mutableListOf()
    private var interstitialAd: InterstitialAd? = null
    private lateinit var mRecyclerView: RecyclerView
    var removeAds = false
    lateinit var listViewModel: ListViewModel
    lateinit var itemViewModel: ItemViewModel
    lateinit var preItemViewModel: PreItemViewModel

    lateinit var alerta: AlertDialog

    lateinit var adView: AdView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_items)

        bindView()
        initViewModels()

        // A missing extra falls back to an empty string, so listName is non-null both for the
        // title and for the description match in ordering.
        listName = intent.getStringExtra("list_name") ?: ""
        title = listName

        // This is the "ordenar_lista" flag from the "config" preferences. It defaults to true,
        // which selects alphabetical order.
        val listOrder = SharedPreferencesHelper.readBoolean(this, "config", "ordenar_lista", true)
        ordering(listOrder)

        // With removeAds set to true here, every menu action skips showInterstitial, and the
        // banner is hidden as well.
        removeAds = true
        adView.gone()
    }

    private fun initViewModels(){
        listViewModel = ViewModelProviders.of(this).get(ListViewModel::class.java)
        itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)
        preItemViewModel = ViewModelProviders.of(this).get(PreItemViewModel::class.java)
    }

    private fun bindView(){
        adView = findViewById(R.id.adView)
        mRecyclerView = findViewById(R.id.my_recycler_view)

        progressBar = findViewById(R.id.progressBar)
    }


    /**
     * Only one of the two LiveData sources is observed, chosen once per onCreate. The progress bar
     * stays visible until the first emission reaches showContent.
     */
    private fun ordering(listOrder: Boolean) {
        progressBar.visible()
        if(listOrder){
            listViewModel.listAlphabetOrder.observe(this){
                // The list is reset before the scan, so if no list matches listName the screen
                // shows empty rather than stale items. If several lists share the description, the
                // last match wins.
                itemList = mutableListOf<ItemRoom>()
                it.forEach { item ->
                    if(item.description == listName ){
                        itemList = item.itens
                    }
                }
                showContent()
            }
        } else{
            //lista de data de insercao
            listViewModel.listInsertOrder.observe(this){
                itemList = mutableListOf<ItemRoom>()
                it.forEach { item ->
                    if(item.description == listName ){
                        itemList = item.itens
                    }
                }
                showContent()
            }
        }
    }

    private fun showContent(){
        // A new adapter and layout manager are attached on every emission instead of updating the
        // existing adapter.
        val mAdapter = SavedItemsAdapter(itemList, this)
        mRecyclerView.adapter = mAdapter

        val mLayout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLayout

        progressBar.gone()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_abre_lista, menu)
        return true
    }

    /**
     * Each when block matches at most one id. Even after a match, the result is still whatever
     * super returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_open_lis -> openList()
        }
        when (item.itemId) {
            R.id.action_add_list -> addList()
        }
        when (item.itemId) {
            R.id.action_send_to_pre_list -> sendToPreList()
        }

        return super.onOptionsItemSelected(item)
    }


    private fun openList(){
        if (!removeAds) showInterstitial()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.label_atencao)
        builder.setMessage(R.string.dialog_salve_itens)
        builder.setPositiveButton(R.string.dialog_abirir_lista) { _, _ ->
            CoroutineScope(Dispatchers.IO).launch {
                itemViewModel.deleteAll().join()

                // The original _id values are kept. This works because the current items were just
                // deleted, so the ids do not collide with existing rows.
                val lista = mutableListOf<ItemRoom>()
                itemList.forEach { item ->
                    lista.add(ItemRoom(
                        item._id,
                        item.description,
                        item.value,
                        item.amount,
                        item.list,
                        item.category,
                        item.isChecked
                    ))
                }

                itemViewModel.insertList(lista).join()

                goToHome()
            }

        }
        builder.setNegativeButton(R.string.label_cancelar) { _, _ ->
        }
        alerta = builder.create()
        alerta.show()
    }

    private fun addList(){
        if (!removeAds) showInterstitial()
        // Cria a instancia do AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.menu_adicionar_lista)
        builder.setMessage(R.string.dialog_adicionar_lista)

        builder.setPositiveButton(R.string.menu_adicionar_lista) { _, _ ->
            val lista = mutableListOf<ItemRoom>()
            itemList.forEach { item ->
                lista.add(ItemRoom(
                    null,
                    item.description,
                    item.value,
                    item.amount,
                    item.list,
                    item.category,
                    item.isChecked
                ))
            }

            // invokeOnCompletion fires whether the insert job completes normally, fails or is
            // cancelled, so goToHome runs in every case.
            itemViewModel.insertList(lista).invokeOnCompletion { goToHome() }
        }
        builder.setNegativeButton(R.string.label_cancelar) { _, _ ->
        }
        alerta = builder.create()
        alerta.show()
    }

    /**
     * There is no confirmation dialog here. Only description, amount and category are carried into
     * each PreItemRoom, and value, list and check state are dropped.
     */
    private fun sendToPreList(){
        if (!removeAds) showInterstitial()
        val lista = mutableListOf<PreItemRoom>()
        itemList.forEach { item ->
            lista.add(PreItemRoom(
                null,
                item.description,
                item.amount,
                item.category
            ))
        }

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("current_tab", Constants.PRE_ITEMS_TAB)
        // Navigation waits for the insert job to finish. The current_tab extra tells MainActivity
        // to open on the pre-items tab.
        preItemViewModel.insertList(lista).invokeOnCompletion { startActivity(intent); finish() }
    }

    fun goToHome(){
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


    // ---------------- ANUNCIOS FULL --------------

    fun loadAd(){

        val adRequest = AdRequest.Builder().build()

        // A successful load stores the ad in interstitialAd, where showInterstitial can find it.
        InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    Log.i(TAG, "onAdLoaded")
                    interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback(){
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAd = null
                            Log.d(TAG, "The ad was dismissed.")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                            interstitialAd = null
                            Log.d(TAG, "The ad failed to show.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d(TAG, "The ad was shown.")
                        }
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.i(TAG, adError.message)
                    // Clearing the reference on a failed load makes showInterstitial do nothing.
                    interstitialAd = null
                }
            })
    }


    private fun showInterstitial() {
        // The safe call makes this a no-op when no ad is loaded.
        interstitialAd?.show(this)
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity. The lines after it still run and open
        // SavedListsActivity.
        super.onBackPressed()
        val intent = Intent(this, SavedListsActivity::class.java)
        startActivity(intent)
        finish()
    }
}
