/*
 * Holds the id and display name of a role and of its server as four strings. Each field is read
 * and written through its own getter and setter with no checks, so any field left unset stays
 * null.
 */
package com.norvinor.sdk.model;

/**
 * The game role an order or a report is made for.
 */
public class RoleUserInfo {
    private String RoleId;
    private String RoleName;
    private String ServerId;
    private String ServerName;

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getServerId() {
        return ServerId;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }
}
