/*
 * Displays the version notes layout. isRemoveAds reports the "remove_ads" flag from the "billing"
 * preferences file and returns false when it was never stored.
 */
package com.telbetia.indi.listadecompras.activitie

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.google.android.gms.ads.AdView

class VersionNotesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_notes)

        var adView = findViewById<AdView>(R.id.adView)
    }

    /**
     * Reads from the "billing" file, not the "config" file that SettingsActivity uses.
     */
    private fun isRemoveAds(): Boolean {
        val removeAds : Boolean = SharedPreferencesHelper.readBoolean(this, "billing", "remove_ads", false)
        return removeAds
    }


}
