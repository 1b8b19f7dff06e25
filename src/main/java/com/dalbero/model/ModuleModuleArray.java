/*
 * Wraps a list of module records. The field has no initializer, so the getter returns null until
 * the setter is called.
 */
package com.dalbero.model;

import java.util.ArrayList;

public class ModuleModuleArray {

    ArrayList<ModuleModel> moduleModelArrayList;

    public ArrayList<ModuleModel> getModuleModelArrayList() {
        return moduleModelArrayList;
    }

    public void setModuleModelArrayList(ArrayList<ModuleModel> moduleModelArrayList) {
        this.moduleModelArrayList = moduleModelArrayList;
    }

}
