package com.dalbero.model;

/**
 * One tile of the home grid, built from an active module. icon is a drawable resource id (0 for
 * none), color a color resource id, target the short code that picks the screen to open, and
 * iconString the glyph shown in the icon font.
 */
public class HomeModel {

    private String title;
    private int icon;
    private String description;
    private String target;
    private int color;
    private String iconString;

    public HomeModel(String title, int icon, String description, String target, int color,
                     String iconString) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.target = target;
        this.color = color;
        this.iconString = iconString;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getTarget() {
        return target;
    }

    public int getColor() {
        return color;
    }

    public String getIconString() {
        return iconString;
    }
}
