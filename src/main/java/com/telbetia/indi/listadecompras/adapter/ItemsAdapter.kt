/*
 * Shows shopping items in a RecyclerView, one model_list_item row per ItemRoom. onBindViewHolder
 * fills each row with the total price (unit value times amount), the unit price, the quantity, a
 * strike-through when the item is checked and a coloured category label. It then wires the row's
 * buttons through the holder. Delete and change presses go to the ClickInterface as the item's _id
 * plus an action code, 1 or 2, and the caller decides what to do.
 */
package com.telbetia.indi.listadecompras.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.database.roommodel.ItemRoom
import com.telbetia.indi.listadecompras.enum_.getCategory
import com.telbetia.indi.listadecompras.enum_.getColor
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import java.text.NumberFormat
import java.util.Locale

class ItemsAdapter(
    private val itens: List<ItemRoom>,
    private val context: Context,
    private val clickInterface: ClickInterface
) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated row; id is overwritten on every bind, so the
     * click lambdas report the item now shown.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var id: Int = 0
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvValue: TextView = view.findViewById(R.id.tv_value)
        var tvAmount: TextView = view.findViewById(R.id.tv_amount)
        var tvList: TextView = view.findViewById(R.id.tv_lista)
        var tvCategory: TextView = view.findViewById(R.id.tv_category)
        var btDelete: Button = view.findViewById(R.id.bt_excluir)
        var btChange: Button = view.findViewById(R.id.bt_alterar)
        var tvUnValue: TextView = view.findViewById(R.id.tv_un_value)

        /**
         * Requires a non-null _id, since !! throws otherwise. Listeners are replaced on each bind,
         * so a recycled row never reports an earlier item's id.
         */
        fun bindData(item: ItemRoom, listener: ClickInterface) {
            this.id = item._id!!

            btDelete.setOnClickListener {
                listener.onClick(id, 1)
            }

            btChange.setOnClickListener {
                listener.onClick(id, 2)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.model_list_item, parent,false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itens[position]

        val tag = context.getString(R.string.adapter_item_quantidade)
        val ptBr = context.getString(R.string.pt)
        val BR = context.getString(R.string.BR)

        val currencyFormat = NumberFormat.getCurrencyInstance(Locale(ptBr, BR))
        holder.tvName.text = item.description
        // For value 3.5 and amount 2 the row shows 7.0, formatted as currency for the locale built
        // from the pt and BR resources.
        val sumValue = item.value * item.amount
        holder.tvValue.text = currencyFormat.format(sumValue)
        holder.tvList.text = item.list
        holder.tvUnValue.text = currencyFormat.format(item.value) + " " + context.getString(R.string.adapter_item_un_value)
        holder.bindData(item, clickInterface)

        // Whole quantities are shown without decimals
        if (item.amount % 1f == 0f){
            // An amount of 2.0 prints as "2"; 1.5 skips this branch and prints as 1.5.
            val valueAmount = item.amount.toInt()
            holder.tvAmount.text = "$tag $valueAmount"
        }else {
            holder.tvAmount.text = "$tag ${item.amount}"
        }

        // Both branches are needed because holders are recycled: only ever setting the flag would
        // leave a strike-through on an unchecked item in a reused row.
        if(item.isChecked == 1) {
            holder.tvName.paintFlags = holder.tvName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.tvName.paintFlags = holder.tvName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        setCategory(holder.tvCategory, item.category)
    }

    private fun setCategory(tvCategory: TextView, categoryId: String){
        tvCategory.setBackgroundResource(R.drawable.category_background)
        val colorInt = Color.parseColor(getColor(categoryId))
        // mutate() gives this view its own drawable state, so recolouring does not spread to other
        // rows; the cast assumes category_background is a shape drawable.
        val background = tvCategory.background.mutate() as GradientDrawable
        background.setColor(colorInt)
        tvCategory.text = context.getString(getCategory(categoryId))

        // These three ids hide the label. Visibility is set in both branches so reused rows match
        // their current item.
        if(categoryId == "0" || categoryId == "default_category" || categoryId == "empty_default_list"){
            tvCategory.gone()
        } else {
            tvCategory.visible()
        }
    }

    override fun getItemCount(): Int {
        return this.itens.size
    }
}
