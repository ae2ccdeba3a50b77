package com.telbetia.indi.listadecompras

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import com.telbetia.indi.listadecompras.database.roomdatabase.ShoopingListDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drops the statics that outlive a test in Robolectric's sandbox: the database singleton and the
 * view-model factory that holds the first test's Application (and so its database folder).
 */
fun freshDatabase() {
    val instance = ShoopingListDatabase::class.java.getDeclaredField("INSTANCE")
    instance.isAccessible = true
    (instance.get(null) as ShoopingListDatabase?)?.close()
    instance.set(null, null)
    val factory = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
    factory.isAccessible = true
    factory.set(null, null)
}

fun db() = ShoopingListDatabase.getDatabase(RuntimeEnvironment.getApplication())

/** Runs the main looper (Room answers from its own threads) until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached")
}

/** Runs what is due on the main looper once. */
fun idle() = waitUntil { true }

/** Gives background work about half a second of real time, for checks that nothing happens. */
fun settle() = repeat(25) { idle(); Thread.sleep(20) }

/** Stores a switch of the "config" preferences, as SettingsActivity does. */
fun setConfig(key: String, value: Boolean) =
    RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()

fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup()

/** Lays the list out and returns its rows. */
fun rows(recycler: RecyclerView): List<View> {
    recycler.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
    )
    recycler.layout(0, 0, 1080, 4000)
    return (0 until recycler.childCount).map { recycler.getChildAt(it) }
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The visible texts under a view, in order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

/** In a quantity dialog, minus counts down from the typed value and stops at zero: 0 stays, 3 gives 2. */
fun assertMinusCountsDownFromTheTypedQuantity(dialog: Dialog, field: Int, minus: Int) {
    val amount = dialog.findViewById<EditText>(field)
    for ((typed, shown) in listOf("0" to "0.0", "3" to "2.0")) {
        amount.setText(typed)
        dialog.findViewById<View>(minus).performClick()
        assertEquals(shown, amount.text.toString())
    }
}
