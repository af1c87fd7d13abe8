// Stand-in for GoodieBag's Pinview: a 4-digit entry field that tells its listener when all digits are in.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class Pinview extends EditText {
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * The length is fixed at four here, whereas the library's Pinview reads it from the layout's
     * pinLength attribute.
     */
    private static final int PIN_LENGTH = 4;
    private PinViewEventListener listener;
    private boolean fromSetValue;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && listener != null) listener.onDataEntered(Pinview.this, !fromSetValue);
            }
        });
    }

    public String getValue() { return getText().toString(); }

    public void setValue(String value) {
        fromSetValue = true;
        setText(value);
        fromSetValue = false;
    }

    public void setPinViewEventListener(PinViewEventListener listener) { this.listener = listener; }
}
