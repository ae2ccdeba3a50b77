/*
 * Shows saved shopping lists in a RecyclerView, one model_list_saved_lists row per ListRoom. Each
 * row shows the list's description, date, total value as currency and item count through formatted
 * string resources. Two callbacks split the actions. Tapping the row sends the list's description
 * to ItemClickInterface, while the delete button sends the list's _id with code 1 to
 * ClickInterface.
 */
package com.telbetia.indi.listadecompras.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.database.roommodel.ListRoom
import com.telbetia.indi.listadecompras.helper.ClickInterface
import java.text.NumberFormat
import java.util.Locale

class ListAdapter(
    private val lists: List<ListRoom>,
    private val context: Context,
    private val clickInterface: ClickInterface,
    var itemClickInterface: ItemClickInterface,
): RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    /**
     * Declared inner so the row click can reach the adapter's itemClickInterface; because that is
     * a var, a replacement set later is the one later clicks use.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var id: Int = 0
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvData: TextView = view.findViewById(R.id.tv_data)
        var tvAmount: TextView = view.findViewById(R.id.tv_quantidade)
        var tvValue: TextView = view.findViewById(R.id.tv_value)
        var layout: LinearLayout = view.findViewById(R.id.l1)
        var btDelete: Button = view.findViewById(R.id.bt_excluir)

        fun bindData(lista: ListRoom, listener: ClickInterface) {
            // Needs a non-null _id; the !! throws otherwise.
            this.id= lista._id!!

            layout.setOnClickListener {
                itemClickInterface.onClick(lista.description)
            }

            btDelete.setOnClickListener {
                listener.onClick(id, 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.model_list_saved_lists, parent,false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lista = lists[position]
        // The locale comes from the pt and BR string resources, so lista.value prints in that
        // currency format.
        val formatMoney = NumberFormat.getCurrencyInstance(Locale(context.getString(R.string.pt),context.getString(R.string.BR)))

        holder.tvName.text = lista.description
        holder.tvData.text = context.getString(R.string.adapter_item_data_ , lista.data)
        holder.tvValue.text = context.getString(R.string.adapter_item_valor_da_lista , formatMoney.format(lista.value))
        holder.tvAmount.text = context.getString(R.string.home_activity_itens_listados , lista.amount.toString())
        holder.bindData(lista, clickInterface)
    }

    /**
     * Receives the description of the tapped list rather than its id.
     */
    interface ItemClickInterface {
        fun onClick(lista: String)

    }
}
