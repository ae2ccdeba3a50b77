/*
 * Callback contract that hands a click handler an id and an operation code.
 */
package com.telbetia.indi.listadecompras.helper

interface ClickInterface {
    fun onClick(id: Int, op: Int)
}
