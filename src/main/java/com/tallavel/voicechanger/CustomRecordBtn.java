/*
 * A Button subclass that adds no behaviour; its four constructors mirror View's so layouts can
 * inflate and style it like a plain Button.
 */
package com.tallavel.voicechanger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomRecordBtn extends Button {
    public CustomRecordBtn(Context context) {
        super(context);
    }

    public CustomRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRecordBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
