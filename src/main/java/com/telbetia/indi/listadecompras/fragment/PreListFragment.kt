/*
 * Shows the stored pre-list entries (PreItemRoom) in a RecyclerView and lets each row be deleted,
 * edited, or moved into the shopping list as an ItemRoom. The list comes from one of two
 * PreItemViewModel LiveData sources, chosen once per view by the "ordenar_lista" preference. Every
 * emission goes to showContent, which builds a new adapter whose click callback sends a row id and
 * operation code to one of three dialog methods. Those dialog methods reuse the shared dialog,
 * button and cont fields, which each opening rebinds. Confirmed values pass through the companion
 * fields before being written through a ViewModel.
 */
package com.telbetia.indi.listadecompras.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.adapter.PreItemsAdapter
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ItemViewModel
import com.telbetia.indi.listadecompras.database.roomviewmodel.PreItemViewModel
import com.telbetia.indi.listadecompras.enum_.getCategoryLabels
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.Functions
import com.telbetia.indi.listadecompras.helper.MascaraMonetaria
import com.telbetia.indi.listadecompras.helper.MoneyTextWatcher
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import androidx.fragment.app.Fragment

class PreListFragment : Fragment() {

    /**
     * Size of the latest emitted list, shown in the header text.
     */
    private var qtd: Int = 0
    /**
     * Quantity counter used by the plus, minus and clean buttons of both dialogs; it is never
     * reset when a dialog opens, so plus on an empty field continues from whatever value the last
     * dialog left.
     */
    private var cont = 1f
    /**
     * Copy of "manter_pre_item" (default false), reread on each view creation; when false, a
     * pre-item is deleted once it has been added to the list.
     */
    private var manter: Boolean = true
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds only the most recently created dialog; each dialog method replaces it along with the
     * four buttons below, and its OK and close handlers dismiss through it.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var btOk: Button
    private lateinit var clean: Button
    private lateinit var mais: Button
    private lateinit var menos: Button
    private lateinit var tvAmount: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var headerContainer: ViewGroup
    private lateinit var preItemViewModel: PreItemViewModel

    /**
     * The progress bar stays visible and the header hidden until the first list arrives in
     * showContent. bindView must run first because the lateinit views are touched right after.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_pre_list, container, false)
        bindView(view)
        progressBar.visible()
        headerContainer.gone()
        // Defaults to true, so alphabetical order is used unless the preference is explicitly
        // false.
        val alf = SharedPreferencesHelper.readBoolean(requireContext(), "config", "ordenar_lista", true)
        manter = SharedPreferencesHelper.readBoolean(requireContext(), "config", "manter_pre_item", false)
        // The ViewModel is scoped to this fragment, so it lives across view rebuilds such as the
        // detach/attach in addItem.
        preItemViewModel = ViewModelProviders.of(this).get(PreItemViewModel::class.java)
        if (alf) {
            // The observer is tied to the fragment's view, so it goes when the view is destroyed
            // (replace, or detach before a rebuild); the activity check skips calls without one.
            preItemViewModel.preItemAlphabetOrderList.observe(viewLifecycleOwner, Observer {
                if (activity != null) {
                    showContent(it)
                }
            })
        } else {
            preItemViewModel.preItemInsertOrderList.observe(viewLifecycleOwner, Observer {
                if (activity != null) {
                    showContent(it)
                }
            })
        }
        return view
    }

    private fun bindView(view: View) {
        mRecyclerView = view.findViewById(R.id.my_recycler_view)
        tvAmount = view.findViewById(R.id.tv_quantidade)
        progressBar = view.findViewById(R.id.progressBar)
        headerContainer = view.findViewById(R.id.headerContainer)
    }

    /**
     * Runs on every emission and replaces the adapter and layout manager rather than updating
     * them. The click callback captures this list, so the dialogs look up ids in the snapshot
     * current when the adapter was built. Operation codes other than 1, 2 and 3 are ignored.
     */
    private fun showContent(itemRoomList: List<PreItemRoom>) {
        val clickInterface = object : ClickInterface {
            override fun onClick(id: Int, op: Int) {
                when (op) {
                    1 -> deleteItemDialog(id) //Delete
                    2 -> changePreItemDialog(id, list = itemRoomList) //Change
                    3 -> addPreItemDialog(id, itemRoomList) //Add
                }
            }
        }
        mRecyclerView.adapter = PreItemsAdapter(itemRoomList, requireContext(), clickInterface)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        // The header count is the size of this list, refreshed on every emission.
        qtd = itemRoomList.size
        tvAmount.text = getString(R.string.home_activity_itens_listados, qtd.toString())
        headerContainer.visible()
        progressBar.gone()
    }

