package com.quadetec.rdvmedecinmulti.utils.ExpandableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A frame whose content is shown when expanded and gone when collapsed. It starts collapsed.
 */
public class ExpandableLayout extends FrameLayout {

    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setExpanded(expanded, false);
    }

    /**
     * Shows (expanded) or hides the content; with animate, the content shown fades in.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(expanded ? VISIBLE : GONE);
            if (expanded && animate) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(300);
                child.startAnimation(fade);
            }
        }
    }

    public void toggleExpansion() {
        setExpanded(!expanded, true);
    }
}
