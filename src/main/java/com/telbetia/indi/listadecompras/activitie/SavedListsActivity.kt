/*
 * Shows the saved shopping lists in a RecyclerView and lets the user open one or delete it after a
 * confirmation dialog. onCreate binds the views and reads the "ordenar_lista" preference. ordering
 * then observes either the alphabetical or the insertion-order LiveData from ListViewModel, and
 * each emission goes to showContent, which either shows the empty label or builds a new adapter.
 * The adapter's callbacks lead to alertDialog for deletion or to SavedItemsActivity for opening a
 * list. A loaded interstitial ad is kept in one field, which the ad callbacks clear after it is
 * shown or fails.
 */
package com.telbetia.indi.listadecompras.activitie

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.adapter.ListAdapter
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ListViewModel
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SavedListsActivity : AppCompatActivity() {

    /**
     * Log tag used by the interstitial ad callbacks.
     */
    val TAG = "ListasSalvasActivity"

    /**
     * Assigned in ordering during onCreate; the delete button dereferences it with !!, so
     * alertDialog relies on ordering having run first.
     */
    private var listViewModel: ListViewModel? = null

    lateinit var mRecyclerView: RecyclerView
    lateinit var tvNoLists: TextView
    lateinit var progressBar: ProgressBar
    lateinit var adView: AdView
    private var interstitialAd: InterstitialAd? = null
    /**
     * When true, alertDialog skips the interstitial; onCreate sets it to true.
     */
    var removeAds: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_lists)

        // Must run before ordering, which touches progressBar at once.
        bindViews()

        // Defaults to true (alphabetical) when unset; SettingsActivity writes the same key in the
        // same "config" file.
        var orderList = SharedPreferencesHelper.readBoolean(this, "config", "ordenar_lista", true)
        ordering(orderList)

        removeAds = true

        adView.visibility = View.GONE
    }

    private fun bindViews() {
        mRecyclerView = findViewById(R.id.my_recycler_view)
        tvNoLists = findViewById(R.id.tv_no_lists)
        progressBar = findViewById(R.id.progressBar)
        adView = findViewById(R.id.adView)
    }

    private fun ordering(orderList: Boolean) {
        // The spinner stays visible until the first emission reaches showContent, which hides it
        // in both branches.
        progressBar.visible()
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        listViewModel = ViewModelProviders.of(this).get(ListViewModel::class.java)
        // Only one of the two LiveData sources is observed, so a changed ordering setting applies
        // only when the activity is created again.
        if (orderList) {
            listViewModel!!.listAlphabetOrder.observe(this, Observer { lists ->
                showContent(lists)
            })
        } else {
            listViewModel!!.listInsertOrder.observe(this, Observer { lists ->
                showContent(lists)
            })
        }
    }

    /**
     * Runs on every emission and replaces the adapter and layout manager each time instead of
     * updating the existing ones.
     */
    private fun showContent(lists: List<ListRoom>) {
        val clickInterface = object : ClickInterface {
            override fun onClick(id: Int, op: Int) {
                // Only op 1 acts, opening the delete confirmation for that id; any other op value
                // is ignored.
                if (op == 1) {
                    alertDialog(id)
                }
            }
        }

        val itemClickInterface = object : ListAdapter.ItemClickInterface {
            override fun onClick(lista: String) {
                val intent = Intent(this@SavedListsActivity, SavedItemsActivity::class.java)
                // The list is passed by its name under the "list_name" extra, not by id.
                intent.putExtra("list_name", lista)
                startActivity(intent)
            }
        }

        // For an empty list the spinner and recycler are hidden and the "no lists" label is shown.
        if (lists.isEmpty()) {
            progressBar.gone()
            tvNoLists.visible()
            mRecyclerView.gone()
        } else {
            mRecyclerView.adapter = ListAdapter(lists, this, clickInterface, itemClickInterface)
            mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            progressBar.gone()
        }
    }

    /**
     * The id comes from the adapter's ClickInterface. The row is deleted only on the positive
     * button; the negative button just dismisses the dialog.
     */
    fun alertDialog(id: Int) {
        if (!removeAds) {
            showInterstitial()
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.label_atencao)
        builder.setMessage(R.string.home_activity_certeza_excluir)
        builder.setPositiveButton(R.string.label_excluir) { dialog, which ->
            listViewModel!!.delete(id)
        }
        builder.setNegativeButton(R.string.label_nao) { dialog, which ->
        }
        builder.create().show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK wipes the back stack, so MainActivity becomes the only
        // activity in the new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Loading is asynchronous: interstitialAd is set only in onAdLoaded and nulled on failure, so
     * showInterstitial does nothing until a load completes.
     */
    fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        val unitID = getString(R.string.interstitial_ad_unit_id)

        InterstitialAd.load(this, unitID, adRequest, object :
                InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@SavedListsActivity.interstitialAd = interstitialAd
                Log.i(TAG, "onAdLoaded")

                // Both dismissal and show failure null the reference, so each loaded ad is shown
                // at most once.
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        this@SavedListsActivity.interstitialAd = null
                        Log.d(TAG, "The ad was dismissed.")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        this@SavedListsActivity.interstitialAd = null
                        Log.d(TAG, "The ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.

                        Log.d(TAG, "The ad was shown.")
                    }
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i(TAG, loadAdError.message)
                interstitialAd = null
            }
        })
    }

    /**
     * Shows the ad only if a load has finished; otherwise the call is a no-op.
     */
    private fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        }
    }

    private fun onInitializationStatus(it: InitializationStatus) {}
}
