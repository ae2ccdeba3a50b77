/*
 * Hosts the shopping-list screen. Two tabs switch between an items fragment and a pre-items
 * fragment, and the floating button opens an add dialog for the current tab, which inserts the
 * entry through the matching Room view model. An options dialog saves the current items as a named
 * list, clears the current tab's table, or shares its contents as plain text. The save and share
 * paths observe LiveData from the view models and use the useList flag so that only the first
 * delivery after a click acts. The currentTab and cont fields are shared by the tab switchers, the
 * add dialogs and the menu actions, while saved preferences decide at launch whether a rating
 * prompt appears.
 */
package com.telbetia.indi.listadecompras.activitie

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ItemViewModel
import com.telbetia.indi.listadecompras.database.roomviewmodel.ListViewModel
import com.telbetia.indi.listadecompras.database.roomviewmodel.PreItemViewModel
import com.telbetia.indi.listadecompras.enum_.getCategoryLabels
import com.telbetia.indi.listadecompras.fragment.ListFragment
import com.telbetia.indi.listadecompras.fragment.PreListFragment
import com.telbetia.indi.listadecompras.helper.AppAddress
import com.telbetia.indi.listadecompras.helper.Constants
import com.telbetia.indi.listadecompras.helper.Dialogs
import com.telbetia.indi.listadecompras.helper.Functions
import com.telbetia.indi.listadecompras.helper.MascaraMonetaria
import com.telbetia.indi.listadecompras.helper.MoneyTextWatcher
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.TextFormat
import com.telbetia.indi.listadecompras.model.Lista
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives every drawer tap
 * once onCreate registers it.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * These tab header views must be filled by bindView before list() or preList() runs, since
     * both recolor them and an unset lateinit would throw.
     */
    private lateinit var containerList: LinearLayout
    private lateinit var containerPrelist: LinearLayout
    private lateinit var tvList: TextView
    private lateinit var tvPreList: TextView
    private lateinit var tabItem: View
    private lateinit var tabPreItem: View

    /**
     * Quantity counter shared by the plus and minus buttons of both add dialogs; list() and
     * preList() set it back to 1 on every tab switch, and each dialog's clear button sets it to 0.
     */
    var cont: Float = 1.0f
    /**
     * Decides which add dialog the floating button opens and which table the clear, save and share
     * actions use; onCreate sets it from the launch intent, and list() and preList() set it on
     * each tab switch.
     */
    var currentTab: Int = Constants.ITEMS_TAB
    /**
     * Gate for LiveData observers: it is set just before a save or share and cleared by the
     * observer that acts, so later emissions of the same observers do nothing.
     */
    var useList: Boolean = false
    /**
     * Set by the name check in setListName when a saved list already has the typed name, and reset
     * right after the error is shown.
     */
    var nomeJaExiste: Boolean = false
    private var totalValueItensShare: Float = 0f
    /**
     * Accumulates the share text; shareList empties it and the build methods append to it.
     */
    var texto = ""
    private var list = mutableListOf<Lista>()
    private var itensList = mutableListOf<ItemRoom>()

    /**
     * Language and country codes read from string resources; real is the currency format built
     * from them and used for every money value in shared text.
     */
    lateinit var pt: String
    lateinit var BR: String
    lateinit var real: NumberFormat

    /**
     * Each method that needs one fetches it from ViewModelProviders, so these stay null until that
     * method runs; setListName sets listViewModel before createList uses it.
     */
    private var listViewModel: ListViewModel? = null
    private var itemViewModel: ItemViewModel? = null
    private var preItemViewModel: PreItemViewModel? = null
    /**
     * Running totals of the list being saved: listAmount counts item rows, not quantities, and
     * listValue sums value times amount.
     */
    private var listAmount: Int = 0
    private var listValue: Float = 0f

    private val TAG = "MainActivity"
    /**
     * Holds a loaded interstitial until it is dismissed or fails to show; null means no ad is
     * ready.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Read once when the activity is constructed; month is zero-based as Calendar returns it, and
     * day is the day of the month that the rating prompt uses.
     */
    var currentDate: Calendar = Calendar.getInstance()
    var day = currentDate[Calendar.DAY_OF_MONTH]
    var month = currentDate[Calendar.MONTH]
    var year = currentDate[Calendar.YEAR]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Views are bound and the currency format is built before anything recolors tabs or
        // formats money.
        bindView()
        initCurrency()

        // Instanciando o ListFragment
        val listFragment = ListFragment()
        // list() and preList() below each call changeFragment again with a fresh fragment of their
        // own.
        Functions.changeFragment(this, listFragment)

        val fab: FloatingActionButton = findViewById(R.id.fab)
        fab.setOnClickListener { addItemOrPreItem() }
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        // Ties the drawer to the toolbar icon; syncState sets the icon to match the drawer's
        // current state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        // The caller may pick the starting tab through the current_tab extra; any value other than
        // ITEMS_TAB opens the pre-items tab.
        currentTab = intent.getIntExtra("current_tab", Constants.ITEMS_TAB)

        if (currentTab == Constants.ITEMS_TAB) {
            list()
        } else {
            preList()
        }

        containerList.setOnClickListener { list()}
        containerPrelist.setOnClickListener { preList()}

        // Decides from saved preferences whether to show the rating prompt on this launch.
        getRating()
    }

    /**
     * Looks up the tab views once; it must run after setContentView.
     */
    private fun bindView(){
        containerList = findViewById(R.id.containerList)
        containerPrelist = findViewById(R.id.containerPrelist)
        tvList = findViewById(R.id.tv_list)
        tvPreList= findViewById(R.id.tv_pre_list)
        tabItem = findViewById(R.id.tabItem)
        tabPreItem = findViewById(R.id.tabPreItem)
    }

    private fun initCurrency(){
        // Runs before any share, since real is lateinit and shareItems formats totals with it.
        pt = getString(R.string.pt) // Idioma
        BR = getString(R.string.BR) // País

        //Define o padrão de moeda para o Brasil
        real = NumberFormat.getCurrencyInstance(Locale(pt, BR))
    }

    /**
     * Makes the items tab active. Its label and underline turn black and its container white, the
     * other tab turns grey, and the items fragment is shown. It sets currentTab so the floating
     * button and menu act on items.
     */
    fun list() {
        tvList.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvPreList.setTextColor(ContextCompat.getColor(this, R.color.grey))
        tabItem.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        tabPreItem.setBackgroundColor(ContextCompat.getColor(this, R.color.grey))
        containerList.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        containerPrelist.setBackgroundColor(ContextCompat.getColor(this, R.color.surface))

        val listFragment = ListFragment()
        Functions.changeFragment(this@MainActivity, listFragment)
        currentTab = Constants.ITEMS_TAB
        cont = 1f
    }

    /**
     * Mirror of list() for the pre-items tab; it is private, while list() can also be called from
     * outside the activity.
     */
    private fun preList() {
        tvList.setTextColor(ContextCompat.getColor(this, R.color.grey))
        tvPreList.setTextColor(ContextCompat.getColor(this, R.color.black))
        tabItem.setBackgroundColor(ContextCompat.getColor(this, R.color.grey))
        tabPreItem.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        containerList.setBackgroundColor(ContextCompat.getColor(this, R.color.surface))
        containerPrelist.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        val preListFragment = PreListFragment()
        Functions.changeFragment(this@MainActivity, preListFragment)
        currentTab = Constants.PRE_ITEMS_TAB
        cont = 1f
    }

    /**
     * Routes the floating button by currentTab; a value matching neither tab constant opens
     * nothing.
     */
    private fun addItemOrPreItem() {
        if (currentTab == Constants.ITEMS_TAB) {
            addItem()
        } else if (currentTab == Constants.PRE_ITEMS_TAB) {
            addPreItem()
        }
    }

    /**
     * Builds the add-item dialog. Its views are local, so each tap of the floating button makes a
     * new dialog with fresh fields and a new category variable.
     */
    private fun addItem() {
        val builder = AlertDialog.Builder(this)
        val dialog = layoutInflater.inflate(R.layout.dialog_add_list, null)
        builder.setView(dialog)
        val alertDialog = builder.create()

        val edDescription = dialog.findViewById<EditText>(R.id.edDescription)
        val edValue = dialog.findViewById<EditText>(R.id.edValue)
        // Listener customizado de edição via teclado
        val locale: Locale = resources.configuration.locale
        // The money field is reformatted while the user types, using a locale derived from the
        // device configuration.
        edValue.addTextChangedListener(MoneyTextWatcher(edValue, Functions.returnLocale(locale)))
        val edAmount: EditText = dialog.findViewById(R.id.edAmount)
        // Starts the quantity at 1, matching cont's value after a tab switch.
        edAmount.setText("1")
        val btnAdd: Button = dialog.findViewById(R.id.bt_mais)
        val spnCategory: Spinner = dialog.findViewById(R.id.spnCategory)

        btnAdd.setOnClickListener {
            // Reads the field rather than cont, so a typed value wins: text 2 gives cont 3.0,
            // shown as 3.0 because a Float is written back. An empty field adds 1 to whatever cont
            // last held, and non-numeric text makes toFloat throw.
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat() + 1
            } else {
                cont++
            }
            edAmount.setText(cont.toString())
        }
        val btnRemove: Button = dialog.findViewById(R.id.bt_menos)
        btnRemove.setOnClickListener {
            // Decrements only while the whole part is above zero: 1 becomes 0.0, but 0.5 truncates
            // to 0 and stays 0.5, so this button never takes the field below zero.
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat()
            }
            if (cont.toInt() > 0) {
                cont--
            }
            edAmount.setText(cont.toString())
        }

        // Spinner position of the chosen category, saved as its string form; it stays 0 when no
        // selection callback arrives.
        var category = 0

        spnCategory.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, getCategoryLabels(this))

        spnCategory.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long)
            {
                category = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        val btnCancel: Button = dialog.findViewById(R.id.bt_clean)
        // Clears the fields and the counter. The value field is set to 000 rather than left empty,
        // and with cont at 0 the next plus press on the empty field yields 1.
        btnCancel.setOnClickListener {
            edDescription.setText("")
            edValue.setText("000")
            edAmount.setText("")
            spnCategory.setSelection(0)
            cont = 0f
            category = 0
        }
        val ckIsChecked: CheckBox = dialog.findViewById(R.id.ckIsChecked)

        val btnOk: Button = dialog.findViewById(R.id.bt_ok)
        btnOk.setOnClickListener {
            // An empty description is kept as empty text, and empty value and quantity fields
            // become 0.
            val description: String =  if (edDescription.text.toString().isNotEmpty()) edDescription.text.toString() else ""
            val value: Float = if (edValue.text.toString().isNotEmpty()) MascaraMonetaria.getCleanValue(edValue) else 0f
            val amount: Float = if (edAmount.text.toString().isNotEmpty()) edAmount.text.toString().toFloat() else 0f
            val isChecked: Int = if (ckIsChecked.isChecked) 1 else 0

            // The id is null so the database assigns one. Every new item goes to the list key
            // empty_default_list, with isChecked stored as 1 or 0.
            val item = ItemRoom(
                null,
                description,
                value,
                amount,
                "empty_default_list",
                category.toString(),
                isChecked
            )

            // The provider returns the activity-scoped view model, so repeated taps reuse the same
            // instance.
            itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)
            itemViewModel!!.insert(item)

            alertDialog.dismiss()
        }
        val btnClose: ImageButton = dialog.findViewById(R.id.btClose)
        btnClose.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    /**
     * Same dialog flow as addItem, for pre-items, which carry no price and no checked state.
     */
    private fun addPreItem() {
        val builder = AlertDialog.Builder(this)
        val dialog = layoutInflater.inflate(R.layout.dialog_add_pre_list, null)
        builder.setView(dialog)
        val alertDialog = builder.create()

        val edDescription = dialog.findViewById<EditText>(R.id.edDescriptionPreList)
        val edAmount: EditText = dialog.findViewById(R.id.edAmountPreList)

        edAmount.setText("1")
        val btnAdd: Button = dialog.findViewById(R.id.pre_bt_mais)
        val btnRemove: Button = dialog.findViewById(R.id.pre_bt_menos)
        val btnCancel: Button = dialog.findViewById(R.id.pre_bt_clean)
        val btnOk: Button = dialog.findViewById(R.id.pre_bt_ok)
        val btnClose: ImageButton = dialog.findViewById(R.id.btClose)
        val spnCategory: Spinner = dialog.findViewById(R.id.spnCategory)

        btnAdd.setOnClickListener {
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat() + 1
            } else {
                cont++
            }
            edAmount.setText(cont.toString())
        }
        btnRemove.setOnClickListener {
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat()
            }
            if (cont.toInt() > 0) {
                cont--
            }
            edAmount.setText(cont.toString())
        }

        var category = 0

        spnCategory.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, getCategoryLabels(this))

        spnCategory.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long)
            {
                category = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        // Resets the fields, the spinner selection and the counter; the local category variable is
        // not assigned here.
        btnCancel.setOnClickListener {
            edDescription.setText("")
            edAmount.setText("")
            spnCategory.setSelection(0)
            cont = 0f
        }

        btnOk.setOnClickListener {
            val description: String =  if (edDescription.text.toString().isNotEmpty()) edDescription.text.toString() else ""
            val amount: Float = if (edAmount.text.toString().isNotEmpty()) edAmount.text.toString().toFloat() else 0f

            // A null id lets the database assign one; category is the spinner position as a
            // string.
            val item = PreItemRoom(
                null,
                description,
                amount,
                category.toString()
            )

            preItemViewModel = ViewModelProviders.of(this).get(PreItemViewModel::class.java)
            preItemViewModel!!.insert(item)
            alertDialog.dismiss()
        }
        btnClose.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    //region List
    private fun setListName() {
        // Saving is offered only on the items tab; on the pre-items tab only a warning dialog is
        // shown.
        if (currentTab == Constants.ITEMS_TAB) {
            val builder = AlertDialog.Builder(this)
            val layout = layoutInflater.inflate(R.layout.dialog_list_name, null)
            builder.setView(layout)
            val alertDialog = builder.create()

            val edDescription = layout.findViewById<EditText>(R.id.edDescription)
            val btnOk: Button = layout.findViewById(R.id.bt_ok)

            btnOk.setOnClickListener {
                // The date is taken at click time as day-month-year with dashes and is passed on
                // with the name.
                val date = SimpleDateFormat("dd-MM-yyyy").format(Date())
                // An empty name only sets a field error and keeps the dialog open.
                if (edDescription.text.toString().isEmpty()) {
                    edDescription.error = getString(R.string.dialog_list_nomeie_lista)
                } else {
                    // Validando o nome da lista
                    listViewModel = ViewModelProviders.of(this).get(ListViewModel::class.java)
                    // Each click replaces the previous click's observer, so the lists stay observed
                    // and up to date, and the name check and the save act only once, for this
                    // click, not on later changes to the lists table. A successful save sets
                    // useList, and createList clears it once the list has been inserted.
                    listViewModel!!.listInsertOrder.removeObservers(this)
                    var checked = false
                    listViewModel!!.listInsertOrder.observe(this, Observer { listasRoom ->
                        if (checked) return@Observer
                        checked = true
                        list = mutableListOf()
                        for (listaRoom in listasRoom) {
                            val lista =
                                Lista(listaRoom._id!!, listaRoom.description, listaRoom.data)
                            list.add(lista)
                            // The match is exact and case-sensitive on the typed text, so Feira
                            // and feira count as different names.
                            if (lista.description == edDescription.text.toString()) {
                                nomeJaExiste = true
                            }
                        }
                        if (nomeJaExiste) {
                            edDescription.error = getString(
                                R.string.dialog_list_name_valida_nome_da_lista,
                                edDescription.text.toString()
                            )
                            // Reset so the next attempt starts unflagged; the dialog stays open
                            // for a new name.
                            nomeJaExiste = false
                        } else {
                            alertDialog.dismiss()
                            // useList must be set before createList is called, since its observer
                            // acts only while the flag is true.
                            useList = true
                            val listName = edDescription.text.toString()
                            createList(listName, date)
                        }
                    })
                }
            }

            val btnCancel: Button = layout.findViewById(R.id.bt_clean)
            btnCancel.setOnClickListener { edDescription.setText("") }
            val btnClose: ImageButton = layout.findViewById(R.id.btClose)
            btnClose.setOnClickListener { alertDialog.dismiss() }

            alertDialog.show()
        } else if (currentTab == Constants.PRE_ITEMS_TAB) {
            Dialogs.simpleDialog(this, getString(R.string.label_atencao), getString(R.string.home_activity_dialog_para_salvar))
        }
    }

    /**
     * Takes the current items in alphabetical order and saves them as a new list, with a row count
     * and a total, through listViewModel, which setListName has already obtained.
     */
    private fun createList(listName: String, date: String) {
        itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)
        itemViewModel!!.itemListAlphabetOrder.observe(this, Observer { items ->
            if (useList) {
                // Totals are reset on each emission so they describe only this snapshot.
                itensList = mutableListOf()
                listAmount = 0
                listValue = 0f
                for (item in items) {
                    // Each row is copied into a new ItemRoom with the same fields, including its
                    // id, and stored inside the saved list.
                    val itemRoom = ItemRoom(
                        item._id,
                        item.description,
                        item.value,
                        item.amount,
                        item.list,
                        item.category,
                        item.isChecked
                    )
                    itensList.add(itemRoom)
                    // For example, items at 3.50 x 2 and 1.25 x 4 give a listValue of 12.0 and a
                    // listAmount of 2.
                    listValue += item.value * item.amount
                    listAmount++
                }
                val roomList = ListRoom(
                    null,
                    listName,
                    date,
                    listAmount,
                    listValue,
                    itensList
                )

                // The insert and the toast happen once; clearing useList makes later emissions
                // from this same observer skip.
                listViewModel!!.insert(roomList)
                Toast.makeText(baseContext, R.string.home_activity_cadastrado_sucesso, Toast.LENGTH_SHORT).show()
                useList = false
            }
        })
    }

    /**
     * Asks for confirmation, then deletes every row of the current tab's table only, leaving the
     * other table alone; Cancel does nothing.
     */
    private fun cleanList() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.label_atencao)
        builder.setMessage(R.string.home_activity_dialog_limpar_lista)
        builder.setPositiveButton(R.string.menu_options_limpar_lista) { dialog, which ->
            itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)
            preItemViewModel = ViewModelProviders.of(this).get(PreItemViewModel::class.java)
            if (currentTab == Constants.ITEMS_TAB) {
                itemViewModel!!.deleteAll()
            } else if (currentTab == Constants.PRE_ITEMS_TAB) {
                preItemViewModel!!.deleteAll()
            }
        }
        builder.setNegativeButton(R.string.label_cancelar) { dialog, which -> }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Reads the sort preference, which defaults to alphabetical, and observes the matching
     * LiveData of the current tab; the first emission builds and sends the share text.
     */
    private fun shareList() {
        // Emptied here because the build methods append to texto instead of starting fresh.
        texto = ""

        val ordenarLista: Boolean =
            SharedPreferencesHelper.readBoolean(this, "config", "ordenar_lista", true)

        // The share methods act only while this is true and clear it after one delivery, so one
        // click sends at most one share or one empty-list notice.
        useList = true

        if (currentTab == Constants.ITEMS_TAB) { // ListFragment
            itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)

            if (ordenarLista) {
                itemViewModel!!.itemListAlphabetOrder.observe(this, Observer { items ->
                    totalValueItensShare = 0f

                    // The total is value times amount summed over all items, recomputed on each
                    // emission.
                    for (item in items) {
                        totalValueItensShare += item.value * item.amount
                    }
                    shareItems(items, totalValueItensShare)
                })
            } else {
                itemViewModel!!.itemListInsertOrder.observe(this, Observer { items ->
                    totalValueItensShare = 0f
                    for (item in items) {
                        totalValueItensShare += item.value * item.amount
                    }
                    shareItems(items, totalValueItensShare)
                })
            }
        } else if (currentTab == Constants.PRE_ITEMS_TAB) { // PreListFragment
            preItemViewModel = ViewModelProviders.of(this).get(PreItemViewModel::class.java)

            if (ordenarLista) {
                preItemViewModel!!.preItemAlphabetOrderList.observe(this, Observer { items ->
                    sharePreItems(items)
                })
            } else {
                preItemViewModel!!.preItemInsertOrderList.observe(this, Observer { items ->
                    sharePreItems(items)
                })
            }
        }
    }

    /**
     * Null or empty items show the empty-list notice instead of a share sheet; in both cases
     * useList is cleared afterwards.
     */
    private fun shareItems(items: List<ItemRoom>?, totalValueItensShare: Float) {
        if (useList) {
            if (items != null) {
                if (!items.isEmpty()) {
                    val conteudoCompartilhar = buildTextContentItems(items)
                    // The text is a header with the app name, then the item blocks, then the total
                    // in the currency format, then a closing share text with the app's link.
                    val conteudo = "App ${getString(R.string.app_name)}\nby: Sample Developer\n\n" +
                            conteudoCompartilhar + "\n\n" +
                            "${getString(R.string.home_activity_valor_total)} ${real.format(
                                totalValueItensShare
                            )}" + "\n\n" +
                            getString(R.string.share_text) +
                            "https://play.google.com/store/apps/details?id=com.telbetia.indi.listadecompras"
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // Marks the started activity to be cleared when the task is reset; the chooser
                    // lets the user pick the target app each time.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, conteudo)

                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.share_action)
                        )
                    )
                } else {
                    dialogEmptyList()
                }
            } else {
                dialogEmptyList()
            }
            useList = false
        }
    }

    /**
     * Same flow as shareItems, for pre-items, with no values and no total.
     */
    private fun sharePreItems(items: List<PreItemRoom>?) {
        if (useList) {
            if (items != null) {
                if (!items.isEmpty()) {
                    val conteudoCompartilhar = buildTextContentPreItems(items)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    val conteudo =
                        "App ${getString(R.string.app_name)}\nby: Sample Developer\n$conteudoCompartilhar" + "\n\n" +
                                getString(R.string.share_text) +
                                "https://play.google.com/store/apps/details?id=com.telbetia.indi.listadecompras"

                    shareIntent.type = "text/plain"
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, conteudo)
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.share_action)
                        )
                    )
                } else {
                    dialogEmptyList()
                }
            } else {
                dialogEmptyList()
            }
            useList = false
        }
    }

    /**
     * Each item adds a blank line, its description, a quantity line and a value line; for example,
     * Arroz with amount 2.0 and value 5 shows a quantity of 2 and the value in currency format.
     * Returns the whole accumulated texto.
     */
    private fun buildTextContentItems(items: List<ItemRoom>): String {
        for (item in items) {
            val amount =
                getFormattedSharItemAmount(item.amount)
            val value = "${getString(R.string.adapter_item_valor_)} ${real.format(item.value)}"
            texto += "\n\n${item.description}" + "\n${getString(R.string.share_quantidade_)} $amount" + "\n$value"
        }
        return texto
    }

    /**
     * Pre-items add only a description and a quantity line.
     */
    private fun buildTextContentPreItems(items: List<PreItemRoom>): String {
        for (item in items) {
            val amount =
                getFormattedSharItemAmount(item.amount)
            texto += "\n\n${item.description}" + "\n${getString(R.string.share_quantidade_)} $amount"
        }
        return texto
    }

    /**
     * Whole quantities drop the decimal part: 2.0 gives 2, while 2.5 stays 2.5.
     */
    private fun getFormattedSharItemAmount(amount: Float): String {
        return if (amount % 1 == 0f) amount.toInt().toString()
        else amount.toString()
    }

    /**
     * Shows the empty-list message with an empty title.
     */
    private fun dialogEmptyList() {
        Dialogs.simpleDialog(this, "", getString(R.string.error_message_lista_vazia))
    }

    //endregion

    //region Menu
    override fun onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the screen.
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true shows the inflated menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu action opens the options dialog, and the item is still passed to super.
        if (item.itemId == R.id.action_menu) {
            menuDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each button of the options dialog runs its action and then dismisses the dialog; the save,
     * clear and share actions all depend on currentTab.
     */
    private fun menuDialog() {
        val builder = AlertDialog.Builder(this)
        val layout = layoutInflater.inflate(R.layout.dialog_menu_options, null)
        builder.setView(layout)
        val alertDialog = builder.create()

        val btSave: Button = layout.findViewById(R.id.btSave)
        val btClear: Button = layout.findViewById(R.id.btClear)
        val btShare: Button = layout.findViewById(R.id.btShare)
        val btExport: Button = layout.findViewById(R.id.btExport)
        val btCancel: ImageButton = layout.findViewById(R.id.btClose)

        btSave.setOnClickListener {
            setListName()
            alertDialog.dismiss()
        }

        btClear.setOnClickListener {
            cleanList()
            alertDialog.dismiss()
        }

        btShare.setOnClickListener {
            shareList()
            alertDialog.dismiss()
        }

        btExport.setOnClickListener {
            // Export runs the same share flow as the share button.
            shareList()
            alertDialog.dismiss()
        }

        btCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * Opening settings or saved lists finishes this activity, while other destinations leave it on
     * the back stack. For every item, including ids not listed, the drawer is closed and true is
     * returned.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_config -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                finish()
            }
            R.id.nav_tips_of_use -> {
                startActivity(Intent(this, MenuDicasUsoActivity::class.java))
            }
            R.id.nav_lists -> {
                startActivity(Intent(this, SavedListsActivity::class.java))
                finish()
            }
            R.id.nav_politica -> {
                // Opens the privacy policy page in a browser.
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://shoppinglist-policy.example/privacy-policy-shopping-list.html")
                )
                startActivity(browserIntent)
            }
            R.id.nav_this_app -> {
                var thisAppIntent = Intent(this, EsteActivity::class.java)
                startActivity(thisAppIntent)
            }
            R.id.nav_version_notes -> {
                var versionNotesIntent = Intent(this, VersionNotesActivity::class.java)
                startActivity(versionNotesIntent)
            }
            R.id.nav_share -> {
                share()
            }
            R.id.nav_apps -> {
                var AppsIntent = Intent(this, AppsActivity::class.java)
                startActivity(AppsIntent)
            }
        }
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    //endregion
    fun share() {
        // Shares the app itself, not a list, by sending a subject and a text with the app's
        // address through a chooser.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_text) + AppAddress.SHOPPING_LIST_URL
        )

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)))
    }

    //region Remover anúncios Banner
    private fun isRemoveAds(): Boolean {
        // Reads the remove_ads flag from the billing preferences, which is false when unset.
        return SharedPreferencesHelper.readBoolean(this, "billing", "remove_ads", false)
    }

    //endregion

    //region Rate this App
    private fun getRating() {
        // Holds a day of the month, with 0 meaning none has been stored; the second flag turns the
        // prompt off for good.
        val isTodayRatingDialog =
            SharedPreferencesHelper.readInt(this, "config", "disable_today_rating_dialog", 0)
        val isRatingDialog =
            SharedPreferencesHelper.readBoolean(this, "config", "disable_rating_dialog", false)

        // For example, a first launch on the 5th finds 0, so there is no prompt and 5 is stored. A
        // later launch on the 5th skips the prompt, and one on the 6th shows it unless the
        // permanent flag is set. Only the day of the month is compared, so the 5th of a later
        // month also skips.
        if (isTodayRatingDialog > 0 && isTodayRatingDialog != day && !isRatingDialog) {
            dialogRating()
        }
        // Only the first launch writes this value here; after that it changes only through Not
        // now.
        if (isTodayRatingDialog == 0) {
            SharedPreferencesHelper.saveInt(this, "config", "disable_today_rating_dialog", day)
        }
    }

    /**
     * Offers three choices: rate opens the app page and stops future prompts, Not now records
     * today's day so the rest of today is skipped, and Never stops prompts and saves the date of
     * that choice.
     */
    private fun dialogRating() {
        val builder = AlertDialog.Builder(this)
        val layout = layoutInflater.inflate(R.layout.dialog_rating, null)

        builder.setView(layout)
        val alertDialog = builder.create()

        val btRating: Button = layout.findViewById(R.id.btRating)
        val btNotNow: Button = layout.findViewById(R.id.btNotNow)
        val btNeverAskAgain: Button = layout.findViewById(R.id.btNeverAskAgain)

        btRating.setOnClickListener {
            clickRatingGoToPlayStore()
            alertDialog.dismiss()
        }

        btNotNow.setOnClickListener {
            clickRatingNotNow()
            alertDialog.dismiss()
        }

        btNeverAskAgain.setOnClickListener {
            clickRatingNeverAskMeAgain()
            alertDialog.dismiss()
        }

        builder.setView(layout)
        alertDialog.show()
    }

    private fun clickRatingGoToPlayStore() {
        // Rating counts as done, so the prompt is switched off before the app page opens.
        SharedPreferencesHelper.saveBoolean(this, "config", "disable_rating_dialog", true)
        rating()
    }

    private fun clickRatingNotNow() {
        // Stores today's day, so getRating skips the prompt until the day of the month differs.
        SharedPreferencesHelper.saveInt(this, "config", "disable_today_rating_dialog", day)
    }

    private fun clickRatingNeverAskMeAgain() {
        SharedPreferencesHelper.saveBoolean(this, "config", "disable_rating_dialog", true)
        SharedPreferencesHelper.saveString(
            this,
            "config",
            "disable_rating_dialog_date",
            TextFormat.getLocalDate(year, month + 1, day)
        )
    }

    private fun rating() {
        // Opens the app's address in whatever app handles the view intent.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(AppAddress.SHOPPING_LIST_URL))
        startActivity(browserIntent)
    }

    //endregion

    //region Interstitial Ad
    fun loadAd() {
        // Loads an interstitial with the unit id from resources. The callback runs later, so
        // interstitialAd stays null until loading succeeds.
        var adRequest = AdRequest.Builder().build()
        var adUnitId = getString(R.string.interstitial_ad_unit_id)

        InterstitialAd.load(this, adUnitId, adRequest, object : InterstitialAdLoadCallback(){
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                Log.i(TAG, "onAdLoaded")
                ad.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // The reference is dropped on dismissal or failure, so
                            // showInterstitial does nothing until loadAd succeeds again.
                            interstitialAd = null
                            Log.d(TAG, "The ad was dismissed.")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            interstitialAd = null
                            Log.d(TAG, "The ad failed to show.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            Log.d(TAG, "The ad was shown.")
                        }
                    }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.i(TAG, adError.message)
                interstitialAd = null
            }
        })
    }

    private fun showInterstitial() {
        // Shows the ad only when one has loaded; otherwise nothing happens.
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        }
    }
    //endregion

}
