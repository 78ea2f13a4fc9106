/*
 * Forces an EditText into numeric, masked entry capped at six characters, with every constructor
 * running the same setup so inflated and code-built instances behave alike.
 */
package com.dk.life.module.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码输入框
 * Callers read and clear it as an EditText and take six characters as a complete password.
 */
public class LifePasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    public LifePasswordInputView(Context context) {
        super(context);
        init();
    }

    public LifePasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LifePasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any existing filters, so a maxLength from layout XML is dropped;
        // typed or pasted text past six characters is cut off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }
}
