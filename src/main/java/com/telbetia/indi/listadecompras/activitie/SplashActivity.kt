/*
 * Shows the splash layout for 1000 ms, then starts MainActivity and finishes itself, so pressing
 * back never returns to the splash.
 */
package com.telbetia.indi.listadecompras.activitie

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.telbetia.indi.listadecompras.R

class SplashActivity : AppCompatActivity() {

    private val splashTimeMills: Long = 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // inside onCreate.
        Handler().postDelayed(Runnable {
            splash()
        }, splashTimeMills)
    }

    private fun splash() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
