/*
 * Runs the same kind of end-to-end checks for the pre-list tab, opened either through the
 * "current_tab" extra set to 1 or by clicking containerPrelist. Pre-items are seeded through the
 * DAO and read back from PreListFragment's rows after waiting for the asynchronous queries. Moving
 * a pre-item to the shopping list is checked by reading item_table directly with items(),
 * alongside the tab's own rows. The tests also cover the keep setting, the delete confirmation,
 * the quantity countdown in all three dialogs and the refusal of an empty value.
 */
package com.telbetia.indi.listadecompras

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.PreItemViewModel
import com.telbetia.indi.listadecompras.fragment.PreListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The pre-list tab: MainActivity, PreListFragment, PreItemsAdapter and the Room database. */
@RunWith(RobolectricTestRunner::class)
class PreListTabTest {

    @Before
    fun setUp() = freshDatabase()

    /**
     * The whole list is inserted in one DAO call and finishes before the activity starts.
     */
    private fun seed(vararg items: PreItemRoom) = runBlocking { db().preItemDao().insertList(items.toList()) }

    private fun preRows(main: MainActivity): List<View> {
        // The cast fails if the container holds any other fragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreListFragment
        return rows(fragment.requireView().findViewById<RecyclerView>(R.id.my_recycler_view))
    }

    private fun openPreList(rowCount: Int): MainActivity {
        // A "current_tab" of 1 opens MainActivity straight on the pre-list tab.
        val main = start(MainActivity::class.java, Intent().putExtra("current_tab", 1)).get()
        waitUntil { preRows(main).size == rowCount }
        return main
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * One "description value amount list category" string per item_table row, with Floats printed
     * by Kotlin (0.75, 12.0). generateSequence stops at the first null, when the cursor has no
     * more rows, and use closes the cursor.
     */
    private fun items(): List<String> = db().query("select description, value, amount, list, category from item_table", null).use {
        generateSequence { if (it.moveToNext()) "${it.getString(0)} ${it.getFloat(1)} ${it.getFloat(2)} ${it.getString(3)} ${it.getString(4)}" else null }.toList()
    }

    @Test
    fun addFromTheTabSavesThePreItem() {
        val main = start(MainActivity::class.java).get()
        main.findViewById<View>(R.id.containerPrelist).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is PreListFragment }
        main.findViewById<View>(R.id.fab).performClick()
        val dialog = dialog()
        dialog.findViewById<EditText>(R.id.edDescriptionPreList).setText("Sabão")
        dialog.findViewById<View>(R.id.pre_bt_mais).performClick()
        dialog.findViewById<Spinner>(R.id.spnCategory).setSelection(11, false)
        idle()
        dialog.findViewById<View>(R.id.pre_bt_ok).performClick()

        waitUntil { preRows(main).size == 1 }
        val row = preRows(main)[0]
        assertEquals("Sabão", row.text(R.id.tv_name))
        assertEquals("Qtd: 2", row.text(R.id.tv_amount))
        assertEquals("Limpeza", row.text(R.id.tv_category))
        assertEquals("1 itens listados", main.window.decorView.text(R.id.tv_quantidade))
    }

    @Test
    fun editReplacesThePreItemUnderItsId() {
        seed(PreItemRoom(null, "Café", 1f, "6"))
        val main = openPreList(1)
        preRows(main)[0].findViewById<View>(R.id.bt_alterar).performClick()
        val dialog = dialog()
        val description = dialog.findViewById<EditText>(R.id.edDescriptionPreList)
        assertEquals("Café", description.text.toString())
        assertEquals("1.0", dialog.findViewById<EditText>(R.id.edAmountPreList).text.toString())
        description.setText("Café solúvel")
        dialog.findViewById<View>(R.id.pre_bt_mais).performClick()
        idle()
        dialog.findViewById<View>(R.id.pre_bt_ok).performClick()

        waitUntil { preRows(main).getOrNull(0)?.text(R.id.tv_name) == "Café solúvel" }
        assertEquals(1, preRows(main).size)
        assertEquals("Qtd: 2", preRows(main)[0].text(R.id.tv_amount))
        assertEquals("Bebidas", preRows(main)[0].text(R.id.tv_category))
    }

