// Stand-in for the UC Gism SDK's GismEventBuilder (com.gism.sdk.GismEventBuilder): not the real SDK; it collects
// the values of one register, pay, role or upgrade event for the GismSDK stand-in to log and record.
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        values.put("isRegisterSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        values.put("registerType", type);
        return this;
    }

    public GismEventBuilder contentNum(int num) {
        values.put("contentNum", num);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        values.put("isPaySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        values.put("payAmount", amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        values.put("level", level);
        return this;
    }

    public GismEvent build() {
        return new GismEvent(name, new LinkedHashMap<>(values));
    }
}
