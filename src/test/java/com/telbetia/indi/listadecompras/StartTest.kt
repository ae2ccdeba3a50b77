/*
 * Follows the launcher path from SplashActivity to MainActivity and checks that the empty list tab
 * is shown. The splash's own intent starts MainActivity, and the test prints the visible texts.
 */
package com.telbetia.indi.listadecompras

import android.os.Looper
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.activitie.SplashActivity
import com.telbetia.indi.listadecompras.fragment.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start, as the launcher runs it; also the README's start command, which prints the screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun splashOpensMainActivityOnTheListTab() {
        val splash = start(SplashActivity::class.java).get()
        // Runs what the splash posts within one second of looper time. By then it must be
        // finishing and must have asked for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = start(MainActivity::class.java, next).get()
        // The header becomes visible only after the fragment lays out, which is asynchronous, so
        // the test polls for it.
        waitUntil { main.findViewById<android.view.View>(R.id.headerContainer)?.isShown == true }
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(fragment is ListFragment)
        // A fresh database means the list tab counts zero items.
        assertEquals("0 itens listados", main.window.decorView.text(R.id.tv_quantidade))
        println("MainActivity shows: " + visibleTexts(main.window.decorView).joinToString(" | "))
    }
}
