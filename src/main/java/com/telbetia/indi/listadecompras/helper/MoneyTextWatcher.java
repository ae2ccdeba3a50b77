/*
 * Reformats an EditText as a currency amount after each edit. afterTextChanged keeps only the
 * digits and reads them as cents through valorMonetarioToDouble. It then writes back the locale's
 * currency string and puts the cursor at the end. The EditText is held weakly, so the watcher does
 * nothing once the view has been collected.
 */
package com.telbetia.indi.listadecompras.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyTextWatcher implements TextWatcher {

    private final WeakReference<EditText> editTextWeakReference;
    private final Locale locale;

    public MoneyTextWatcher(EditText editText, Locale locale) {
        editTextWeakReference = new WeakReference<>(editText);
        // A null locale falls back to the device default, the same as the one-argument
        // constructor.
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public MoneyTextWatcher(EditText editText) {
        editTextWeakReference = new WeakReference<>(editText);
        this.locale = Locale.getDefault();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText editText = editTextWeakReference.get();
        if (editText == null)
            return;
        // Detach while rewriting the text so this watcher is not triggered again
        editText.removeTextChangedListener(this);
        // Spaces are dropped too, so only digits reach the parser. Typing 4 after "$1.23" gives
        // "$1.234", then "1234", which is shown as "$12.34" in a US locale.
        String valorMonetario = s.toString()
                .replaceAll("[^0-9 ]", "")
                .replace(" ", "");

        // When no digits remain, the text is left as typed and only the listener is reattached.
        if (valorMonetario.length() > 0) {
            double value = valorMonetarioToDouble(valorMonetario);
            String formatoMonetario = NumberFormat.getCurrencyInstance(locale).format(value);
            editText.setText(formatoMonetario);
            editText.setSelection(formatoMonetario.length());
        }
        editText.addTextChangedListener(this);
    }

    // The digits are read as cents, so the result is divided by 100
    private Double valorMonetarioToDouble(String valorMonetario) {
        switch (valorMonetario.charAt(0)){
            case ' ': case '\0':
                StringBuilder buffer = new StringBuilder(valorMonetario);
                buffer.deleteCharAt(0);
                return Double.parseDouble(buffer.toString()) / 100;
            default:
                return Double.parseDouble(valorMonetario) / 100;
        }
    }
}
