/*
 * Shows a list of PreItemRoom records in a RecyclerView, one row per record inflated from
 * model_list_pre_item. onBindViewHolder fills in the name, a quantity label and a colored category
 * tag, then passes the record to the ViewHolder, which wires three buttons to the shared
 * ClickInterface. Each button reports the record's _id with a fixed action code, so the caller
 * decides what each action does. The list is only read here, never changed.
 */
package com.telbetia.indi.listadecompras.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.database.roommodel.PreItemRoom
import com.telbetia.indi.listadecompras.enum_.getCategory
import com.telbetia.indi.listadecompras.enum_.getColor
import com.telbetia.indi.listadecompras.helper.ClickInterface
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible

class PreItemsAdapter(
    private val preItens: List<PreItemRoom>,
    private val context: Context,
    private val clickInterface: ClickInterface
) : RecyclerView.Adapter<PreItemsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate (R.layout.model_list_pre_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val preItem = preItens[position]
        val quantidade = context.getString(R.string.adapter_item_quantidade)

        holder.tvName.text = preItem.description

        // if the decimal place is zero, Ex: 2.0 -> 2,
        // so the view doesn't show 2.0
        if (preItem.amount % 1 == 0f) {
            // toInt truncates, which loses nothing here because this branch runs only when there
            // is no fractional part; 3.0f shows as 3.
            val amountShort = preItem.amount.toInt()
            holder.tvAmount.text = "$quantidade $amountShort"
        } else {
            // Fractional amounts use Float.toString, e.g. 2.5f gives the label followed by 2.5.
            holder.tvAmount.text = "$quantidade ${preItem.amount}"
        }

        holder.bindData(preItem, clickInterface)
        setCategory(holder.tvCategory, preItem.category)
    }

    override fun getItemCount() = preItens.size

    private fun setCategory(tvCategory: TextView, preItemCategory: String) {
        // The background is reset on every bind, and mutate() gives this view its own drawable
        // state, so setting the color does not tint other rows that share the resource.
        tvCategory.setBackgroundResource(R.drawable.category_background)
        // getColor must return a string that Color.parseColor accepts, otherwise parseColor throws
        // IllegalArgumentException.
        val categoryColor = Color.parseColor(getColor(preItemCategory))

        // The cast requires category_background to inflate as a GradientDrawable; any other
        // drawable type throws ClassCastException.
        val shape = tvCategory.background.mutate() as GradientDrawable
        shape.setColor(categoryColor)

        tvCategory.text = context.getString(getCategory(preItemCategory))

        // if is default category, need to hide the category
        when (preItemCategory) {
            "default_category", "0", "empty_default_list" -> {
                // Both branches are needed because rows are recycled: a tag hidden for a default
                // category must be shown again when the view is reused for another category.
                tvCategory.gone()
            }
            else -> tvCategory.visible()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView
        var tvAmount: TextView
        var tvCategory: TextView
        var btDelete: Button
        var btChange: Button
        var btAdd: Button
        /**
         * Holds the _id of the record last bound; the click lambdas read this field when clicked,
         * so a recycled holder reports its current record.
         */
        var id = 0

        init {
            tvName = itemView.findViewById(R.id.tv_name)
            tvAmount = itemView.findViewById(R.id.tv_amount)
            tvCategory = itemView.findViewById(R.id.tv_category)
            btDelete = itemView.findViewById(R.id.bt_excluir)
            btChange = itemView.findViewById(R.id.bt_alterar)
            btAdd = itemView.findViewById(R.id.bt_add)
        }

        fun bindData(preItem: PreItemRoom, listener: ClickInterface) {
            // _id must be non-null at bind time, or !! throws NullPointerException.
            id = preItem._id!!

            // Action codes sent to ClickInterface are 1 for delete, 2 for change and 3 for add;
            // each bind replaces the previous listeners.
            btDelete.setOnClickListener {listener.onClick(id, 1)}
            btChange.setOnClickListener {listener.onClick(id, 2)}
            btAdd.    setOnClickListener {listener.onClick(id, 3)}
        }
    }
}
