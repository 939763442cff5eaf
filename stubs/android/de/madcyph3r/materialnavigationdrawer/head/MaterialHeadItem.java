package de.madcyph3r.materialnavigationdrawer.head;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.madcyph3r.materialnavigationdrawer.menu.MaterialMenu;

/**
 * Stand-in for the MaterialNavigationDrawer library's header item: the account shown on top of the
 * drawer (name, e-mail, avatar, background drawable resource) and the menu that goes with it.
 */
public class MaterialHeadItem {

    private final String name;
    private final String email;
    private final Drawable avatar;
    private final int backgroundRes;
    private final MaterialMenu menu;

    public MaterialHeadItem(Context context, String name, String email, Drawable avatar, int backgroundRes, MaterialMenu menu) {
        this.name = name;
        this.email = email;
        this.avatar = avatar;
        this.backgroundRes = backgroundRes;
        this.menu = menu;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Drawable getAvatar() {
        return avatar;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public MaterialMenu getMenu() {
        return menu;
    }
}
