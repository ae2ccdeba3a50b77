/*
 * Reads and writes a spending limit amount and its on/off flag under the limit preferences group,
 * through SharedPreferencesHelper. The amount is stored as a string and parsed to Float only when
 * read, so what saveLimitValue stores must be numeric text.
 */
package com.telbetia.indi.listadecompras.helper

import android.content.Context
import android.widget.EditText

class LimitValuesHelper {

    companion object {

        fun getLimitValue(context: Context): Float {
            // Unset falls back to "0", giving 0.0. A stored string that is not a number makes
            // toFloat throw NumberFormatException.
            return SharedPreferencesHelper.readString(
                context,
                Constants.SHARED_PREFERENCES_LIMIT_KEY,
                Constants.SHARED_PREFERENCES_LIMIT_VALUE,
                "0"
            ).toFloat()
        }

        fun limitIsActive(context: Context): Boolean {
            return SharedPreferencesHelper.readBoolean(
                context,
                Constants.SHARED_PREFERENCES_LIMIT_KEY,
                Constants.SHARED_PREFERENCES_LIMIT_ACTIVE,
                false
            )
        }

        fun saveLimitValue(context: Context, value: String) {
            SharedPreferencesHelper.saveString(
                context,
                Constants.SHARED_PREFERENCES_LIMIT_KEY,
                Constants.SHARED_PREFERENCES_LIMIT_VALUE,
                value
            )
        }

        fun setIsLimitActive(context: Context, limitIsActive: Boolean) {
            SharedPreferencesHelper.saveBoolean(
                context,
                Constants.SHARED_PREFERENCES_LIMIT_KEY,
                Constants.SHARED_PREFERENCES_LIMIT_ACTIVE,
                limitIsActive
            )
        }

        fun getLimitValueString(edLimitValue: EditText): String {
            // An empty field yields "000", which getLimitValue later parses to 0.0. Otherwise the
            // field text goes through MascaraMonetaria.getCleanValue, and that result is turned
            // into a string.
            return if (edLimitValue.text.toString().isEmpty()) {
                "000"
            } else
                MascaraMonetaria.getCleanValue(edLimitValue).toString()
        }
    }
}
