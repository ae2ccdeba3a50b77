/*
 * Shows three switches tied to boolean keys in the "config" preferences file: "confirmar_excluir",
 * "manter_pre_item" and "ordenar_lista". Each switch is first set from its stored value, and its
 * listener then saves every toggle at once, so there is no separate save step. The "ordenar_lista"
 * default of true matches the default SavedListsActivity uses when reading it.
 */
package com.telbetia.indi.listadecompras.activitie

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.gone
import com.google.android.gms.ads.AdView

class SettingsActivity : AppCompatActivity() {

    lateinit var confirmar : SwitchCompat
    lateinit var manterPre : SwitchCompat
    lateinit var ordenar: SwitchCompat
    var confirmarExcluir = false
    var manterPreItem = false
    var ordemLista = false
    var removeAds : Boolean = false
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Must run before the switches and adView are touched below.
        bindView()

        removeAds = true

        adView.gone()

        confirmarExcluir = SharedPreferencesHelper.readBoolean(this, "config", "confirmar_excluir", false)
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        confirmar.isChecked = confirmarExcluir
        confirmar.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferencesHelper.saveBoolean(this, "config", "confirmar_excluir", isChecked)
        }

        manterPreItem = SharedPreferencesHelper.readBoolean(this, "config", "manter_pre_item", false)
        manterPre.isChecked = manterPreItem
        manterPre.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferencesHelper.saveBoolean(this, "config", "manter_pre_item", isChecked)
        }

        // Defaults to true, unlike the other two switches, which default to false.
        ordemLista = SharedPreferencesHelper.readBoolean(this, "config", "ordenar_lista", true)
        ordenar.isChecked = ordemLista
        ordenar.setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferencesHelper.saveBoolean(this, "config", "ordenar_lista", isChecked)
        }
    }

    private fun bindView() {
        confirmar = findViewById(R.id.swConfirmarExcluir)
        manterPre = findViewById(R.id.swManterPreItem)
        ordenar = findViewById(R.id.swOrdemListas)
        adView = findViewById(R.id.adView)
    }

    override fun onBackPressed() {
        // super finishes this activity first, then a new MainActivity is started without clearing
        // the task.
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
}
