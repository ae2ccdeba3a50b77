/*
 * Robolectric tests that flip SettingsActivity switches and check their effect on MainActivity's
 * tabs, and that drive LimitValueActivity and the list tab's limit indicator against values kept
 * by LimitValuesHelper. Each test starts from an empty database, seeds rows through the DAOs
 * inside runBlocking, starts activities with start() and then polls the main looper with waitUntil
 * or idle, because Room answers on its own threads. Settings are stored in the "config"
 * preferences before MainActivity is started, so the list tab reads them on creation. The limit
 * screen is always reached through the list tab, whose click supplies the intent carrying the list
 * total.
 */
package com.telbetia.indi.listadecompras

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.activitie.LimitValueActivity
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.activitie.SettingsActivity
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.helper.LimitValuesHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** SettingsActivity's switches, LimitValueActivity and the list tab's limit indicator. */
@RunWith(RobolectricTestRunner::class)
class SettingsLimitTest {

    /**
     * A getter rather than a stored value, so each use reads the Application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Closes and drops the database singleton, so every test sees empty tables and no rows left by
     * an earlier test.
     */
    @Before
    fun setUp() = freshDatabase()

    /**
     * Only the description and value vary; every seeded item goes to "empty_default_list" with the
     * same fixed remaining arguments.
     */
    private fun item(description: String, value: Float) = ItemRoom(null, description, value, 1f, "empty_default_list", "0", 0)

    private fun seed(vararg items: ItemRoom) = runBlocking { items.forEach { db().itemDao().insert(it) } }

    /**
     * Waits until exactly count rows are laid out. A different count makes waitUntil throw after
     * its 300 rounds, so callers never get fewer rows than they asked for.
     */
    private fun recyclerRows(activity: Activity, count: Int): List<View> {
        val recycler = activity.findViewById<RecyclerView>(R.id.my_recycler_view)
        waitUntil { rows(recycler).size == count }
        return rows(recycler)
    }

    /** Flips the switch three times in SettingsActivity, each state stored, then goes back to MainActivity. */
    private fun flipInSettings(switchId: Int, finalState: Boolean, key: String) {
        val settings = start(SettingsActivity::class.java).get()
        val switch = settings.findViewById<SwitchCompat>(switchId)
        // The clicks expect finalState, !finalState, finalState, so the switch must start at
        // !finalState. Reading with the default !state makes a key that was never written fail the
        // check.
        for (state in listOf(finalState, !finalState, finalState)) {
            switch.performClick()
            assertEquals(state, app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, !state))
        }
        settings.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun confirmDeletingMakesTheListTabAsk() {
        flipInSettings(R.id.swConfirmarExcluir, true, "confirmar_excluir")
        seed(item("Arroz", 10f))
        val main = start(MainActivity::class.java).get()
        // With confirmation on, deleting only opens the question dialog. The dialog is never
        // answered, so after idle() the row must still be there.
        recyclerRows(main, 1)[0].findViewById<View>(R.id.bt_excluir).performClick()
        assertEquals("Deseja excluir este item?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        idle()
        assertEquals(1, recyclerRows(main, 1).size)
    }

    @Test
    fun keepPreItemKeepsItWhenMovedToTheList() {
        flipInSettings(R.id.swManterPreItem, true, "manter_pre_item")
        runBlocking { db().preItemDao().insert(PreItemRoom(null, "Uva", 1f, "1")) }
        // Tab index 1 opens the pre-item tab rather than the list tab.
        val main = start(MainActivity::class.java, Intent().putExtra("current_tab", 1)).get()
        recyclerRows(main, 1)[0].findViewById<View>(R.id.bt_add).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edValue).setText("500")
        dialog.findViewById<View>(R.id.bt_ok).performClick()
        // One row in item_table shows the pre-item was moved to the list. The tab still listing
        // "Uva" afterwards shows it was kept.
        waitUntil { db().query("select count(*) from item_table", null).use { it.moveToFirst(); it.getInt(0) } == 1 }
        assertEquals("Uva", recyclerRows(main, 1)[0].text(R.id.tv_name))
    }

    @Test
    fun alphabeticalOrderOffListsByInsertion() {
        // Ordering switched off: "Pera" is inserted before "Abacate" and must stay first, not be
        // sorted alphabetically.
        flipInSettings(R.id.swOrdemListas, false, "ordenar_lista")
        seed(item("Pera", 1f), item("Abacate", 1f))
        val main = start(MainActivity::class.java).get()
        idle()
        assertEquals(listOf("Pera", "Abacate"), recyclerRows(main, 2).map { it.text(R.id.tv_name) })
    }

    /**
     * Seeds one item worth 150, so the intent from the containerLimit click must carry total_value
     * 150. That same intent starts LimitValueActivity.
     */
    private fun openLimitFromTheListTab(): LimitValueActivity {
        seed(item("Carne", 150f))
        val main = start(MainActivity::class.java).get()
        recyclerRows(main, 1)
        main.findViewById<View>(R.id.containerLimit).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(150f, intent.getFloatExtra("total_value", 0f), 0f)
        return start(LimitValueActivity::class.java, intent).get()
    }

    /**
     * Returns null for a view that is not visible, so assertNull means hidden. Non-breaking spaces
     * become plain spaces so formatted amounts compare with "R$ 0,00".
     */
    private fun LimitValueActivity.shown(id: Int) = findViewById<TextView>(id).let {
        if (it.visibility == View.VISIBLE) it.text.toString().replace('\u00a0', ' ') else null
    }