    /**
     * Confirmation depends on "confirmar_excluir" (default false). When it is on, deletion happens
     * only from the positive button, and the negative button just closes the dialog.
     */
    private fun deleteItemDialog(id: Int) {
        val alert = SharedPreferencesHelper.readBoolean(requireContext(), "config", "confirmar_excluir", false)
        if (alert) {
            val alertBuilder = AlertDialog.Builder(requireContext())
            alertBuilder.setTitle(R.string.label_atencao)
            alertBuilder.setMessage(getString(R.string.confirmar_apagar_item))
            alertBuilder.setPositiveButton(R.string.label_excluir) { _, _ ->
                deleteItem(id, false)
            }
            alertBuilder.setNegativeButton(R.string.label_nao) { _, _ -> }
            val alertDialog = alertBuilder.create()
            alertDialog.show()
        } else {
            deleteItem(id, false)
        }
    }

    /**
     * addItem passes true so that moving a pre-item into the list shows only the "added" toast,
     * not a second "deleted" one.
     */
    private fun deleteItem(id: Int, addItem: Boolean) {
        preItemViewModel.delete(id)
        if (!addItem) {
            Toast.makeText(requireContext(), R.string.message_excluido_sucesso, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Edits a pre-item in place: fields are prefilled from the list entry with this id, and OK
     * saves a PreItemRoom with the same id through change.
     */
    private fun changePreItemDialog(id: Int, list: List<PreItemRoom>) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_add_pre_list, null)
        builder.setView(dialogLayout)
        dialog = builder.create()
        dialog.show()

        val description = dialogLayout.findViewById<EditText>(R.id.edDescriptionPreList)
        val quantityBuy = dialogLayout.findViewById<EditText>(R.id.edAmountPreList)
        val btClose = dialogLayout.findViewById<ImageButton>(R.id.btClose)
        mais = dialogLayout.findViewById(R.id.pre_bt_mais)
        menos = dialogLayout.findViewById(R.id.pre_bt_menos)
        clean = dialogLayout.findViewById(R.id.pre_bt_clean)
        btOk = dialogLayout.findViewById(R.id.pre_bt_ok)
        val spnCategories = dialogLayout.findViewById<Spinner>(R.id.spnCategory)
        val arrayAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, getCategoryLabels(requireContext()))
        spnCategories.adapter = arrayAdapter

        // verificar o objeto com o id correspondente
        for (itemRoom in list) {
            // The whole list is scanned. If no entry matches, the fields stay empty and the
            // spinner stays at position 0.
            if (itemRoom._id != null && itemRoom._id == id) {
                /*Editar*/
                description.setText(itemRoom.description)
                quantityBuy.setText(itemRoom.amount.toString())
                // The category is stored as the text of a spinner position, e.g. "3" selects
                // position 3; a null or non-numeric value falls back to 0.
                val categoryPosition: Int = try {
                    itemRoom.category!!.toInt()
                } catch (e: Exception) {
                    0
                }
                spnCategories.setSelection(categoryPosition)
            }
        }

        // With text in the field, plus adds one to its parsed value, e.g. "2.0" gives 3.0; with an
        // empty field it increments cont instead.
        mais.setOnClickListener {
            when {
                quantityBuy.text.toString().isNotEmpty() -> cont = quantityBuy.text.toString().toFloat() + 1
                else -> cont++
            }
            // A Float prints with a decimal part, so the field shows values like "3.0".
            quantityBuy.setText(cont.toString())

        }
        menos.setOnClickListener {
            // The field's text, when present, is the base; the decrement then depends on its
            // integer part, e.g. 0.5 gives 0 and nothing changes.
            if (quantityBuy.text.toString().isNotEmpty()) cont = quantityBuy.text.toString().toFloat()
            when {
                cont.toInt() > 0 -> cont--
                else -> {
                }
            }
            quantityBuy.setText(cont.toString())

        }
        // Only the listener updates this, so the saved category is the last position the spinner
        // reported, or 0 if it never reported one.
        var select = 0
        spnCategories.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                select = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // Clearing sets cont to 0, so the next plus on the now empty field gives 1.0.
        clean.setOnClickListener {
            description.setText("")
            quantityBuy.setText("")
            cont = 0f
        }
        // An empty description saves as "" and an empty quantity as 0. Both go through the shared
        // companion fields just before the change call.
        btOk.setOnClickListener {
            desc = if (description.text != null) description.text.toString() else ""
            quant = if (quantityBuy.text != null && quantityBuy.length() >= 1) quantityBuy.text.toString().toFloat() else 0f
            dialog.dismiss()
            preItemViewModel.change(PreItemRoom(id, desc, quant, select.toString()))
        }
        btClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Turns a pre-item into a shopping-list item: fields are prefilled from the entry with this
     * id, a price is added, and OK hands a new ItemRoom plus the pre-item id to addItem.
     */
    private fun addPreItemDialog(id: Int, list: List<PreItemRoom>) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_add_list, null)
        builder.setView(dialogLayout)
        dialog = builder.create()
        dialog.show()

