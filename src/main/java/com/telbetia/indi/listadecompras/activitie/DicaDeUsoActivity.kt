/*
 * Displays a tip whose title and body come from the launching intent's "title" and "text" string
 * extras, and hides the ad banner view.
 */
package com.telbetia.indi.listadecompras.activitie

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.helper.gone
import com.google.android.gms.ads.AdView

class DicaDeUsoActivity : AppCompatActivity() {

    var removeAds = false

    private lateinit var tvTitle: TextView
    private lateinit var tvText: TextView
    private lateinit var ivImage: ImageView
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dica_de_uso)

        // Must run before dica and adView.gone(), which read the lateinit view fields.
        bindViews()
        // A missing extra becomes an empty string, so the text views are set to blank instead of
        // receiving null.
        val title = intent.getStringExtra("title") ?: ""
        val text = intent.getStringExtra("text") ?: ""
        dica(title, text)
        removeAds = true
        adView.gone()
    }

    private fun bindViews() {
        ivImage = findViewById(R.id.iv_image)
        tvTitle = findViewById(R.id.tv_title)
        tvText = findViewById(R.id.tv_text)
        adView = findViewById(R.id.adView)
    }

    private fun dica(title: String, text: String) {
        tvTitle.text = title
        tvText.text = text
    }
}
