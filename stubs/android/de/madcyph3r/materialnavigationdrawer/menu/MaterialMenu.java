package de.madcyph3r.materialnavigationdrawer.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MaterialNavigationDrawer library's menu: the drawer's items in the order added
 * (MaterialItemSectionFragment, MaterialItemSectionActivity, MaterialItemDevisor).
 */
public class MaterialMenu {

    private final List<Object> items = new ArrayList<>();

    public void add(Object item) {
        items.add(item);
    }

    public List<Object> getItems() {
        return items;
    }
}
