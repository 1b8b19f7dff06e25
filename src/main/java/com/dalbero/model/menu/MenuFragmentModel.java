package com.dalbero.model.menu;

/**
 * A preset menu category: its display name and a short code, e.g. "SOUPS" and "sp".
 */
public class MenuFragmentModel {

    private String name;
    private String code;

    public MenuFragmentModel(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
