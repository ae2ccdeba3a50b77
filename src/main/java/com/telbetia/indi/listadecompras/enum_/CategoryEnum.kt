package com.telbetia.indi.listadecompras.enum_

import com.telbetia.indi.listadecompras.R

/**
 * categoryId is the entry's position as a decimal string, "0" to "13", and getCategory and
 * getColor match it exactly. color is a "#RRGGBB" hex string.
 */
enum class CategoryEnum(val categoryId: String, val categoryLabel: Int, val color: String) {
    /**
     * Every unmatched id falls back to this entry.
     */
    SEM_CATEGORIA("0", R.string.category_no_category, "#BDBDBD"),
    HORTIFRUTI("1", R.string.category_vegatables, "#4CAF50"),
    CARNES("2", R.string.category_meat, "#D32F2F"),
    FRIOS("3", R.string.category_cold_cuts, "#64B5F6"),
    PADARIA_E_CONFEITARIA("4", R.string.category_bakery_and_pastry, "#FF9800"),
    LATICINIOS_E_OVOS("5", R.string.category_dairy_and_eggs, "#FFEB3B"),
    BEBIDAS("6", R.string.category_drinks, "#1976D2"),
    CONGELADOS("7", R.string.category_frozen_foods, "#B3E5FC"),
    DOCES_E_SNACKS("8", R.string.category_snacks, "#E91E63"),
    TEMPEROS_E_MOLHOS("9", R.string.category_sauces, "#795548"),
    HIGIENE_PESSOAL("10", R.string.category_personal_care, "#9C27B0"),
    LIMPEZA("11", R.string.category_cleaning, "#26A69A"),
    PET_SHOP("12", R.string.category_pet, "#FFB74D"),
    OUTROS("13", R.string.category_others, "#9E9E9E");

}
