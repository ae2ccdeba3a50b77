/*
 * Shows the shopping list kept by ItemViewModel, sums value times amount into a running total, and
 * compares that total with a spending limit kept in shared preferences. onCreateView binds the
 * views and reads the "ordenar_lista" preference to choose between the alphabetical and the
 * insertion-order list. It observes that list, and every emission recomputes the total and
 * rebuilds the RecyclerView through showContent. The adapter reports row clicks through a
 * ClickInterface, which either deletes an item (with an optional confirmation) or opens an edit
 * dialog that sends a rebuilt ItemRoom to the view model. visibilityLimit runs after each rebuild
 * and in onResume, so the limit badge follows list changes and also limit settings changed while
 * the fragment was paused.
 */
package com.telbetia.indi.listadecompras.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.activitie.LimitValueActivity
import com.telbetia.indi.listadecompras.adapter.ItemsAdapter
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.database.roomviewmodel.ItemViewModel
import com.telbetia.indi.listadecompras.enum_.getCategoryLabels
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.Dialogs
import com.telbetia.indi.listadecompras.helper.Functions
import com.telbetia.indi.listadecompras.helper.LimitValuesHelper
import com.telbetia.indi.listadecompras.helper.MascaraMonetaria
import com.telbetia.indi.listadecompras.helper.MoneyTextWatcher
import com.telbetia.indi.listadecompras.helper.SharedPreferencesHelper
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible

import java.text.NumberFormat
import java.util.Locale

class ListFragment : Fragment() {

    /**
     * Sum of value * amount over the last emitted list, for example (2.5 × 3) + (10 × 1) = 17.5.
     * visibilityLimit, limitDialog and navigateToLimitValue all read it.
     */
    private var valorTotal = 0f
    /**
     * Amount counter for the edit dialog's plus and minus buttons. As a field it keeps its value
     * between dialogs, so a blank amount field continues from the last count.
     */
    private var cont = 1f
    private lateinit var edDescription: EditText
    private lateinit var edValue: EditText
    private lateinit var edAmount: EditText
    private lateinit var ckIsChecked: CheckBox
    /**
     * Reassigned each time the edit dialog opens; the OK and close handlers dismiss whichever
     * dialog was created last.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var itemViewModel: ItemViewModel
    private lateinit var containerLimit: ViewGroup
    private lateinit var headerContainer: ViewGroup
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var tvTotalValue: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvLimitValue: TextView
    private lateinit var ivLimitValue: ImageView
    private lateinit var progressBar: ProgressBar
    /**
     * Copied from the item being edited so the rebuilt ItemRoom keeps its list. If no item matches
     * the id, it keeps its previous value.
     */
    private var listName = ""

    /**
     * Shared by every instance of the fragment. The OK handler writes these values and passes them
     * on at once.
     */
    companion object{
        private var valor = 0f
        private var desc = ""
        private var quant = 0f
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.fragment_list, container, false)
        bindView(view)

        // The progress bar stays visible and the header stays hidden until the first emission
        // reaches showContent.
        progressBar.visible()
        headerContainer.gone()

        // Defaults to alphabetical order. The preference is read only here, so a change takes
        // effect when the view is created again.
        val ordenar = SharedPreferencesHelper.readBoolean(requireContext(), "config", "ordenar_lista", true)
        itemViewModel = ViewModelProviders.of(this).get(ItemViewModel::class.java)
        if(ordenar){
            itemViewModel.itemListAlphabetOrder.observe(viewLifecycleOwner) { itens ->
                if(activity != null){
                    // Reset before summing because each emission carries the whole list, not a
                    // change.
                    valorTotal = 0f
                    for(item in itens){
                        valorTotal += item.value * item.amount
                    }
                    showContent(itens)
                }
            }
        }else{
            itemViewModel.itemListInsertOrder.observe(viewLifecycleOwner) { itens ->
                if(activity != null){
                    valorTotal = 0f
                    for(item in itens){
                        valorTotal += item.value * item.amount
                    }
                    showContent(itens)
                }
            }
        }

        // Opens LimitValueActivity and passes the current total.
        containerLimit.setOnClickListener { navigateToLimitValue() }