    @Test
    fun deleteRemovesAtOnceOrAfterTheConfirmationWhenThatSettingIsOn() {
        seed(PreItemRoom(null, "Alho", 1f, "9"), PreItemRoom(null, "Sal", 1f, "9"))
        val main = openPreList(2)
        preRows(main)[0].findViewById<View>(R.id.bt_excluir).performClick()
        waitUntil { preRows(main).size == 1 }
        assertEquals("Sal", preRows(main)[0].text(R.id.tv_name))

        setConfig("confirmar_excluir", true)
        preRows(main)[0].findViewById<View>(R.id.bt_excluir).performClick()
        val confirm = dialog()
        idle()
        assertEquals(1, preRows(main).size)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { preRows(main).isEmpty() }
    }

    /**
     * bt_add opens the shopping-list item dialog already holding the pre-item's description; the
     * value is typed as cents. The dialog is returned so callers can check whether it stayed open.
     */
    private fun moveFirstPreItem(main: MainActivity, value: String): AlertDialog {
        preRows(main)[0].findViewById<View>(R.id.bt_add).performClick()
        val dialog = dialog()
        assertEquals("Ovos", dialog.findViewById<EditText>(R.id.edDescription).text.toString())
        dialog.findViewById<EditText>(R.id.edValue).setText(value)
        idle()
        dialog.findViewById<View>(R.id.bt_ok).performClick()
        return dialog
    }

    @Test
    fun addMovesThePreItemToTheShoppingListUnlessKeepIsOn() {
        seed(PreItemRoom(null, "Ovos", 12f, "5"))
        val main = openPreList(1)
        moveFirstPreItem(main, "75")
        waitUntil { items().isNotEmpty() && preRows(main).isEmpty() }
        assertEquals(listOf("Ovos 0.75 12.0 empty_default_list 5"), items())
        // The move rebuilt the tab's view; once the tab is replaced no observer of it is left.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val feed = ViewModelProviders.of(fragment).get(PreItemViewModel::class.java).preItemAlphabetOrderList
        main.findViewById<View>(R.id.containerList).performClick()
        idle()
        assertFalse(feed.hasObservers())

        setConfig("manter_pre_item", true)
        // A new pre-item is seeded because the first one was consumed by the move.
        seed(PreItemRoom(null, "Ovos", 6f, "5"))
        val keeping = openPreList(1)
        moveFirstPreItem(keeping, "80")
        waitUntil { items().size == 2 }
        idle()
        assertEquals("Ovos", preRows(keeping)[0].text(R.id.tv_name))
        // The item from the first move is still in item_table, so the new one is the second row.
        assertEquals("Ovos 0.8 6.0 empty_default_list 5", items()[1])
    }

    @Test
    fun minusCountsDownFromTheTypedQuantityAndStopsAtZero() {
        seed(PreItemRoom(null, "Ovos", 12f, "5"))
        val main = openPreList(1)
        val add = Triple(main.findViewById<View>(R.id.fab), R.id.edAmountPreList, R.id.pre_bt_menos)
        val edit = Triple(preRows(main)[0].findViewById<View>(R.id.bt_alterar), R.id.edAmountPreList, R.id.pre_bt_menos)
        val move = Triple(preRows(main)[0].findViewById<View>(R.id.bt_add), R.id.edAmount, R.id.bt_menos)
        for ((button, field, minus) in listOf(add, edit, move)) {
            button.performClick()
            assertMinusCountsDownFromTheTypedQuantity(dialog(), field, minus)
            dialog().dismiss()
        }
    }

    @Test
    fun anEmptyValueIsRefusedOnTheField() {
        seed(PreItemRoom(null, "Ovos", 12f, "5"))
        val main = openPreList(1)
        val dialog = moveFirstPreItem(main, "")
        idle()
        assertTrue(dialog.isShowing)
        assertEquals("Preencha este campo", dialog.findViewById<EditText>(R.id.edValue).error)
        assertEquals(emptyList<String>(), items())
        assertEquals(1, preRows(main).size)
    }
}
