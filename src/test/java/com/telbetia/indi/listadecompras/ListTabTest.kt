/*
 * Exercises the shopping-list tab end to end under Robolectric. Items are seeded through the DAO
 * or entered through the add/edit dialog, and assertions read the RecyclerView rows and header
 * texts that MainActivity shows. Database writes land asynchronously, so each check waits on the
 * visible row count or text instead of asserting right after a click. Money is formatted for
 * pt-BR, and the non-breaking space after "R$" is replaced before comparing. The last tests cover
 * row recycling in three adapters, category tags and colours, and the MoneyTextWatcher and
 * MascaraMonetaria pair.
 */
package com.telbetia.indi.listadecompras

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.adapter.ItemsAdapter
import com.telbetia.indi.listadecompras.adapter.PreItemsAdapter
import com.telbetia.indi.listadecompras.adapter.SavedItemsAdapter
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ItemViewModel
import com.telbetia.indi.listadecompras.enum_.getCategory
import com.telbetia.indi.listadecompras.enum_.getCategoryLabels
import com.telbetia.indi.listadecompras.enum_.getColor
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.MascaraMonetaria
import com.telbetia.indi.listadecompras.helper.MoneyTextWatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The shopping-list tab: MainActivity, ListFragment, ItemsAdapter and the Room database. */
@RunWith(RobolectricTestRunner::class)
class ListTabTest {

    @Before
    fun setUp() = freshDatabase()

    /**
     * runBlocking finishes every insert before the test goes on, so the activity's first query
     * already sees the rows.
     */
    private fun seed(vararg items: ItemRoom) = runBlocking { items.forEach { db().itemDao().insert(it) } }

    /**
     * Every seeded item belongs to the list named "empty_default_list" and is unchecked by
     * default; category "0" hides the tag.
     */
    private fun item(description: String, value: Float, amount: Float, category: String = "0", checked: Int = 0) =
        ItemRoom(null, description, value, amount, "empty_default_list", category, checked)

    /**
     * Reads the rows of whatever fragment currently fills the container, so it follows tab
     * switches.
     */
    private fun listRows(main: MainActivity): List<View> {
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        return rows(fragment.requireView().findViewById<RecyclerView>(R.id.my_recycler_view))
    }

    /**
     * The list's first query result arrives after onCreate, so the test waits for exactly rowCount
     * rows before going on.
     */
    private fun openMain(rowCount: Int): MainActivity {
        val main = start(MainActivity::class.java).get()
        waitUntil { listRows(main).size == rowCount }
        return main
    }

    private fun header(main: MainActivity, id: Int) = main.window.decorView.text(id)

