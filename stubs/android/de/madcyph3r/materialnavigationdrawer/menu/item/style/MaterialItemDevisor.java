package de.madcyph3r.materialnavigationdrawer.menu.item.style;

/**
 * Stand-in for the MaterialNavigationDrawer library's separator: the drawer draws a thin line in its
 * place.
 */
public class MaterialItemDevisor {
}
