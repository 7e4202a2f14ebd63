package com.game.usdk.plugin.share.config;

/**
 * 小程序分享（暂无可配置项）
 */
public class MiniProgramShareConfig extends BaseShareConfig {
}
