package com.norvinor.sdk.model;

/**
 * One name and value row of a table.
 */
public class ValueNameDomain {
    /**
     * Both fields are set only in the constructor and have no setters.
     */
    private String Name;
    private String Value;

    public ValueNameDomain(String name, String value) {
        Name = name;
        Value = value;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
