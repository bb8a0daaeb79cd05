/*
 * Pairs a permission name with the text that explains it; both are given in the constructor and
 * can be replaced later through the setters.
 */
package com.norvinor.sdk.model;

public class PermissionEntity {
    private String Name;
    private String Explain;

    /**
     * Stores both arguments as given, including null.
     */
    public PermissionEntity(String name, String explain) {
        this.Name = name;
        this.Explain = explain;
    }

    public String getExplain() {
        return Explain;
    }

    public String getName() {
        return Name;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public void setName(String name) {
        Name = name;
    }
}
