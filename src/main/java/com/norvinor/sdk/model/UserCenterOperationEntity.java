package com.norvinor.sdk.model;

/**
 * One entry of the float menu, known by its display name.
 */
public class UserCenterOperationEntity {
    /**
     * Set only in the constructor and has no setter, so the name cannot change afterwards.
     */
    private String Name;

    public UserCenterOperationEntity(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }
}
