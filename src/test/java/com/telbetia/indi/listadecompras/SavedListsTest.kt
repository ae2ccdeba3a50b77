/*
 * Covers the options dialog opened by action_menu (save, clear, share, export), the saved-lists
 * screen and SavedItemsActivity's open, add and send actions. Data goes in through the DAOs with
 * runBlocking and comes out through raw SQL in column(), ordered by _id, so assertions see exactly
 * what was stored. Navigation is followed by popping the Intents Robolectric records and starting
 * each target by hand with next(), which also destroys a finishing activity. The saved-items
 * actions are picked while another thread holds a write transaction, and their effect is then
 * awaited.
 */
package com.telbetia.indi.listadecompras

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.room.withTransaction
import com.google.android.material.navigation.NavigationView
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.activitie.SavedItemsActivity
import com.telbetia.indi.listadecompras.activitie.SavedListsActivity
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ListViewModel
import com.telbetia.indi.listadecompras.helper.GithubTypeConvertersItens
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** The options menu (save, clear, share, export), saved lists, saved items. */
@RunWith(RobolectricTestRunner::class)
class SavedListsTest {

    /**
     * Formats expected money the same way as the app, so the non-breaking space after "R$" is
     * already in the expected text.
     */
    private val real = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun saveStoresTheListWithDateCountValueAndItems() {
        items(item("Arroz", 10f, 2f), item("Feijão", 5f, 1f))
        val main = main()
        options(main, R.id.btSave)
        val dialog = latest()
        dialog.findViewById<EditText>(R.id.edDescription).setText("Mercado")
        dialog.click(R.id.bt_ok)
        waitUntil { column("list_table").isNotEmpty() }
        val today = SimpleDateFormat("dd-MM-yyyy").format(Date())
        // The SQL concatenation turns each row into one string.
        assertEquals(listOf("Mercado $today 2 25.0"), column("list_table", "description||' '||data||' '||amount||' '||value"))
        val saved = GithubTypeConvertersItens.toItemRoomList(column("list_table", "itens")[0])
        assertEquals(listOf("Arroz", "Feijão"), saved.map { it.description })
        assertEquals("Lista salva com sucesso", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveRefusesAnEmptyOrTakenNameAndThePreListTab() {
        lists(ListRoom(null, "Mercado", "01-02-2024", 0, 0f, listOf()))
        val main = main()
        options(main, R.id.btSave)
        val dialog = latest()
        val name = dialog.findViewById<EditText>(R.id.edDescription)
        dialog.click(R.id.bt_ok)
        assertEquals("Dê um nome para a lista", name.error?.toString())
        name.setText("Mercado")
        dialog.click(R.id.bt_ok)
        waitUntil { name.error?.toString() == "Já existe uma lista com o nome Mercado" }
        assertTrue(dialog.isShowing)
        assertEquals(1, column("list_table").size)
        // The refused name is edited and its dialog closed: a later save adds only its own list.
        name.setText("Feira")
        dialog.click(R.id.btClose)
        options(main, R.id.btSave)
        latest().findViewById<EditText>(R.id.edDescription).setText("Casa")
        latest().click(R.id.bt_ok)
        waitUntil { column("list_table").size > 1 }
        settle()
        assertEquals(listOf("Mercado", "Casa"), column("list_table"))
        // The name just saved is refused on the next save, once the observed lists hold it.
        val saved = ViewModelProviders.of(main).get(ListViewModel::class.java).listInsertOrder
        waitUntil { saved.value?.size == 2 }
        options(main, R.id.btSave)
        val again = latest()
        val taken = again.findViewById<EditText>(R.id.edDescription)
        taken.setText("Casa")
        again.click(R.id.bt_ok)
        waitUntil { taken.error?.toString() == "Já existe uma lista com o nome Casa" }
        assertTrue(again.isShowing)
        // Once closed, that dialog saves nothing when its name is deleted later.
        again.click(R.id.btClose)
        // Deletes "Casa" (id 2) while the closed dialog still holds that name, so the check below
        // shows that the closed dialog saves nothing.
        ListViewModel(RuntimeEnvironment.getApplication()).delete(2)
        waitUntil { saved.value?.size == 1 }
        settle()
        assertEquals(listOf("Mercado"), column("list_table"))

        // On the pre-list tab, save shows a message dialog instead of the name dialog.
        tab(main, R.id.containerPrelist)
        options(main, R.id.btSave)
        assertEquals(main.getString(R.string.home_activity_dialog_para_salvar), message())
    }

    @Test
    fun changeRewritesASavedList() {
        lists(ListRoom(null, "Feira", "02-02-2024", 2, 25f, listOf()))
        ListViewModel(RuntimeEnvironment.getApplication()).change(ListRoom(1, "Feira nova", "02-02-2024", 2, 25f, listOf()))
        waitUntil { column("list_table") == listOf("Feira nova") }
    }

    @Test
    fun clearEmptiesOnlyTheVisibleTab() {
        items(item("Arroz", 10f, 2f))
        preItems(pre("Sal", 1f))
        val main = main()
        options(main, R.id.btClear)
        confirm()
        waitUntil { column("item_table").isEmpty() }
        assertEquals(listOf("Sal"), column("preitem_table"))

        tab(main, R.id.containerPrelist)
        options(main, R.id.btClear)
        confirm()
        waitUntil { column("preitem_table").isEmpty() }
    }

    @Test
    fun shareAndExportSendTheItemsInTheOrderSet() {
        items(item("Feijão", 5f, 1f), item("Arroz", 10f, 2f))
        preItems(pre("Sal", 1f), pre("Açúcar", 3f))
        val main = main()
        options(main, R.id.btShare)
        val text = sharedText(main)
        assertTrue(text, text.contains("Arroz\nQuantidade: 2\nValor: ${real.format(10)}\n\n" +
            "Feijão\nQuantidade: 1\nValor: ${real.format(5)}\n\nTotal: ${real.format(25)}"))

        sortByInsertion()
        tab(main, R.id.containerPrelist)
        options(main, R.id.btExport)
        val pre = sharedText(main)
        assertTrue(pre, pre.contains("Sal\nQuantidade: 1\n\nAçúcar\nQuantidade: 3"))
        assertFalse(pre, pre.contains("Arroz"))
    }

    @Test
    fun shareOfAnEmptyListShowsTheNotice() {
        val main = main()
        options(main, R.id.btShare)
        waitUntil { message() == "A lista está vazia" }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun savedListsShowInOrderOpenGoBackAndDeleteAfterConfirm() {
        lists(ListRoom(null, "Padaria", "01-02-2024", 1, 3f, listOf()),
            ListRoom(null, "Feira", "02-02-2024", 2, 25f, listOf()))
        val main = main()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_lists))
        val saved = next(main, SavedListsActivity::class.java)
        val recycler = saved.findViewById<RecyclerView>(R.id.my_recycler_view)
        waitUntil { names(recycler) == listOf("Feira", "Padaria") }
        val row = rows(recycler)[0]
        assertEquals("Data: 02-02-2024 | 2 itens listados | Valor: ${real.format(25)}",
            listOf(R.id.tv_data, R.id.tv_quantidade, R.id.tv_value).joinToString(" | ") { row.text(it) })

        sortByInsertion()
        val byInsertion = start(SavedListsActivity::class.java).get()
        waitUntil { names(byInsertion.findViewById(R.id.my_recycler_view)) == listOf("Padaria", "Feira") }

        row.click(R.id.l1)
        val items = next(saved, SavedItemsActivity::class.java)
        assertEquals("Feira", items.title)
        items.onBackPressed()
        next(items, SavedListsActivity::class.java)

        rows(recycler)[0].click(R.id.bt_excluir)
        confirm()
        waitUntil { names(recycler) == listOf("Padaria") }
        rows(recycler)[0].click(R.id.bt_excluir)
        confirm()
        waitUntil { saved.findViewById<View>(R.id.tv_no_lists).isShown }
        saved.onBackPressed()
        next(saved, MainActivity::class.java)
    }

    @Test
    fun openReplacesTheShoppingListWithTheSavedItems() {
        items(item("Arroz", 10f, 2f, id = 1), item("Leite", 4f, 1f, id = 3))
        val items = savedItems(R.id.action_open_lis)
        confirmOnSavedItems()
        val main = home(items)
        waitUntil { shown(main) == listOf("Arroz", "Feijão") }
    }

    @Test
    fun addAppendsTheSavedItemsToTheShoppingList() {
        items(item("Leite", 4f, 1f))
        val items = savedItems(R.id.action_add_list)
        confirmOnSavedItems()
        val main = home(items)
        waitUntil { shown(main) == listOf("Arroz", "Feijão", "Leite") }
    }

    @Test
    fun sendToPreListFillsThePreListAndOpensItsTab() {
        val items = savedItems(R.id.action_send_to_pre_list)
        val main = home(items)
        assertEquals(1, main.currentTab)
        waitUntil { shown(main) == listOf("Arroz", "Feijão") }
        assertEquals(listOf("Arroz 2.0", "Feijão 1.0"), column("preitem_table", "description||' '||amount"))
    }

    /** Opens the saved list "Mercado" (Arroz, Feijão) and picks [menuItem] while the database is busy. */
    private fun savedItems(menuItem: Int): ActivityController<SavedItemsActivity> {
        lists(ListRoom(null, "Mercado", "01-02-2024", 2, 25f,
            listOf(item("Arroz", 10f, 2f, id = 1), item("Feijão", 5f, 1f, id = 2))))
        val saved = start(SavedListsActivity::class.java).get()
        waitUntil { names(saved.findViewById(R.id.my_recycler_view)) == listOf("Mercado") }
        rows(saved.findViewById(R.id.my_recycler_view))[0].click(R.id.l1)
        val items = start(SavedItemsActivity::class.java, shadowOf(saved).nextStartedActivity)
        assertEquals("Mercado", items.get().title)
        waitUntil { names(items.get().findViewById(R.id.my_recycler_view)) == listOf("Arroz", "Feijão") }
        // Holding the database before the click means the chosen action's write has to wait for
        // the other transaction.
        busyDatabase()
        shadowOf(items.get()).clickMenuItem(menuItem)
        return items
    }

    /** Follows the activity [from] started; [closing], once finished, is destroyed as Android does. */
    private fun <T : Activity> next(from: Activity, type: Class<T>, closing: ActivityController<*>? = null): T {
        // Waits for the Intent and, when closing is given, for the source to finish. It then
        // destroys that controller as the system would before starting the target from the popped
        // Intent.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null && (closing == null || from.isFinishing) }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        closing?.pause()?.stop()?.destroy()
        return start(type, intent).get()
    }

    private fun home(items: ActivityController<SavedItemsActivity>) = next(items.get(), MainActivity::class.java, items)

    /** Another write keeps the database busy for a second, as on a slow device. */
    private fun busyDatabase() {
        // The latch is released inside the transaction, so this returns only once the write lock
        // is held; the sleep keeps it held for 1000 ms.
        val held = CountDownLatch(1)
        thread { runBlocking { db().withTransaction { held.countDown(); Thread.sleep(1000) } } }
        held.await()
    }

    private fun main(): MainActivity = start(MainActivity::class.java).get().also { ready(it) }
    /**
     * Waits until headerContainer is on screen before any menu is used.
     */
    private fun ready(main: MainActivity) = waitUntil { main.findViewById<View>(R.id.headerContainer)?.isShown == true }

    private fun options(main: MainActivity, button: Int) {
        // action_menu opens a dialog whose buttons are the options.
        shadowOf(main).clickMenuItem(R.id.action_menu)
        latest().click(button)
    }

    private fun tab(main: MainActivity, container: Int) = ready(main.also { it.window.decorView.click(container) })

    private fun sharedText(main: MainActivity): String {
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val chooser = shadowOf(main).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser must wrap an ACTION_SEND intent of type text/plain; the text itself is
        // returned.
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "text/plain"), listOf(chooser.action, send.action, send.type))
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun android.app.Dialog.click(id: Int) = window!!.decorView.click(id)
    private fun latest() = ShadowAlertDialog.getLatestAlertDialog()
    private fun confirm() = latest().getButton(BUTTON_POSITIVE).performClick()
    /**
     * SavedItemsActivity's confirmation is an AndroidX AlertDialog, which ShadowAlertDialog does
     * not record, so the latest dialog of any kind is taken instead.
     */
    private fun confirmOnSavedItems() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
    /**
     * Null when no framework AlertDialog has been shown.
     */
    private fun message() = latest()?.let { shadowOf(it).message?.toString() }
    private fun shown(main: MainActivity) = names(main.findViewById(R.id.my_recycler_view))
    private fun names(recycler: RecyclerView) = rows(recycler).map { it.text(R.id.tv_name) }
    private fun sortByInsertion() = setConfig("ordenar_lista", false)

    /**
     * Explicit ids let tests place items under ids already used in item_table.
     */
    private fun item(name: String, value: Float, amount: Float, id: Int? = null) =
        ItemRoom(id, name, value, amount, "empty_default_list", "0", 0)

    private fun pre(name: String, amount: Float) = PreItemRoom(null, name, amount, "0")
    private fun items(vararg items: ItemRoom) = runBlocking { db().itemDao().insertList(items.toList()) }
    private fun preItems(vararg items: PreItemRoom) = runBlocking { db().preItemDao().insertList(items.toList()) }
    private fun lists(vararg lists: ListRoom) = runBlocking { db().listDao().insertList(lists.toList()) }

    /**
     * what is an SQL expression; ordering by _id returns rows in insertion order.
     */
    private fun column(table: String, what: String = "description"): List<String> =
        db().openHelper.readableDatabase.query("select $what from $table order by _id").use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }
}
