/*
 * Central key names for shared preferences groups and entries, plus tab indexes, so every reader
 * and writer of one setting uses the same spelling.
 */
package com.telbetia.indi.listadecompras.helper

object Constants {

    const val SHARED_PREFERENCES_EMPTY_LIST = "empty_default_list"
    const val SHARED_PREFERENCES_EMPTY_CATEGORY = "default_category"

    /**
     * Tab positions: the items tab is index 0 and the pre-items tab is index 1.
     */
    const val ITEMS_TAB = 0
    const val PRE_ITEMS_TAB = 1

    const val SHARED_PREFERENCES_CONFIG_KEY = "config"
    const val SHARED_PREFERENCES_CONFIG_VALUE_CONFIRM_DELETING = "confirmar_excluir"
    const val SHARED_PREFERENCES_CONFIG_VALUE_ORDENAR = "ordenar_lista"
    const val SHARED_PREFERENCES_CONFIG_VALUE_MANTER_PRE_ITEM = "manter_pre_item"

    /**
     * LimitValuesHelper uses this as the group name, with the value and active entries below
     * stored under it.
     */
    const val SHARED_PREFERENCES_LIMIT_KEY = "limit"
    const val SHARED_PREFERENCES_LIMIT_VALUE = "limit_value"
    const val SHARED_PREFERENCES_LIMIT_ACTIVE = "limit_active"

    const val SHARED_PREFERENCES_BILLING_KEY = "billing"
    const val SHARED_PREFERENCES_BILLING_VALUE_REMOVE_ADS = "remove_ads"

    const val DISABLE_RATING_ALERT_PREFERENCE_KEY = "disable_rating_dialog"
    const val DISABLE_RATING_ALERT_DATE_PREFERENCE_KEY = "disable_rating_dialog_date"
    const val DISABLE_TODAY_RATING_ALERT_PREFERENCE_KEY = "disable_today_rating_dialog"

}
