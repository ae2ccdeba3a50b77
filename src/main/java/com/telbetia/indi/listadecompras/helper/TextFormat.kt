/*
 * Builds a year-month-day string with month and day padded to two digits. For example, year 12,
 * month 3 and day 7 give 12-03-07.
 */
package com.telbetia.indi.listadecompras.helper

object TextFormat {
    private fun formatToTwoChars(dayOrMonth: String): String {
        var month = dayOrMonth
        // Adds at most one leading zero.
        if (month.length < 2) {
            month = "0$month"
        }
        return month
    }

    fun getLocalDate(year: Int, month: Int, day: Int): String {
        return year.toString() + "-" + formatToTwoChars(month.toString()) + "-" + formatToTwoChars(
            day.toString()
        )
    }
}
