/*
 * Maps string category ids to a label string resource and a hex colour, and lists every label in
 * order. getCategory and getColor compare an id with each entry's categoryId, and any unmatched id
 * falls back to SEM_CATEGORIA. getCategoryLabels resolves the labels through a Context in the
 * order the entries are declared, so a list position equals the numeric value of that category's
 * id.
 */
package com.telbetia.indi.listadecompras.enum_

import android.content.Context
import com.telbetia.indi.listadecompras.R

/**
 * categoryId is matched as an exact string, so "01" or " 1" does not match "1". categoryLabel is
 * an R.string resource id, not text, and color is a #RRGGBB string.
 */
enum class CategoryEnum(val categoryId: String, val categoryLabel: Int, val color: String) {
    /**
     * This is the fallback entry. No when branch tests its id "0", so it is reached only through
     * else.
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

fun isValidCategory(categoryId: String) {
}

/**
 * Returns a string resource id, not text. For example, "6" returns BEBIDAS.categoryLabel, while
 * "0", "14" or "abc" reach else and return SEM_CATEGORIA's label. A new enum entry needs its own
 * branch here, or it will map to SEM_CATEGORIA.
 */
fun getCategory(categoryId: String): Int {
    return when (categoryId) {
        CategoryEnum.HORTIFRUTI.categoryId -> CategoryEnum.HORTIFRUTI.categoryLabel
        CategoryEnum.CARNES.categoryId -> CategoryEnum.CARNES.categoryLabel
        CategoryEnum.FRIOS.categoryId -> CategoryEnum.FRIOS.categoryLabel
        CategoryEnum.PADARIA_E_CONFEITARIA.categoryId -> CategoryEnum.PADARIA_E_CONFEITARIA.categoryLabel
        CategoryEnum.LATICINIOS_E_OVOS.categoryId -> CategoryEnum.LATICINIOS_E_OVOS.categoryLabel
        CategoryEnum.BEBIDAS.categoryId -> CategoryEnum.BEBIDAS.categoryLabel
        CategoryEnum.CONGELADOS.categoryId -> CategoryEnum.CONGELADOS.categoryLabel
        CategoryEnum.DOCES_E_SNACKS.categoryId -> CategoryEnum.DOCES_E_SNACKS.categoryLabel
        CategoryEnum.TEMPEROS_E_MOLHOS.categoryId -> CategoryEnum.TEMPEROS_E_MOLHOS.categoryLabel
        CategoryEnum.HIGIENE_PESSOAL.categoryId -> CategoryEnum.HIGIENE_PESSOAL.categoryLabel
        CategoryEnum.LIMPEZA.categoryId -> CategoryEnum.LIMPEZA.categoryLabel
        CategoryEnum.PET_SHOP.categoryId -> CategoryEnum.PET_SHOP.categoryLabel
        CategoryEnum.OUTROS.categoryId -> CategoryEnum.OUTROS.categoryLabel
        else -> CategoryEnum.SEM_CATEGORIA.categoryLabel
    }
}

/**
 * Uses the same lookup as getCategory but returns the colour string. For example, "12" returns
 * "#FFB74D", and an unknown id returns "#BDBDBD", so every input yields a hex colour.
 */
fun getColor(categoryId: String): String {
    return when (categoryId) {
        CategoryEnum.HORTIFRUTI.categoryId -> CategoryEnum.HORTIFRUTI.color
        CategoryEnum.CARNES.categoryId -> CategoryEnum.CARNES.color
        CategoryEnum.FRIOS.categoryId -> CategoryEnum.FRIOS.color
        CategoryEnum.PADARIA_E_CONFEITARIA.categoryId -> CategoryEnum.PADARIA_E_CONFEITARIA.color
        CategoryEnum.LATICINIOS_E_OVOS.categoryId -> CategoryEnum.LATICINIOS_E_OVOS.color
        CategoryEnum.BEBIDAS.categoryId -> CategoryEnum.BEBIDAS.color
        CategoryEnum.CONGELADOS.categoryId -> CategoryEnum.CONGELADOS.color
        CategoryEnum.DOCES_E_SNACKS.categoryId -> CategoryEnum.DOCES_E_SNACKS.color
        CategoryEnum.TEMPEROS_E_MOLHOS.categoryId -> CategoryEnum.TEMPEROS_E_MOLHOS.color
        CategoryEnum.HIGIENE_PESSOAL.categoryId -> CategoryEnum.HIGIENE_PESSOAL.color
        CategoryEnum.LIMPEZA.categoryId -> CategoryEnum.LIMPEZA.color
        CategoryEnum.PET_SHOP.categoryId -> CategoryEnum.PET_SHOP.color
        CategoryEnum.OUTROS.categoryId -> CategoryEnum.OUTROS.color
        else -> CategoryEnum.SEM_CATEGORIA.color
    }
}

/**
 * Builds the labels in enum declaration order, so index i holds the label of the category whose id
 * is i written as a string; for example, index 2 is CARNES. Reordering this array breaks that
 * match.
 */
fun getCategoryLabels(context: Context): List<String> {
    val labelsArray = arrayOf(
        context.getString(CategoryEnum.SEM_CATEGORIA.categoryLabel),
        context.getString(CategoryEnum.HORTIFRUTI.categoryLabel),
        context.getString(CategoryEnum.CARNES.categoryLabel),
        context.getString(CategoryEnum.FRIOS.categoryLabel),
        context.getString(CategoryEnum.PADARIA_E_CONFEITARIA.categoryLabel),
        context.getString(CategoryEnum.LATICINIOS_E_OVOS.categoryLabel),
        context.getString(CategoryEnum.BEBIDAS.categoryLabel),
        context.getString(CategoryEnum.CONGELADOS.categoryLabel),
        context.getString(CategoryEnum.DOCES_E_SNACKS.categoryLabel),
        context.getString(CategoryEnum.TEMPEROS_E_MOLHOS.categoryLabel),
        context.getString(CategoryEnum.HIGIENE_PESSOAL.categoryLabel),
        context.getString(CategoryEnum.LIMPEZA.categoryLabel),
        context.getString(CategoryEnum.PET_SHOP.categoryLabel),
        context.getString(CategoryEnum.OUTROS.categoryLabel),
    )

    return labelsArray.toList()
}
