package de.madcyph3r.materialnavigationdrawer.menu.item.section;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the MaterialNavigationDrawer library's activity item: a drawer row with a title that
 * starts its intent.
 */
public class MaterialItemSectionActivity {

    private final String title;
    private final Intent intent;

    public MaterialItemSectionActivity(Context context, String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
