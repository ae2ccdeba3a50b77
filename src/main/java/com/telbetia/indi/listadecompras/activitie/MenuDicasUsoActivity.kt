/*
 * Shows a menu of usage-tip topics. Each button loads a title and a body string for one topic and
 * opens DicaDeUsoActivity with them as extras. onCreate inflates the layout, binds the views in
 * bindViews, hides the ad view and wires each button to its handler. The title and text fields are
 * overwritten on every click, so they hold the last topic chosen.
 */
package com.telbetia.indi.listadecompras.activitie

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.telbetia.indi.listadecompras.R
import com.google.android.gms.ads.AdView

class MenuDicasUsoActivity : AppCompatActivity() {

    /**
     * Set in bindViews; reading this or any lateinit view field below before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adView: AdView

    private lateinit var btPrelist: Button
    private lateinit var btCart: Button
    private lateinit var btSaveList: Button
    private lateinit var btOpenList: Button
    private lateinit var btMergeList: Button
    private lateinit var btOthers: Button
    private lateinit var btAlphabeticOrder: Button
    private lateinit var btLimitValue: Button
    private lateinit var btUnits: Button
    private lateinit var btListToPrelist: Button

    var removeAds: Boolean = false
    /**
     * title and text start empty and are filled only by a goTo handler, which replaces both just
     * before it navigates.
     */
    var title: String = ""
    var text: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu_dicas_de_uso)

        // Must come after setContentView, because findViewById can only find views once the layout
        // has been inflated.
        bindViews()

        // Ads are always hidden on this screen
        removeAds = true
        adView.visibility = View.GONE

        // Each button has its own handler, and the handlers differ only in the string resource IDs
        // they read.
        btPrelist.setOnClickListener { goToPreList() }
        btCart.setOnClickListener { goToCart() }
        btSaveList.setOnClickListener { goToSaveList() }
        btOpenList.setOnClickListener { goToOpenList() }
        btMergeList.setOnClickListener { goToMerge() }
        btAlphabeticOrder.setOnClickListener { goToAlphabeticalOrder() }
        btLimitValue.setOnClickListener { goToLimitValue() }
        btUnits.setOnClickListener { goToUnits() }
        btOthers.setOnClickListener { goToOthers() }
        btListToPrelist.setOnClickListener { goToListToPrelist() }
    }

    /**
     * Looks up each view by ID in the inflated layout, so every ID here must exist in
     * activity_menu_dicas_de_uso.
     */
    private fun bindViews() {
        adView = findViewById(R.id.adView)
        btPrelist = findViewById(R.id.btPreLista)
        btCart = findViewById(R.id.btCarrinho)
        btSaveList = findViewById(R.id.btSalvarLista)
        btOpenList = findViewById(R.id.btAbrirLista)
        btMergeList = findViewById(R.id.btMesclar)
        btOthers = findViewById(R.id.btOutras)
        btAlphabeticOrder = findViewById(R.id.btOrdemAlfa)
        // The field name and the view ID differ here: btLimitValue is bound to R.id.btLimitEnable.
        btLimitValue = findViewById(R.id.btLimitEnable)
        btUnits = findViewById(R.id.btUnidade)
        btListToPrelist = findViewById(R.id.btListToPrelist)
    }

    /**
     * Every goTo handler follows the same steps: read title and text for the current locale, store
     * them in the fields, then navigate. For example, tapping btPrelist sends the
     * bottom_menu_pre_lista string as the title.
     */
    private fun goToPreList() {
        title = getString(R.string.bottom_menu_pre_lista)
        text = getString(R.string.dicas_de_uso_texto_prelista)
        navigateToTipOfUse(title, text)
    }

    private fun goToCart() {
        title = getString(R.string.bottom_menu_carrinho)
        text = getString(R.string.dicas_de_uso_texto_carrinho)
        navigateToTipOfUse(title, text)
    }

    private fun goToSaveList() {
        title = getString(R.string.dicas_de_uso_title_salvar_lista)
        text = getString(R.string.dicas_de_uso_texto_salvar_lista)
        navigateToTipOfUse(title, text)
    }

    private fun goToOpenList() {
        title = getString(R.string.dicas_de_uso_title_abrir_lista)
        text = getString(R.string.dicas_de_uso_texto_abrir_lista)
        navigateToTipOfUse(title, text)
    }

    private fun goToMerge() {
        title = getString(R.string.dicas_de_uso_title_mesclar_lista)
        text = getString(R.string.dicas_de_uso_texto_mesclar_lista)
        navigateToTipOfUse(title, text)
    }

    private fun goToAlphabeticalOrder() {
        title = getString(R.string.dicas_de_uso_title_ordem_alfabetica)
        text = getString(R.string.dicas_de_uso_texto_ordem_alfabetica)
        navigateToTipOfUse(title, text)
    }

    private fun goToLimitValue() {
        title = getString(R.string.dicas_de_uso_title_valor_limite)
        text = getString(R.string.dicas_de_uso_texto_valor_limite)
        navigateToTipOfUse(title, text)
    }

    private fun goToUnits() {
        title = getString(R.string.dicas_de_uso_title_unidades_de_medida)
        text = getString(R.string.dicas_de_uso_texto_unidades_de_medida)
        navigateToTipOfUse(title, text)
    }

    private fun goToListToPrelist() {
        title = getString(R.string.dicas_de_uso_title_enviar_pra_pre_lista)
        text = getString(R.string.dicas_de_uso_texto_enviar_pra_pre_lista)
        navigateToTipOfUse(title, text)
    }

    private fun goToOthers() {
        title = getString(R.string.dicas_de_uso_title_outras_duvidas)
        text = getString(R.string.dicas_de_uso_texto_outras_duvidas)
        navigateToTipOfUse(title, text)
    }

    /**
     * The receiving screen must read the same "title" and "text" keys. The extras carry resolved
     * strings rather than resource IDs, so the text is fixed in the locale that was active at the
     * moment of the click.
     */
    private fun navigateToTipOfUse(title: String, text: String) {
        val intent = Intent(this, DicaDeUsoActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("text", text)
        startActivity(intent)
    }
}
