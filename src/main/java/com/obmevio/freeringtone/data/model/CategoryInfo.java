package com.obmevio.freeringtone.data.model;

/** One library tab and whether it is shown. */
public class CategoryInfo {
    public enum Category { SONGS, ALBUMS, ARTISTS, GENRES }

    public Category category;
    public boolean visible;

    public CategoryInfo(Category category, boolean visible) {
        this.category = category;
        this.visible = visible;
    }
}
