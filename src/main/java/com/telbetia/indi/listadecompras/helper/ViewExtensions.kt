/*
 * Shorthand extensions that set a view's visibility. Gone frees the view's layout space, while
 * invisible keeps it.
 */
package com.telbetia.indi.listadecompras.helper

import android.view.View

fun View.gone() {
    this.visibility = View.GONE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}
