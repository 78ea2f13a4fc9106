/*
 * Model of one second-level row: a name, a numeric id and a selected flag. LifeMultilevelListView
 * sets the flag, and SubAdapter reads it to show or hide the row's icon.
 */
package com.dk.life.module.common.view.multileveList.model;

public class Item {

    private String name;

    private int id;

    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void clearName() {
        this.name = null;
    }
}
