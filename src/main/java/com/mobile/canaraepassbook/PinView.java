package com.mobile.canaraepassbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The MPIN entry field of the PIN dialog. */
public class PinView extends EditText {
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
