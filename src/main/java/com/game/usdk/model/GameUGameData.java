/*
 * Mutable holder for one role report: an int type code, zone and role identity, level, balance and
 * power numbers, and many string fields for times, coins, products and ranking. String fields
 * start empty and numeric ones at zero. Only the first twelve fields have setters; the later
 * string fields have getters only, so within this class they keep their empty default.
 */
package com.game.usdk.model;

/**
 * 角色数据上报内容。dataType：1000 默认、1001 选服、1002 创角、1003 进入游戏、1004 升级、
 * 1005 退出、1006 元宝消耗、1007 战力变化、3000 自定义
 */
public class GameUGameData {

    /**
     * Not validated: any int is accepted, and a new object starts at 0 rather than one of the
     * listed codes.
     */
    private int dataType;
    private String zoneId = "";//区服ID
    private String zoneName = "";//区服名称
    private String roleId = "";
    private String roleName = "";
    private int roleLevel;
    /**
     * Kept as an int, while the coin totals further down are strings.
     */
    private int balance;//余额
    private String vipLevel = "";
    private String partyName = "";//帮派
    /**
     * A long, so power above 2147483647 is held without overflow.
     */
    private long power;//战力
    private String roleCTime = "";//角色创建时间
    private String roleLevelMTime = "";//角色升级时间

    /**
     * This field and all below it have getters but no setters here.
     */
    private String extData = "";
    private String roleBronLevel = "";//转生等级
    private String roleType = "";
    private String totleCoin = "";//总充值
    private String remainCoin = "";//剩余
    private String consumeCoin = "";//消耗
    private String consumeTime = "";
    private String productId = "";//商品ID
    private String productName = "";
    private String productPrice = "";
    private String ranking = "";//战力排名
    private String powerChangeTime = "";
    private String pdata = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        // Null is stored as given, replacing the empty default; the other string setters behave
        // the same.
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Any int is stored unchanged, including negatives.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getExtData() {
        return extData;
    }

    public String getRoleBronLevel() {
        return roleBronLevel;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getTotleCoin() {
        return totleCoin;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public String getConsumeCoin() {
        return consumeCoin;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRanking() {
        return ranking;
    }

    public String getPowerChangeTime() {
        return powerChangeTime;
    }

    public String getPdata() {
        return pdata;
    }

    @Override
    public String toString() {
        // Prints only the twelve fields that have setters; extData and the coin, product, ranking
        // and time fields below it are left out.
        return "GameUGameData{dataType=" + dataType
                + ", zoneId='" + zoneId + "', zoneName='" + zoneName
                + "', roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel=" + roleLevel + ", balance=" + balance
                + ", vipLevel='" + vipLevel + "', partyName='" + partyName
                + "', power=" + power + ", roleCTime='" + roleCTime
                + "', roleLevelMTime='" + roleLevelMTime + "'}";
    }
}
