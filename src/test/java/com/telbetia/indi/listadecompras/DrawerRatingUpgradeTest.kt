/*
 * Drives MainActivity's navigation drawer, the screens it opens, the rating dialog shown at launch
 * and Room's opening of a hand-built version-1 database, all under Robolectric. Drawer tests call
 * onNavigationItemSelected through select(), pop the Intent Robolectric recorded instead of
 * launching it, and then start the target activity from that same Intent. Rating tests write the
 * "config" preferences before MainActivity starts and check what each dialog button stores back.
 * The upgrade test writes an old-schema file under the database's name before the first
 * getDatabase call, so Room has to upgrade that file instead of creating a new one.
 */
package com.telbetia.indi.listadecompras

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.telbetia.indi.listadecompras.activitie.AppsActivity
import com.telbetia.indi.listadecompras.activitie.DicaDeUsoActivity
import com.telbetia.indi.listadecompras.activitie.EsteActivity
import com.telbetia.indi.listadecompras.activitie.MainActivity
import com.telbetia.indi.listadecompras.activitie.MenuDicasUsoActivity
import com.telbetia.indi.listadecompras.activitie.VersionNotesActivity
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roomdatabase.ShoopingListDatabase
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
import java.time.LocalDate

/** The drawer's screens, the rating dialog and the version-1 database upgrade. */
@RunWith(RobolectricTestRunner::class)
class DrawerRatingUpgradeTest {

    /**
     * Getters rather than stored values, so every use reads the application Robolectric holds for
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The preferences the rating logic uses: disable_today_rating_dialog holds a day of month as
     * an Int, disable_rating_dialog a Boolean, and disable_rating_dialog_date an ISO date String.
     */
    private val prefs get() = app.getSharedPreferences("config", Context.MODE_PRIVATE)
    /**
     * Store page prefix; the share text, the app buttons and the rating button are all checked as
     * this plus a package name.
     */
    private val store = "https://play.google.com/store/apps/details?id="
    /**
     * Day of month only (1..31), the same Int the app stores to skip the dialog for the rest of
     * that day.
     */
    private val today = LocalDate.now().dayOfMonth

    @Before
    fun setUp() = freshDatabase()

    /**
     * Calls the listener directly with the menu item instead of tapping the drawer. Popping
     * nextStartedActivity means a later call sees only its own Intent; null means nothing was
     * started.
     */
    private fun select(main: MainActivity, id: Int): Intent? {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        return shadowOf(main).nextStartedActivity
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped by hand until it settles. */
    private fun settlesClosed(drawer: DrawerLayout) =
        waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }

