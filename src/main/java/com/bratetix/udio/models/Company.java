// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * A company the user can belong to, as listed by the server ("Id", "Name").
 */
public class Company {

    private String id;
    private String name;

    public Company(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
