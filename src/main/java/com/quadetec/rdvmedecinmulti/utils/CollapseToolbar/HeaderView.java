package com.quadetec.rdvmedecinmulti.utils.CollapseToolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title block of the collapsing headers: the first name above the last name, in white.
 */
public class HeaderView extends LinearLayout {

    private TextView name;
    private TextView lastName;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lastName = new TextView(context);
        lastName.setTextColor(Color.WHITE);
        lastName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(name);
        addView(lastName);
    }

    public void bindTo(String firstName, String lastName) {
        this.name.setText(firstName);
        this.lastName.setText(lastName);
    }
}
