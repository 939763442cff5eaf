package de.madcyph3r.materialnavigationdrawer.activity;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.madcyph3r.materialnavigationdrawer.MaterialNavigationDrawer;
import de.madcyph3r.materialnavigationdrawer.head.MaterialHeadItem;

/**
 * Stand-in for the MaterialNavigationDrawer library's drawer activity with a header item (avatar,
 * name and e-mail over a background). It keeps the last header added; its menu is loaded by the
 * caller through loadMenu.
 */
public abstract class MaterialNavHeadItemActivity extends MaterialNavigationDrawer {

    private MaterialHeadItem currentHeadItem;

    /** Shows the item as the drawer header and makes it the current one. */
    public void addHeadItem(MaterialHeadItem headItem) {
        currentHeadItem = headItem;
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundResource(headItem.getBackgroundRes());
        header.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        ImageView avatar = new ImageView(this);
        avatar.setImageDrawable(headItem.getAvatar());
        header.addView(avatar, new LinearLayout.LayoutParams((int) (64 * dp), (int) (64 * dp)));
        TextView name = new TextView(this);
        name.setText(headItem.getName());
        name.setTextColor(Color.WHITE);
        header.addView(name);
        TextView email = new TextView(this);
        email.setText(headItem.getEmail());
        email.setTextColor(Color.WHITE);
        header.addView(email);
        setDrawerHeader(header);
    }

    public MaterialHeadItem getCurrentHeadItem() {
        return currentHeadItem;
    }
}
