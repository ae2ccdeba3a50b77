/*
 * Shows an alert dialog with an optional title, a message and one Ok button that only dismisses
 * it.
 */
package com.telbetia.indi.listadecompras.helper

import android.app.AlertDialog
import android.content.Context

class Dialogs {

    companion object{

        fun simpleDialog(context: Context?, title: String, message: String?){
            val dialog = AlertDialog.Builder(context)
            // An empty title skips setTitle, so the dialog shows no title area.
            if(title.isNotEmpty()){
                dialog.setTitle(title)
            }
            dialog.setMessage(message)
            dialog.setPositiveButton("Ok") { _, _ ->
            }
                .show()
        }

    }
}
