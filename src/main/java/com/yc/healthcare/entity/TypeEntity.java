package com.yc.healthcare.entity;

/**
 * A sound of the meditation grid: its name, drawable icon (-1 for a blank tile) and audio URL,
 * which is fetched on first play.
 */
public class TypeEntity {
    public String name;
    public String ypUrl;
    public int id;
    public int icon;
    public int type;

    public TypeEntity(String name, String ypUrl, int icon, int type) {
        this.name = name;
        this.ypUrl = ypUrl;
        this.icon = icon;
        this.type = type;
    }

    public TypeEntity(String name, int id, int icon, int type) {
        this(name, "", icon, type);
        this.id = id;
    }
}
