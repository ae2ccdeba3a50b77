/*
 * Holds Play Store page addresses for a set of app packages. Each URL is built once by appending a
 * package id to the shared base prefix.
 */
package com.telbetia.indi.listadecompras.helper

object AppAddress {

    /**
     * Declared first because object properties initialize in declaration order, and the URL fields
     * below read it. Reassigning this or a package field later leaves every URL field already
     * built unchanged.
     */
    var PLAY_STORE_BASE_URL = "https://play.google.com/store/apps/details?id="
    var RESCISAO_PACKAGE = "com.telbetia.indi.rescisaotrabalhista"
    var RESCISAO_URL = PLAY_STORE_BASE_URL + RESCISAO_PACKAGE

    var CALCULO_TRABALHISTA_PACKAGE = "com.indi.telbetia.calculotrabalhista"
    var CALCULO_TRABALHISTA_URL = PLAY_STORE_BASE_URL + CALCULO_TRABALHISTA_PACKAGE

    var FLEX_LIST_PACKAGE = "com.telbetia.indi.listachecklist"
    var FLEX_LIST_URL = PLAY_STORE_BASE_URL + FLEX_LIST_PACKAGE

    var SHOPPING_LIST_PACKAGE = "com.telbetia.indi.listadecompras"
    var SHOPPING_LIST_URL = PLAY_STORE_BASE_URL + SHOPPING_LIST_PACKAGE

    var FOLHA_PACKAGE = "com.telbetia.indi.folhadepagamento"
    var FOLHA_URL = PLAY_STORE_BASE_URL + FOLHA_PACKAGE

    var COUNTER_PACKAGE = "com.indi.telbetia.contamoedas"
    var COUNTER_URL = PLAY_STORE_BASE_URL + COUNTER_PACKAGE

    var RANGO_BIRD_PACKAGE = "com.indigames.rangobird"
    var RANGO_BIRD_URL = PLAY_STORE_BASE_URL + RANGO_BIRD_PACKAGE

    var INDI_CALCULATOR_PACKAGE = "com.telbetia.indi.indicalculator"
    var INDI_CALCULATOR_URL = PLAY_STORE_BASE_URL + INDI_CALCULATOR_PACKAGE

    var ORGANIZADOR_PACKAGE = "com.telbetia.indi.organizadordeconcursos"
    var ORGANIZADOR_URL = PLAY_STORE_BASE_URL + ORGANIZADOR_PACKAGE

}
