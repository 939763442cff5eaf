package com.quadetec.rdvmedecinmulti.utils.MetaBall;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row of buttons, its children from the layout (btn_metaball_call, _sms, _email).
 * A click on a child is reported, with that child, to the MetaballMenuClickListener.
 */
public class MetaballMenu extends LinearLayout {

    private MetaballMenuClickListener listener;

    public MetaballMenu(Context context) {
        this(context, null);
    }

    public MetaballMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaballMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    public void setMenuClickListener(MetaballMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * With true the row is raised by a 4 dp shadow, with false it lies flat.
     */
    public void setElevationRequired(boolean required) {
        ViewCompat.setElevation(this, required ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    public interface MetaballMenuClickListener {
        void onClick(View view);
    }
}
