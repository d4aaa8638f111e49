package com.quaralia.ui.widget.popmenu;

/**
 * A card's pop-up menu (the cards take it as a parameter only).
 */
public class PopMenu {
}
