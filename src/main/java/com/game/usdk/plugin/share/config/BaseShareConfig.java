package com.game.usdk.plugin.share.config;

/**
 * 分享内容配置的基类，具体类型见 TextShareConfig、ImageShareConfig、UrlShareConfig、MiniProgramShareConfig
 */
public abstract class BaseShareConfig {
}
