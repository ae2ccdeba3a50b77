package com.telbetia.indi.listadecompras.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telbetia.indi.listadecompras.R
import java.util.Locale

object Functions {

    /**
     * Shows the fragment in activity_main's fragment_container, replacing the one shown there.
     */
    fun changeFragment(activity: AppCompatActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /**
     * The locale the money fields format with. A locale without a country has no currency, so
     * it falls back to Brazil's, the app's own.
     */
    fun returnLocale(locale: Locale): Locale {
        return if (locale.country.isEmpty()) Locale("pt", "BR") else locale
    }
}
