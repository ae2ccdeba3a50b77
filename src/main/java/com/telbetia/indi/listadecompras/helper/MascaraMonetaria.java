/*
 * Turns the text of a money EditText back into a float: getCleanValue strips everything but digits
 * and spaces, and valorMonetarioToFloat parses what remains.
 */
package com.telbetia.indi.listadecompras.helper;

import android.widget.EditText;

public class MascaraMonetaria {

    public static float getCleanValue(EditText edValue) {
        if (edValue.getText().toString().length() > 0) {
            // For example, "$12.34" becomes "1234", which parses to 12.34.
            return valorMonetarioToFloat(edValue.getText().toString().replaceAll("[^0-9 ]", "")).floatValue();
        } else {
            // An empty field is filled with "000" and reported as zero without parsing.
            edValue.setText("000");
            return 0f;
        }
    }

    // The digits are read as cents, so the result is divided by 100
    private static Float valorMonetarioToFloat(String valorMonetario) {
        switch (valorMonetario.charAt(0)) {
            case ' ':
            case '\0':
                StringBuilder buffer = new StringBuilder(valorMonetario);
                buffer.deleteCharAt(0);
                return Float.parseFloat(buffer.toString()) / 100;
            default:
                return Float.parseFloat(valorMonetario) / 100;
        }
    }
}
