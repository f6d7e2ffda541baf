/*
 * Holds the icon value and title for one row. Both fields are immutable.
 */
package com.obmevio.freeringtone.data.model;

/** A row of the set-as-default sheet. */
public class OptionItem {
    private final int icon;
    private final String title;

    public OptionItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() { return icon; }
    public String getTitle() { return title; }
}
