package com.dralato.release.model;

/**
 * 游戏角色信息
 */
public class GameInfo {
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;

    public GameInfo(String roleId, String roleName, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
