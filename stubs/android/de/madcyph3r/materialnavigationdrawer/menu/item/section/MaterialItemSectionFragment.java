package de.madcyph3r.materialnavigationdrawer.menu.item.section;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the MaterialNavigationDrawer library's fragment item: a drawer row with a title that
 * shows its support Fragment in the content area and its action-bar title.
 */
public class MaterialItemSectionFragment {

    private final String title;
    private final Fragment fragment;
    private final String actionBarTitle;

    public MaterialItemSectionFragment(Context context, String title, Fragment fragment, String actionBarTitle) {
        this.title = title;
        this.fragment = fragment;
        this.actionBarTitle = actionBarTitle;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }
}
