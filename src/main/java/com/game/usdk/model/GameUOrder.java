/*
 * Holds the order details a game fills in before payment; Platform.payPlatform receives one along
 * with the server's order number and pay data. The class only stores values: each field has a
 * plain getter and setter with no checks, so any checking or formatting of amounts, IDs and the
 * signature happens wherever the order is read. String fields start as empty strings and numeric
 * fields as zero. An order built without calling every setter therefore still returns non-null
 * strings, unless a setter was given null.
 */
package com.game.usdk.model;

/**
 * 游戏下单信息：由游戏传入，SDK 据此向服务端创建订单
 */
public class GameUOrder {

    private String cpOrderId = "";//游戏订单号
    private String productId = "";//游戏商品ID
    private String productName = "";//游戏商品名称
    /**
     * This is a primitive float, so it reads 0.0 until set; an amount of 6 yuan is stored as 6.0f.
     */
    private float realPayMoney;//实际支付金额（元）
    /**
     * It is stored exactly as given; nothing here links it to realPayMoney or checks that it is
     * positive.
     */
    private int radio;//充值比例
    private int serverId;//区服ID
    private String serverName = "";//区服名称
    private String roleId = "";//角色ID
    private String roleName = "";//角色名称
    private String orderTime = "";//订单创建时间
    private String sign = "";//游戏服务端签名
    private String childGameId = "";//子游戏ID
    private String ext = "";//扩展字段，原样透传

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public int getRadio() {
        return radio;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChildGameId() {
        return childGameId;
    }

    public void setChildGameId(String childGameId) {
        this.childGameId = childGameId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
