/*
 * A mutable bean filled field by field through setters: category entries use the id, name and
 * thumb, while promo entries carry a DudeModel.
 */
package com.obmevio.freeringtone.data.model;

import creactivetoolsever.bananaone.data.model.DudeModel;

/** A catalogue category from the server, or a promo entry holding a DudeModel. */
public class Category {
    /**
     * Every field stays null until its setter is called.
     */
    private String catId;
    private String name;
    private String thumb;
    private DudeModel dudeModel;

    public String getCatId() { return catId; }
    public void setCatId(String catId) { this.catId = catId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public DudeModel getDudeModel() { return dudeModel; }
    public void setDudeModel(DudeModel dudeModel) { this.dudeModel = dudeModel; }
}
