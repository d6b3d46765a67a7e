package com.lorlabex.connect;

import java.util.ArrayList;

/**
 * The groups of getAppGroups as parallel lists: entry i of each list is the same group. Setters
 * append.
 */
public class GroupData {

    private ArrayList<String> id = new ArrayList<>();
    private ArrayList<String> name = new ArrayList<>();

    public ArrayList<String> getId() {
        return id;
    }

    public void setId(String id) {
        this.id.add(id);
    }

    public ArrayList<String> getName() {
        return name;
    }

    public void setName(String name) {
        this.name.add(name);
    }
}
