/*
 * TextWatcher that keeps a price field to at most two decimals, turns a lone "." into "0." and
 * stops a leading zero from being followed by another digit; each fix rewrites the field through
 * setText, which fires this watcher again.
 */
package com.beltarel.ui.classify;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PriceInputWatcher implements TextWatcher {
    final PaySelActivity activity;
    private final EditText input;

    PriceInputWatcher(PaySelActivity paysel, EditText input) {
        this.activity = paysel;
        this.input = input;
    }

    public void afterTextChanged(Editable editable) {

    }

    public void beforeTextChanged(CharSequence ch, int i, int i1, int i2) {

    }

    public void onTextChanged(CharSequence ch, int i, int i1, int i2) {
        if (ch.toString().contains(".")) {
            // Example: "12.345" has three digits after the point at index 2, so it is cut to the
            // first five characters, "12.34".
            if (ch.length() - 1 - ch.toString().indexOf(".") > 2) {
                ch = ch.toString().subSequence(0, ch.toString().indexOf(".") + 3);
                input.setText(ch);
                input.setSelection(ch.length());
            }
        }

        if (ch.toString().trim().substring(0).equals(".")) {
            ch = "0" + ch;
            input.setText(ch);
            input.setSelection(2);
        }

        if (ch.toString().startsWith("0") && ch.toString().trim().length() > 1) {
            if (!ch.toString().substring(1, 2).equals(".")) {
                // "05" collapses to "0", while "0.5" passes because its second character is the
                // point.
                input.setText(ch.subSequence(0, 1));
                input.setSelection(1);
                return;
            }
        }
    }
}
