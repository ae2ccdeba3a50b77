/*
 * Shows ItemRoom records read-only in a RecyclerView, one row per record from
 * model_list_saved_itens, with no click handling. onBindViewHolder formats the line total and the
 * unit price as currency, shows the quantity without a needless .0, and adds the list name and a
 * colored category tag. The currency locale is built from two string resources, not from the
 * device locale.
 */
package com.telbetia.indi.listadecompras.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.enum_.getCategory
import com.telbetia.indi.listadecompras.enum_.getColor
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import java.text.NumberFormat
import java.util.Locale

class SavedItemsAdapter(
    private val itens: List<ItemRoom>,
    private val context: Context
) : RecyclerView.Adapter<SavedItemsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.model_list_saved_itens, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = itens.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itens[position]
        val quantidade = context.getString(R.string.adapter_item_quantidade)
        val lang = context.getString(R.string.pt)
        val country = context.getString(R.string.BR)
        // A new NumberFormat is created for every bound row, using the language and country codes
        // stored in R.string.pt and R.string.BR.
        val formatCurrency = NumberFormat.getCurrencyInstance(Locale(lang, country))

        holder.tvName.text = item.description
        // The line total is unit value times amount; e.g. value 3.5 and amount 2 are formatted as
        // the currency for 7.0.
        holder.tvValue.text  = formatCurrency.format(item.value * item.amount)
        holder.tvLista.text  = item.list
        // The unit price is the raw value, followed by the adapter_item_un_value label.
        holder.tvUnValue.text  = formatCurrency.format(item.value) +
                " ${context.getString(R.string.adapter_item_un_value)}"

        // if the decimal place is zero, Ex: 2.0 -> 2,
        // so the view doesn't show 2.0
        if (item.amount % 1 == 0f) {
            // Truncating with toInt loses nothing because this branch runs only when the amount
            // has no fraction; 4.0f shows as 4.
            val amountShort = item.amount.toInt()
            holder.tvAmount.text = "$quantidade $amountShort"
        } else {
            holder.tvAmount.text = "$quantidade ${item.amount}"
        }

        setCategory(holder.tvCategory, item.category)
    }

    private fun setCategory(tvCategory: TextView, itemCategory: String) {
        tvCategory.setBackgroundResource(R.drawable.category_background)
        // Color.parseColor throws IllegalArgumentException if getColor returns a string it cannot
        // parse.
        val categoryColor = Color.parseColor(getColor(itemCategory))

        // mutate() keeps the color change on this view's drawable, so it does not tint other rows
        // that share category_background. The cast requires a GradientDrawable.
        val shape = tvCategory.background.mutate() as GradientDrawable
        shape.setColor(categoryColor)

        tvCategory.text = context.getString(getCategory(itemCategory))

        // if is default category, need to hide the category
        if (itemCategory == "0" || itemCategory == "default_category") {
            // Only "0" and "default_category" are hidden here. The else branch restores visibility
            // on recycled rows that an earlier bind had hidden.
            tvCategory.gone()
        } else {
            tvCategory.visible()
        }
    }

    /**
     * Looks up the six row views once per holder, so each bind only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView
        var tvValue: TextView
        var tvAmount: TextView
        var tvLista: TextView
        var tvUnValue: TextView
        var tvCategory: TextView

        init {
            tvName  = itemView.findViewById(R.id.tv_name)
            tvValue  = itemView.findViewById(R.id.tv_value)
            tvAmount = itemView.findViewById(R.id.tv_amount)
            tvLista  = itemView.findViewById(R.id.tv_lista)
            tvUnValue= itemView.findViewById(R.id.tv_un_value)
            tvCategory= itemView.findViewById(R.id.tv_category)
        }
    }
}