        val description = dialogLayout.findViewById<EditText>(R.id.edDescription)
        val value = dialogLayout.findViewById<EditText>(R.id.edValue)
        val locale = resources.configuration.locale
        val btClose = dialogLayout.findViewById<ImageButton>(R.id.btClose)
        val quantityBuy = dialogLayout.findViewById<EditText>(R.id.edAmount)
        mais = dialogLayout.findViewById(R.id.bt_mais)
        menos = dialogLayout.findViewById(R.id.bt_menos)
        clean = dialogLayout.findViewById(R.id.bt_clean)
        btOk = dialogLayout.findViewById(R.id.bt_ok)
        val spnCategories = dialogLayout.findViewById<Spinner>(R.id.spnCategory)
        // The price field is formatted as money as it is typed, using the locale that
        // Functions.returnLocale derives from the device configuration.
        val mLocale = Functions.returnLocale(locale)
        value.addTextChangedListener(MoneyTextWatcher(value, mLocale))
        val arrayAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, getCategoryLabels(requireContext()))
        spnCategories.adapter = arrayAdapter

        for (itemRoom in list) {
            if (itemRoom._id != null && itemRoom._id == id) {
                /*Editar*/
                description.setText(itemRoom.description)
                quantityBuy.setText(itemRoom.amount.toString())
                val categoryPosition: Int = try {
                    itemRoom.category!!.toInt()
                } catch (e: Exception) {
                    0
                }
                spnCategories.setSelection(categoryPosition)
            }
        }

        mais.setOnClickListener {
            when {
                quantityBuy.text.toString().isNotEmpty() -> cont = quantityBuy.text.toString().toFloat() + 1
                else -> cont++
            }
            quantityBuy.setText(cont.toString())
        }
        menos.setOnClickListener {
            if (quantityBuy.text.toString().isNotEmpty()) cont = quantityBuy.text.toString().toFloat()
            when {
                cont.toInt() > 0 -> cont--
                else -> {
                }
            }
            quantityBuy.setText(cont.toString())
        }

        var select = 0
        spnCategories.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                select = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        clean.setOnClickListener {
            description.setText("")
            // Setting the text also passes through the MoneyTextWatcher attached above, so the
            // field is reformatted like typed input.
            value.setText("000")
            quantityBuy.setText("")
            spnCategories.setSelection(0)
            cont = 0f
            // Unlike the edit dialog, clearing here also resets the spinner and the saved category
            // position.
            select = 0
        }
        btOk.setOnClickListener {
            desc = if (description.text != null) description.text.toString() else ""
            // An empty price field gets an error message and a price of 0. A price that cleans to
            // 0 gives no message either way.
            valor = if (value.text != null && value.length() >= 1) {
                MascaraMonetaria.getCleanValue(value)
            } else {
                value.error = getString(R.string.error_message_campo_vazio)
                0f
            }
            quant = if (quantityBuy.text != null && quantityBuy.length() >= 1) quantityBuy.text.toString().toFloat() else 0f
            // Only a positive price closes the dialog and saves; otherwise the dialog stays open
            // with its input intact.
            if (valor > 0) {
                dialog.dismiss()
                // The pre-item id travels separately from the new ItemRoom so that addItem can
                // delete the pre-item after inserting.
                addItem(id, ItemRoom(null, desc, valor, quant, "empty_default_list", select.toString(), 0)) //create
            }
        }
        btClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Inserts through an ItemViewModel scoped to this fragment, shows the success toast, then
     * rebuilds this fragment's view. Unless manter is set, it finally deletes the source pre-item
     * without a toast.
     */
    private fun addItem(preItemId: Int, itemRoom: ItemRoom) {
        ViewModelProviders.of(this).get(ItemViewModel::class.java).insert(itemRoom)

        val ft = requireFragmentManager().beginTransaction()
        Toast.makeText(requireContext(), R.string.message_adicionado_sucesso, Toast.LENGTH_SHORT).show()
        // Detaching and reattaching destroys and recreates the view, so onCreateView runs again:
        // it rereads both preferences and observes the list afresh.
        ft.detach(this).attach(this).commit()

        if (!manter) deleteItem(preItemId, true)
    }

    /**
     * Kept in the companion object, so these values are shared by every instance of this fragment;
     * each OK handler assigns them right before using them.
     */
    companion object {
        private var valor = 0f
        private var quant = 0f
        private var desc = ""
    }
}