    /**
     * Four entries map to in-app activities; share and policy map to null because they start
     * intents that leave the app, and those are checked by action and data further down.
     */
    @Test
    fun drawerItemsOpenTheirDestinationsAndCloseTheDrawer() {
        val main = start(MainActivity::class.java).get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val screens = mapOf(
            R.id.nav_tips_of_use to MenuDicasUsoActivity::class.java,
            R.id.nav_version_notes to VersionNotesActivity::class.java,
            R.id.nav_this_app to EsteActivity::class.java,
            R.id.nav_apps to AppsActivity::class.java,
            R.id.nav_share to null, R.id.nav_politica to null
        )
        // The drawer is reopened without animation before every selection, since each selection
        // starts closing it; associateWith keeps the keys' order.
        val opened = screens.keys.associateWith { id ->
            drawer.openDrawer(GravityCompat.START, false)
            // The !! fails the test if an entry started nothing.
            val intent = select(main, id)!!
            settlesClosed(drawer)
            intent
        }
        // For in-app screens the Intent must name the class, and starting that activity from the
        // same Intent must not make it finish at once.
        for ((id, screen) in screens) if (screen != null) {
            assertEquals(screen.name, opened[id]!!.component!!.className)
            assertFalse(start(screen, opened[id]).get().isFinishing)
        }
        // Share wraps the plain-text send intent in a chooser, so the payload is read from the
        // chooser's EXTRA_INTENT.
        val chooser = opened[R.id.nav_share]!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        assertEquals("Baixe o app Lista de Compras: ${store}com.telbetia.indi.listadecompras",
            send.getStringExtra(Intent.EXTRA_TEXT))
        // The policy entry opens its page as an ACTION_VIEW on a link.
        val policy = opened[R.id.nav_politica]!!
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("https://shoppinglist-policy.example/privacy-policy-shopping-list.html", policy.dataString)

        // Back while the drawer is open only closes the drawer and the activity stays; a second
        // Back, with the drawer closed, finishes MainActivity.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        settlesClosed(drawer)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachTipButtonOpensItsTitleAndText() {
        // The menu is started from the Intent the drawer produced, so it gets whatever extras
        // MainActivity adds.
        val menu = start(MenuDicasUsoActivity::class.java,
            select(start(MainActivity::class.java).get(), R.id.nav_tips_of_use)).get()
        val tips = listOf(
            Triple(R.id.btPreLista, R.string.bottom_menu_pre_lista, R.string.dicas_de_uso_texto_prelista),
            Triple(R.id.btCarrinho, R.string.bottom_menu_carrinho, R.string.dicas_de_uso_texto_carrinho),
            Triple(R.id.btSalvarLista, R.string.dicas_de_uso_title_salvar_lista, R.string.dicas_de_uso_texto_salvar_lista),
            Triple(R.id.btAbrirLista, R.string.dicas_de_uso_title_abrir_lista, R.string.dicas_de_uso_texto_abrir_lista),
            Triple(R.id.btMesclar, R.string.dicas_de_uso_title_mesclar_lista, R.string.dicas_de_uso_texto_mesclar_lista),
            Triple(R.id.btOrdemAlfa, R.string.dicas_de_uso_title_ordem_alfabetica, R.string.dicas_de_uso_texto_ordem_alfabetica),
            Triple(R.id.btLimitEnable, R.string.dicas_de_uso_title_valor_limite, R.string.dicas_de_uso_texto_valor_limite),
            Triple(R.id.btUnidade, R.string.dicas_de_uso_title_unidades_de_medida, R.string.dicas_de_uso_texto_unidades_de_medida),
            Triple(R.id.btListToPrelist, R.string.dicas_de_uso_title_enviar_pra_pre_lista, R.string.dicas_de_uso_texto_enviar_pra_pre_lista),
            Triple(R.id.btOutras, R.string.dicas_de_uso_title_outras_duvidas, R.string.dicas_de_uso_texto_outras_duvidas)
        )
        // Each click starts DicaDeUsoActivity; the started screen must show the title and text
        // paired with that button, so the Intent alone decides which tip appears.
        for ((button, title, text) in tips) {
            menu.findViewById<View>(button).performClick()
            val tip = start(DicaDeUsoActivity::class.java, shadowOf(menu).nextStartedActivity).get()
            assertEquals(app.getString(title), tip.window.decorView.text(R.id.tv_title))
            assertEquals(app.getString(text), tip.window.decorView.text(R.id.tv_text))
        }
    }