        return view
    }

    private fun bindView(view: View){
        mRecyclerView = view.findViewById(R.id.my_recycler_view)
        tvTotalValue = view.findViewById(R.id.tv_valor_total)
        progressBar = view.findViewById(R.id.progressBar)
        tvAmount = view.findViewById(R.id.tv_quantidade)
        containerLimit = view.findViewById(R.id.containerLimit)
        headerContainer = view.findViewById(R.id.headerContainer)
        tvLimitValue = view.findViewById(R.id.tv_limit_value)
        ivLimitValue = view.findViewById(R.id.iv_limit_value)
    }

    override fun onResume() {
        super.onResume()
        visibilityLimit()
    }

    private fun showContent(items: List<ItemRoom>){
        // op 1 deletes the item, op 2 opens the edit dialog
        val click: ClickInterface = object : ClickInterface{
            override fun onClick(id: Int, op: Int) {
                when (op) {
                    1 -> dialogDeleteItem(id)
                    2 -> dialogChangeItem(id, items)
                }
            }
        }

        // The adapter and layout manager are replaced on every emission. The click callback
        // captures this emission's list, so the edit dialog looks up the item in the list shown
        // when the row was clicked.
        mRecyclerView.adapter = ItemsAdapter(items, requireContext(), click)

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        val itemCount = items.size
        // The header's currency locale comes from string resources, while the edit dialog formats
        // with the device locale through Functions.returnLocale.
        val moneyFormat =
            NumberFormat.getCurrencyInstance(Locale(getString(R.string.pt), getString(R.string.BR)))
        tvAmount.text = getString(R.string.home_activity_itens_listados, itemCount.toString())
        tvTotalValue.text =
            "${getString(R.string.home_activity_valor_total)} ${moneyFormat.format(valorTotal)}"
        headerContainer.visible()
        progressBar.gone()
        visibilityLimit()
    }

    // Shows how much of the configured spending limit the list total uses
    @SuppressLint("SetTextI18n")
    private fun visibilityLimit(){
        // The limit is stored as a string with "0" as the default. toFloat throws
        // NumberFormatException if the stored text is not a number.
        val limitStringValue = SharedPreferencesHelper.readString(requireContext(), "limit", "limit_value", "0")!!
        val limitValue = limitStringValue.toFloat()
        val isActive = SharedPreferencesHelper.readBoolean(requireContext(), "limit", "limit_active", false)

        // The percentage appears only when the limit is both positive and active; otherwise the
        // icon takes its place. The positive check also prevents a division by zero.
        if(limitValue > 0 && isActive){
            tvLimitValue.visible()
            ivLimitValue.gone()
            // Example: total 150 and limit 200 gives 75, shown in yellow because 75 is not above
            // 75. A total of 210 gives 105, which is shown as "+100%" in red_2 and calls
            // limitDialog.
            val percentage = (valorTotal*100)/(limitValue)
            tvLimitValue.text = "${percentage.toInt()}%"
            if(percentage >= 100){
                tvLimitValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_2))
                tvLimitValue.text = "+100%"
                // Because this runs on every emission and every resume, the warning can appear
                // again each time while the total stays at or above the limit.
                limitDialog()
            }else if(percentage > 75){
                tvLimitValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_l))
            }else if(percentage > 50){
                tvLimitValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellow))
            }else{
                tvLimitValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
            }
        }else{
            tvLimitValue.gone()
            ivLimitValue.visible()
        }
    }

    private fun limitDialog(){
        val limitIsActive = LimitValuesHelper.limitIsActive(requireContext())
        val limitValue = LimitValuesHelper.getLimitValue(requireContext())
        // Uses the value LimitValuesHelper returns and a strict comparison, so a total equal to
        // the limit turns the badge to "+100%" without opening a dialog.
        if(limitIsActive && valorTotal > limitValue){
            Dialogs.simpleDialog(
                requireContext(),
                getString(R.string.dicas_de_uso_title_valor_limite),
                getString(R.string.dialog_limit_value_content)
            )
        }
    }

    private fun dialogDeleteItem(idItem: Int) {
        // Defaults to false, so items are deleted without confirmation unless the user turned
        // confirmation on. The negative button only closes the dialog.
        val confirmar = SharedPreferencesHelper.readBoolean(requireContext(), "config", "confirmar_excluir", false)
        if(confirmar){
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.label_atencao)
            builder.setMessage(getString(R.string.confirmar_apagar_item))
            builder.setPositiveButton(
                R.string.label_excluir
            ) { _: DialogInterface?, _: Int ->
                deleteItem(idItem)
            }
            builder.setNegativeButton(
                R.string.label_nao
            ) { _: DialogInterface?, _: Int -> }


            val dialog: AlertDialog = builder.create()
            dialog.show()
        }else{
            deleteItem(idItem)
        }
    }

    private fun deleteItem(idItem: Int){
        itemViewModel.delete(id = idItem)
        // The toast appears right after the delete request, without waiting for a result.
        Toast.makeText(requireContext(), R.string.message_excluido_sucesso, Toast.LENGTH_SHORT).show()
    }

    private fun dialogChangeItem(idItem: Int, items: List<ItemRoom>) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        // Reuses the add-item layout for editing.
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_add_list, null)
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.show()

        edDescription = dialogView.findViewById(R.id.edDescription)
        edValue = dialogView.findViewById(R.id.edValue)
        val configuration: Configuration = resources.configuration
        val locale = Functions.returnLocale(configuration.locale)
        // The watcher formats input as money in the same locale used to prefill the value at the
        // matching-item step, so the prefilled text already has the watcher's format.
        edValue.addTextChangedListener(MoneyTextWatcher(edValue, locale))
        edAmount = dialogView.findViewById(R.id.edAmount)
        ckIsChecked = dialogView.findViewById(R.id.ckIsChecked)
        val btnPlus: Button = dialogView.findViewById(R.id.bt_mais)
        val btnLess: Button = dialogView.findViewById(R.id.bt_menos)
        val btnClean: Button = dialogView.findViewById(R.id.bt_clean)
        val btnOk: Button = dialogView.findViewById(R.id.bt_ok)
        val btnClose: ImageButton = dialogView.findViewById(R.id.btClose)
        val spnCategory: Spinner = dialogView.findViewById(R.id.spnCategory)
        val moneyFormat: NumberFormat = NumberFormat.getCurrencyInstance(Functions.returnLocale(configuration.locale))

        var category = 0

        spnCategory.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            getCategoryLabels(requireContext())
        )

        // Linear search by id. If nothing matches, the fields stay empty and category stays 0.
        for (item in items) {
            if (idItem == item._id) {
                edDescription.setText(item.description)
                edValue.setText(moneyFormat.format(item.value))
                edAmount.setText(item.amount.toString())
                // Throws if the matched item has no list name.
                listName = item.list!!
                var spinnerValue = 0
                // The category is stored as a string. Text that is not a number falls back to
                // position 0, the first label.
                try {spinnerValue = item.category.toInt()} catch (e: Exception){}
                spnCategory.setSelection(spinnerValue)
                if(item.isChecked == 1){
                    ckIsChecked.isChecked = true
                }
            }
        }

        // Counts up from the field's value, or from the leftover cont when the field is blank. For
        // example, "2.0" becomes 3.0, which the field shows as "3.0".
        btnPlus.setOnClickListener {
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat()
                cont++
            } else {
                cont++
            }
            edAmount.setText(cont.toString())
        }

        btnLess.setOnClickListener {
            // Counts down from the field's value when it has one, only while it is at least 1.
            if (edAmount.text.toString().isNotEmpty()) {
                cont = edAmount.text.toString().toFloat()
            }
            // Compares the truncated value, so a field of "0.5" gives 0 and stays at 0.5.
            if (cont.toInt() > 0) {
                cont--
            }
            edAmount.setText(cont.toString())
        }

        spnCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only this listener changes category after its initial value of 0.
                category = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Clears the form and resets the counter, so the next plus press yields 1.0.
        btnClean.setOnClickListener {
            edDescription.setText("")
            edValue.setText("")
            edAmount.setText("")
            spnCategory.setSelection(0)
            cont = 0f
            category = 0
        }

        btnOk.setOnClickListener {
            // Blank fields become an empty description or 0. MascaraMonetaria.getCleanValue turns
            // the formatted currency text back into a float.
            desc = if (edDescription.text == null) "" else edDescription.text.toString()
            valor = if (edValue.text == null || edValue.text!!.length < 1) 0f else MascaraMonetaria.getCleanValue(edValue)
            quant =
                if (edAmount.text == null || edAmount.text!!.length < 1) 0f else edAmount.text.toString().toFloat()
            // Uses the same 1/0 encoding read from item.isChecked when the dialog was filled.
            val isChecked = if (ckIsChecked.isChecked) 1 else 0
            dialog.dismiss()
            // Passes the original id, together with listName taken from the matched item.
            itemViewModel.change(
                ItemRoom(
                    idItem,
                    desc,
                    valor,
                    quant,
                    listName,
                    category.toString(),
                    isChecked
                )
            )
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun navigateToLimitValue(){
        val intent = Intent(context, LimitValueActivity::class.java)
        // The total is sent as a Float extra under "total_value".
        intent.putExtra("total_value", valorTotal)
        startActivity(intent)
    }
}