    /**
     * The cast fails if the latest dialog is not a framework AlertDialog.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun addSavesTheItemAndTheListShowsIt() {
        val main = openMain(0)
        main.findViewById<View>(R.id.fab).performClick()
        val dialog = dialog()
        dialog.findViewById<EditText>(R.id.edDescription).setText("Leite")
        dialog.findViewById<EditText>(R.id.edValue).setText("250")
        dialog.findViewById<View>(R.id.bt_mais).performClick()
        dialog.findViewById<Spinner>(R.id.spnCategory).setSelection(5, false)
        dialog.findViewById<CheckBox>(R.id.ckIsChecked).isChecked = true
        // Lets queued main-thread work run, so the Spinner selection is delivered before OK reads
        // the fields.
        idle()
        dialog.findViewById<View>(R.id.bt_ok).performClick()

        waitUntil { listRows(main).size == 1 }
        val row = listRows(main)[0]
        assertEquals("Leite", row.text(R.id.tv_name))
        assertEquals("Qtd: 2", row.text(R.id.tv_amount))
        assertEquals("R$ 2,50 un.", row.text(R.id.tv_un_value).replace('\u00a0', ' '))
        assertEquals("R$ 5,00", row.text(R.id.tv_value).replace('\u00a0', ' '))
        assertEquals("Laticínios e ovos", row.text(R.id.tv_category))
        assertTrue(row.findViewById<android.widget.TextView>(R.id.tv_name).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("1 itens listados", header(main, R.id.tv_quantidade))
        assertEquals("Total: R$ 5,00", header(main, R.id.tv_valor_total).replace('\u00a0', ' '))
        // The cart total (checked items) counts the amount too.
        val cart = ViewModelProviders.of(main).get(ItemViewModel::class.java).totalvalue
        // Room LiveData queries run only while observed, so an empty observer is needed to get a
        // value.
        cart.observeForever { }
        waitUntil { cart.value != null }
        assertEquals(5f, cart.value!!, 0f)
    }

    @Test
    fun minusCountsDownFromTheTypedQuantityAndStopsAtZero() {
        val main = openMain(0)
        main.findViewById<View>(R.id.fab).performClick()
        // Shared countdown check, here on the add dialog's amount field and its minus button.
        assertMinusCountsDownFromTheTypedQuantity(dialog(), R.id.edAmount, R.id.bt_menos)
    }

    @Test
    fun aReplacedTabLeavesNoObserverBehind() {
        val main = openMain(0)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val items = ViewModelProviders.of(fragment).get(ItemViewModel::class.java).itemListAlphabetOrder
        assertTrue(items.hasObservers())
        main.findViewById<View>(R.id.containerPrelist).performClick()
        idle()
        assertFalse(items.hasObservers())
    }

    @Test
    fun aRecycledRowShowsTheNextItemsCategoryAndNoStrike() {
        val main = openMain(0)
        val parent = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main) }
        val click = object : ClickInterface { override fun onClick(id: Int, op: Int) {} }
        val items = listOf(ItemRoom(1, "Sal", 1f, 1f, "l", "0", 1), ItemRoom(2, "Presunto", 1f, 1f, "l", "3", 0))
        // Binds position 0 and then position 1 into one holder, as recycling does. The checked
        // "Sal" in category "0" strikes the name and hides the tag, so binding "Presunto" in
        // category "3" must clear the strike and show the tag again.
        fun <H : RecyclerView.ViewHolder> recycled(adapter: RecyclerView.Adapter<H>) =
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0); adapter.onBindViewHolder(it, 1) }
        val itemsAdapter = ItemsAdapter(items, main, click)
        val row = recycled(itemsAdapter)
        assertEquals(itemsAdapter.onCreateViewHolder(parent, 0).tvName.paintFlags, row.tvName.paintFlags)
        val pre = listOf(PreItemRoom(1, "Sal", 1f, "0"), PreItemRoom(2, "Presunto", 1f, "3"))
        for (tag in listOf(row.tvCategory, recycled(PreItemsAdapter(pre, main, click)).tvCategory, recycled(SavedItemsAdapter(items, main)).tvCategory)) {
            assertEquals(View.VISIBLE, tag.visibility)
            assertEquals("Frios", tag.text.toString())
        }
        // 14 distinct labels means no two categories share a label.
        assertEquals(14, getCategoryLabels(main).distinct().size)
    }

    @Test
    fun editReplacesTheItemUnderItsId() {
        seed(item("Pão", 1.5f, 4f, "4", 1))
        val main = openMain(1)
        listRows(main)[0].findViewById<View>(R.id.bt_alterar).performClick()
        val dialog = dialog()
        val description = dialog.findViewById<EditText>(R.id.edDescription)
        assertEquals("Pão", description.text.toString())
        assertEquals("4.0", dialog.findViewById<EditText>(R.id.edAmount).text.toString())
        assertTrue(dialog.findViewById<CheckBox>(R.id.ckIsChecked).isChecked)
        idle()
        assertEquals(4, dialog.findViewById<Spinner>(R.id.spnCategory).selectedItemPosition)
        description.setText("Pão francês")
        dialog.findViewById<View>(R.id.bt_menos).performClick()
        dialog.findViewById<View>(R.id.bt_ok).performClick()

        // getOrNull, because the wait can run while the rows are being rebuilt.
        waitUntil { listRows(main).getOrNull(0)?.text(R.id.tv_name) == "Pão francês" }
        val row = listRows(main)[0]
        assertEquals(1, listRows(main).size)
        assertEquals("Qtd: 3", row.text(R.id.tv_amount))
        assertEquals("R$ 4,50", row.text(R.id.tv_value).replace('\u00a0', ' '))
        assertEquals("Padaria e confeitaria", row.text(R.id.tv_category))
        assertEquals("empty_default_list", row.text(R.id.tv_lista))
    }

    @Test
    fun deleteRemovesAtOnceOrAfterTheConfirmationWhenThatSettingIsOn() {
        seed(item("Arroz", 20f, 1f), item("Feijão", 8f, 1f))
        val main = openMain(2)
        listRows(main)[0].findViewById<View>(R.id.bt_excluir).performClick()
        waitUntil { listRows(main).size == 1 }
        assertEquals("Feijão", listRows(main)[0].text(R.id.tv_name))
        assertEquals("Excluído com sucesso", ShadowToast.getTextOfLatestToast())

        setConfig("confirmar_excluir", true)
        listRows(main)[0].findViewById<View>(R.id.bt_excluir).performClick()
        val confirm = dialog()
        idle()
        assertEquals(1, listRows(main).size)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { listRows(main).isEmpty() }
        assertEquals("0 itens listados", header(main, R.id.tv_quantidade))
    }

    @Test
    fun emptyFieldsAreSavedAsEmptyOrZero() {
        val main = openMain(0)
        main.findViewById<View>(R.id.fab).performClick()
        val dialog = dialog()
        dialog.findViewById<EditText>(R.id.edAmount).setText("")
        dialog.findViewById<View>(R.id.bt_ok).performClick()
        waitUntil { listRows(main).size == 1 }
        assertEquals("", listRows(main)[0].text(R.id.tv_name))
        assertEquals("Qtd: 0", listRows(main)[0].text(R.id.tv_amount))
        assertEquals("R$ 0,00", listRows(main)[0].text(R.id.tv_value).replace('\u00a0', ' '))
    }

    @Test
    fun totalAmountTextCategoryTagAndOrder() {
        seed(item("feijão", 2.5f, 3f, "6"), item("Arroz", 1.25f, 1.5f, "99"), item("açúcar", 1f, 1f, "0"))
        val main = openMain(3)
        // Alphabetical by default (binary collation), every row counted as value x amount.
        assertEquals(listOf("Arroz", "açúcar", "feijão"), listRows(main).map { it.text(R.id.tv_name) })
        assertEquals("Total: R$ 10,38", header(main, R.id.tv_valor_total).replace('\u00a0', ' '))
        // Destructured in display order, which is Arroz, açúcar, feijão.
        val (arroz, acucar, feijao) = listRows(main)
        assertEquals("Qtd: 1.5", arroz.text(R.id.tv_amount))
        assertEquals("Qtd: 3", feijao.text(R.id.tv_amount))
        assertEquals("Bebidas", feijao.text(R.id.tv_category))
        // The tag's background is a GradientDrawable whose fill colour depends on the category.
        assertEquals(Color.parseColor("#1976D2"), (feijao.findViewById<View>(R.id.tv_category).background as GradientDrawable).color!!.defaultColor)
        // An unknown id falls back to "no category" and its grey; id "0" hides the tag.
        assertEquals("Sem categoria", arroz.text(R.id.tv_category))
        assertEquals(Color.parseColor("#BDBDBD"), (arroz.findViewById<View>(R.id.tv_category).background as GradientDrawable).color!!.defaultColor)
        assertEquals(View.VISIBLE, arroz.findViewById<View>(R.id.tv_category).visibility)
        assertEquals(View.GONE, acucar.findViewById<View>(R.id.tv_category).visibility)
        // A padded id such as "01" gets the no-category fallback, and an empty id gets the
        // fallback grey.
        assertEquals(R.string.category_no_category, getCategory("01"))
        assertEquals("#BDBDBD", getColor(""))

        // With ordenar_lista off, a newly started MainActivity lists rows in insertion order.
        setConfig("ordenar_lista", false)
        val byInsertion = openMain(3)
        assertEquals(listOf("feijão", "Arroz", "açúcar"), listRows(byInsertion).map { it.text(R.id.tv_name) })
    }

    @Test
    fun moneyIsTypedAsCentsAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        val field = EditText(context)
        field.addTextChangedListener(MoneyTextWatcher(field, Locale("pt", "BR")))
        field.setText("1234")
        assertEquals("R$ 12,34", field.text.toString().replace('\u00a0', ' '))
        field.append("5")
        assertEquals("R$ 123,45", field.text.toString().replace('\u00a0', ' '))
        assertEquals(123.45f, MascaraMonetaria.getCleanValue(field), 0.001f)
        field.setText("abc")
        assertEquals("abc", field.text.toString())

        val empty = EditText(context)
        assertEquals(0f, MascaraMonetaria.getCleanValue(empty), 0f)
        assertEquals("000", empty.text.toString())
        empty.setText(" 0750")
        assertEquals(7.5f, MascaraMonetaria.getCleanValue(empty), 0f)
        assertFalse(field.text.isEmpty())
    }
}
