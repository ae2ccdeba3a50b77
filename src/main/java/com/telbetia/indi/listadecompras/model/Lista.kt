package com.telbetia.indi.listadecompras.model

/**
 * A saved list's name and date, as MainActivity checks new names against them.
 */
class Lista(val id: Int, val description: String, val data: String)
