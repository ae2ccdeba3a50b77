package com.telbetia.indi.listadecompras.activitie

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.telbetia.indi.listadecompras.R

/**
 * The drawer's "this app" screen: what the app is for.
 */
class EsteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_este)
    }
}
