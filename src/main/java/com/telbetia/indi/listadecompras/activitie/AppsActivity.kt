/*
 * Shows a screen of buttons that each open a related app. A tap asks the package manager for that
 * app's launch intent and starts it, or opens an AppAddress store URL when no intent comes back.
 * onCreate inflates the layout, binds the views, hides the ad banner, reveals the region-specific
 * buttons when the locale check passes, and then wires each button to its handler. The eight
 * handlers follow one pattern and differ only in the package and URL pair they hand to openApp or
 * openPlayStore.
 */
package com.telbetia.indi.listadecompras.activitie

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.helper.AppAddress
import com.telbetia.indi.listadecompras.helper.visible
import com.google.android.gms.ads.AdView

class AppsActivity : AppCompatActivity() {

    var removeAds = false

    /**
     * Assigned in bindViews; reading any of these lateinit fields before that call throws.
     */
    lateinit var btListaFlex: Button
    lateinit var btCalculator: Button
    lateinit var btRangoBird: Button
    lateinit var btFolha: Button
    lateinit var btContador: Button
    lateinit var btConcursos: Button
    lateinit var btTrabalhista: Button
    lateinit var btRescisao: Button
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps)

        // Must follow setContentView, since findViewById searches the inflated layout, and must
        // come before every listener below that reads the lateinit fields.
        bindViews()
        removeAds = true
        // The banner is hidden on every launch, under no condition.
        adView.visibility = View.GONE
        // Compares a string resource with the literal "BR". Only on a match is the visible()
        // helper applied to the Trabalhista, Rescisao, Contador, Folha and Concursos buttons;
        // ListaFlex, RangoBird and Calculator get no such call here.
        if (getString(R.string.BR) == "BR") showNationalApps()


        btListaFlex.setOnClickListener { listaFlex() }
        btTrabalhista.setOnClickListener { trabalhista() }
        btRescisao.setOnClickListener { rescisao() }
        btRangoBird.setOnClickListener { rangoBird() }
        btContador.setOnClickListener { contador() }
        btFolha.setOnClickListener { folha() }
        btCalculator.setOnClickListener { calculator() }
        btConcursos.setOnClickListener { organizador() }


    }

    private fun bindViews() {
        btListaFlex = findViewById(R.id.btListaFlex)
        btTrabalhista = findViewById(R.id.btTrabalhista)
        btRescisao = findViewById(R.id.btRescisao)
        btRangoBird = findViewById(R.id.btRangoBird)
        btContador = findViewById(R.id.btContador)
        btFolha = findViewById(R.id.btFolha)
        btCalculator = findViewById(R.id.btCalculator)
        btConcursos = findViewById(R.id.btConcursos)
        adView = findViewById(R.id.adView)

    }

    private fun showNationalApps(){
        btTrabalhista.visible()
        btRescisao.visible()
        btContador.visible()
        btFolha.visible()
        btConcursos.visible()
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * entry, and that null is what selects the store fallback.
     */
    private fun contador() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.COUNTER_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.COUNTER_URL)
        }
    }

    private fun trabalhista() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.CALCULO_TRABALHISTA_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.CALCULO_TRABALHISTA_URL)
        }
    }

    private fun folha() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.FOLHA_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.FOLHA_URL)
        }
    }

    private fun calculator() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.INDI_CALCULATOR_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.INDI_CALCULATOR_URL)
        }
    }

    private fun organizador() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.ORGANIZADOR_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.ORGANIZADOR_URL)
        }
    }

    private fun rescisao() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.RESCISAO_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.RESCISAO_URL)
        }
    }

    private fun rangoBird() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.RANGO_BIRD_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.RANGO_BIRD_URL)
        }
    }

    private fun listaFlex() {
        val intent = packageManager.getLaunchIntentForPackage(AppAddress.FLEX_LIST_PACKAGE)
        if (intent != null) {
            openApp(intent)
        } else {
            openPlayStore(AppAddress.FLEX_LIST_URL)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK makes the other app's activity start in a task of its own rather than
     * on this activity's back stack.
     */
    private fun openApp(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Leaves it to the system to pick a handler for an ACTION_VIEW of the given URL, such as a
     * store app or a browser.
     */
    private fun openPlayStore(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