    @Test
    fun enablingTheLimitShowsProgressAndRemaining() {
        LimitValuesHelper.saveLimitValue(app, "200.0")
        val limit = openLimitFromTheListTab()
        // The limit is saved but not active, so progress and limit both show zero.
        assertEquals("0%", limit.shown(R.id.tv_progress))
        assertEquals("R$ 0,00", limit.shown(R.id.tv_limit))
        // Activating the limit: 150 of 200 gives 75%, and 200 − 150 leaves R$ 50,00.
        limit.findViewById<View>(R.id.teste).performClick()
        assertTrue(LimitValuesHelper.limitIsActive(app))
        assertEquals("75%", limit.shown(R.id.tv_progress))
        assertEquals("R$ 200,00", limit.shown(R.id.tv_limit))
        assertEquals("R$ 50,00", limit.shown(R.id.tv_remaining))
        assertEquals("Desativar limite", limit.shown(R.id.tv_enable_limit))
        assertNull(limit.shown(R.id.tv_limit_alert))
    }

    /**
     * The typed digits are read as cents: "10000" becomes a limit of 100. The dialog must close
     * after the confirm click.
     */
    private fun changeLimit(limit: LimitValueActivity, typed: String) {
        limit.findViewById<View>(R.id.bt_change).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val field = dialog.findViewById<EditText>(R.id.edLimit)
        dialog.findViewById<View>(R.id.btLimitDisable).performClick()
        field.setText(typed)
        dialog.findViewById<View>(R.id.btLimitEnable).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun changingTheLimitStoresItAndFollowsTheSwitch() {
        LimitValuesHelper.saveLimitValue(app, "200.0")
        LimitValuesHelper.setIsLimitActive(app, true)
        val limit = openLimitFromTheListTab()
        changeLimit(limit, "10000")
        assertEquals(100f, LimitValuesHelper.getLimitValue(app), 0f)
        // A total of 150 against a limit of 100 gives 150%. It is 50 over, nothing remains, and
        // the alert shows.
        assertEquals("150%", limit.shown(R.id.tv_progress))
        assertEquals("R$ 50,00", limit.shown(R.id.tv_missing))
        assertEquals("R$ 0,00", limit.shown(R.id.tv_remaining))
        assertEquals("Você passou do valor limite!", limit.shown(R.id.tv_limit_alert))

        limit.findViewById<View>(R.id.teste).performClick()
        assertFalse(LimitValuesHelper.limitIsActive(app))
        // While the limit is inactive, a new limit of 300 is stored but the screen keeps showing
        // zeros.
        changeLimit(limit, "30000")
        assertEquals("0%", limit.shown(R.id.tv_progress))
        assertEquals("R$ 0,00", limit.shown(R.id.tv_limit))
        limit.findViewById<View>(R.id.teste).performClick()
        // Active again: 150 of 300 gives 50% with 150 remaining, and "missing" is hidden.
        assertEquals("50%", limit.shown(R.id.tv_progress))
        assertEquals("R$ 150,00", limit.shown(R.id.tv_remaining))
        assertNull(limit.shown(R.id.tv_missing))
        changeLimit(limit, "20000")
        // "20000" is a limit of 200, so 150 of 200 gives 75%.
        assertEquals("75%", limit.shown(R.id.tv_progress))
    }

    @Test
    fun theIndicatorColoursTheShareOfTheLimitAndWarnsPastIt() {
        val main = start(MainActivity::class.java).get()
        idle()
        // With no active limit, the icon shows and the percentage is hidden.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_limit_value).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_limit_value).visibility)

        LimitValuesHelper.saveLimitValue(app, "100.0")
        LimitValuesHelper.setIsLimitActive(app, true)
        val indicator = main.findViewById<TextView>(R.id.tv_limit_value)
        // The seeded values add up to totals of 50, 51, 76 and 100 against a limit of 100. Each
        // step crosses into the next colour, and exactly 100 shows "+100%".
        for ((value, shown, colour) in listOf(
            Triple(50f, "50%", R.color.green), Triple(1f, "51%", R.color.yellow),
            Triple(25f, "76%", R.color.red_l), Triple(24f, "+100%", R.color.red_2)
        )) {
            seed(item("Item $value", value))
            waitUntil { indicator.text == shown }
            assertEquals(ContextCompat.getColor(app, colour), indicator.currentTextColor)
        }
        // Reaching exactly the limit opens no dialog. The next 0.5 makes the total 100.5, which
        // passes the limit and shows the warning.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        seed(item("Mais", 0.5f))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("O total da lista passou do valor limite definido.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun limitValuesHelperStoresTheLimitAndReadsTheField() {
        // Before anything is saved, the limit reads as 0 and inactive.
        assertEquals(0f, LimitValuesHelper.getLimitValue(app), 0f)
        assertFalse(LimitValuesHelper.limitIsActive(app))
        LimitValuesHelper.saveLimitValue(app, "12.5")
        LimitValuesHelper.setIsLimitActive(app, true)
        assertEquals(12.5f, LimitValuesHelper.getLimitValue(app), 0f)
        assertTrue(LimitValuesHelper.limitIsActive(app))
        // An empty field gives "000". "R$ 1,00" loses its symbol and decimal comma and is read as
        // "1.0".
        assertEquals("000", LimitValuesHelper.getLimitValueString(EditText(app)))
        assertEquals("1.0", LimitValuesHelper.getLimitValueString(EditText(app).apply { setText("R$ 1,00") }))
    }
}