    /**
     * With none of the packages installed, each button opens its store page; once a package is
     * installed with a launcher activity, the same button starts that activity instead.
     */
    @Test
    fun appButtonsOpenTheStoreOrElseTheInstalledApp() {
        val apps = start(AppsActivity::class.java,
            select(start(MainActivity::class.java).get(), R.id.nav_apps)).get()
        val buttons = mapOf(
            R.id.btListaFlex to "com.telbetia.indi.listachecklist",
            R.id.btCalculator to "com.telbetia.indi.indicalculator",
            R.id.btRangoBird to "com.indigames.rangobird",
            R.id.btTrabalhista to "com.indi.telbetia.calculotrabalhista",
            R.id.btRescisao to "com.telbetia.indi.rescisaotrabalhista",
            R.id.btContador to "com.indi.telbetia.contamoedas",
            R.id.btFolha to "com.telbetia.indi.folhadepagamento",
            R.id.btConcursos to "com.telbetia.indi.organizadordeconcursos"
        )
        fun click(id: Int): Intent {
            val button = apps.findViewById<View>(id)
            // isShown checks that the button is visible on screen, not only that it is in the
            // layout.
            assertTrue(button.isShown)
            button.performClick()
            return shadowOf(apps).nextStartedActivity
        }
        for ((id, pkg) in buttons) {
            val intent = click(id)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(store + pkg, intent.dataString)
        }
        // Each package is installed in Robolectric's package manager with one MAIN/LAUNCHER
        // activity, the entry a launch intent for that package resolves to.
        val pm = shadowOf(app.packageManager)
        for ((id, pkg) in buttons) {
            pm.installPackage(PackageInfo().apply { packageName = pkg })
            val launcher = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(launcher)
            pm.addIntentFilterForActivity(launcher,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            assertEquals(launcher, click(id).component)
        }
    }

    /**
     * With no stored day (the default 0), the first launch stores today and shows no dialog, so
     * the dialog can appear only on a launch on some other day.
     */
    @Test
    fun firstLaunchRecordsTodayWithoutAsking() {
        start(MainActivity::class.java)
        assertEquals(today, prefs.getInt("disable_today_rating_dialog", 0))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    private fun ratingButton(id: Int): MainActivity {
        // Stores a day that can never be today (2 on the 1st, else 1), so this launch counts as
        // another day and shows the dialog. commit() writes synchronously, before MainActivity
        // reads the preferences.
        prefs.edit().putInt("disable_today_rating_dialog", if (today == 1) 2 else 1).commit()
        val main = start(MainActivity::class.java).get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(id).performClick()
        assertFalse(dialog.isShowing)
        return main
    }

    @Test
    fun rateStoresTheFlagAndOpensTheStorePage() {
        val intent = shadowOf(ratingButton(R.id.btRating)).nextStartedActivity
        assertTrue(prefs.getBoolean("disable_rating_dialog", false))
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(store + "com.telbetia.indi.listadecompras", intent.dataString)
    }

    /**
     * "Not now" stores only today's day and leaves the permanent flag false, so a launch on
     * another day (as ratingButton sets up) asks again.
     */
    @Test
    fun notNowRecordsTodayAndAsksAgainOnAnotherDay() {
        ratingButton(R.id.btNotNow)
        assertEquals(today, prefs.getInt("disable_today_rating_dialog", 0))
        assertFalse(prefs.getBoolean("disable_rating_dialog", false))
    }

    @Test
    fun neverAskAgainStoresTheFlagAndTheDate() {
        ratingButton(R.id.btNeverAskAgain)
        assertTrue(prefs.getBoolean("disable_rating_dialog", false))
        assertEquals(LocalDate.now().toString(), prefs.getString("disable_rating_dialog_date", null))
        // reset() clears Robolectric's record of dialogs, so the null check below proves the
        // second launch showed none.
        ShadowAlertDialog.reset()
        start(MainActivity::class.java)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    /**
     * Builds the version-1 schema by hand: item_table has no checked column. It inserts one item
     * and marks the file as version 1; getDatabase must then upgrade the file, and the item must
     * come back with isChecked 0.
     */
    @Test
    fun versionOneFileOpensThroughTheMigrationWithItsItemsUnchecked() {
        // The path Room opens for this name; its parent folder may not exist yet in a fresh
        // sandbox.
        val file = app.getDatabasePath("shooping_list_database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            val id = "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `description` TEXT NOT NULL"
            old.execSQL("CREATE TABLE `list_table` ($id, `data` TEXT NOT NULL, `amount` INTEGER NOT NULL, `value` REAL NOT NULL, `itens` TEXT NOT NULL)")
            val item = "$id, `value` REAL NOT NULL, `amount` REAL NOT NULL, `list` TEXT NOT NULL, `category` TEXT NOT NULL"
            old.execSQL("CREATE TABLE `item_table` ($item)")
            old.execSQL("CREATE TABLE `historyitem_table` ($item)")
            old.execSQL("CREATE TABLE `preitem_table` ($id, `amount` REAL NOT NULL, `category` TEXT NOT NULL)")
            old.execSQL("CREATE TABLE `category_table` ($id)")
            old.execSQL("INSERT INTO item_table (description, value, amount, list, category) VALUES (?, ?, ?, ?, ?)",
                arrayOf("Arroz", 12.5, 2.0, "empty_default_list", "3"))
            // Sets SQLite's user_version, which Room compares with its own version to choose the
            // migrations to run.
            old.version = 1
        }
        var items: List<ItemRoom>? = null
        // observeForever needs no lifecycle owner; the query result arrives asynchronously, so the
        // test waits for the first value.
        ShoopingListDatabase.getDatabase(app).itemDao().getInsertOrderItems().observeForever { items = it }
        waitUntil { items != null }
        // single() fails if the upgrade dropped or duplicated the row.
        val item = items!!.single()
        // REAL columns come back as ItemRoom's Float fields, so 12.5 and 2.0 are compared as 12.5f
        // and 2.0f.
        assertEquals(listOf("Arroz", 12.5f, 2.0f, "empty_default_list", "3", 0),
            listOf(item.description, item.value, item.amount, item.list, item.category, item.isChecked))
    }
}
