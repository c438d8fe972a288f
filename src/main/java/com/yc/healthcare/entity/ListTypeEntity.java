package com.yc.healthcare.entity;

/**
 * A tab: its name and the path it loads (a category id or an asset file).
 */
public class ListTypeEntity {
    public String name;
    public String path;

    public ListTypeEntity() {
    }

    public ListTypeEntity(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
