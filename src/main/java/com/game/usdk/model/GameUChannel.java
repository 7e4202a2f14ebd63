/*
 * Holds channel and ad source fields as public strings defaulting to empty, and merges the current
 * channel into request parameter maps. The channel comes from DataReportManager, and the merge
 * adds only keys the map lacks, turning null fields into empty strings.
 */
package com.game.usdk.model;

import com.game.usdk.manager.DataReportManager;

import java.util.Map;

/**
 * 渠道信息：分发渠道、广告来源等，随上报一起发送（公开字段，fastjson 按字段名序列化）
 */
public class GameUChannel {

    public String c_game_id = "";//应用分发商渠道（子游戏ID）
    public String fx_c_game_id = "";//推广子渠道
    public String pt_code = "";//应用分发渠道-新渠道系统
    public String referer = "";//应用分发渠道
    public String referer_type = "";//应用分发商渠道
    public String referer_param = "";//广告落地页中的refer_param参数
    public String ad_param = "";//广告链接中的ad_param参数
    public String ad_type = "";//广告链接中的ad_type参数
    public String bid = "";//广告链接中的bid参数
    public String lid = "";//广告链接中的lid参数
    public String pt_type = "";//游戏功能优化id
    public String third_platform = "";
    public String plat_form = "";
    public String browser = "";

    /**
     * 把当前渠道信息（DataReportManager 中保存的）补进请求参数；已有的键不覆盖，未设置渠道时不做任何事
     */
    public static void wrapperChannelData(Map<String, String> params) {
        // Fetched before the null checks; when no channel is stored, or params is null, the method
        // returns without changing anything.
        GameUChannel channel = DataReportManager.getInstance().getGameChannel();
        if (params == null || channel == null) {
            return;
        }
        put(params, "c_game_id", channel.c_game_id);
        put(params, "fx_c_game_id", channel.fx_c_game_id);
        put(params, "pt_code", channel.pt_code);
        put(params, "referer", channel.referer);
        put(params, "referer_type", channel.referer_type);
        put(params, "referer_param", channel.referer_param);
        put(params, "ad_param", channel.ad_param);
        put(params, "ad_type", channel.ad_type);
        put(params, "bid", channel.bid);
        put(params, "lid", channel.lid);
        put(params, "pt_type", channel.pt_type);
        put(params, "third_platform", channel.third_platform);
        put(params, "plat_form", channel.plat_form);
        put(params, "browser", channel.browser);
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Existing keys win: a map whose referer is already x keeps x whatever the channel holds.
        // A key mapped to null still counts as present and is not filled.
        if (!params.containsKey(key)) {
            params.put(key, value == null ? "" : value);
        }
    }
}
