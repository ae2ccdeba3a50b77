/*
 * Abstract ViewModel parent with no members, for view models to extend.
 */
package com.telbetia.indi.listadecompras.core

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
