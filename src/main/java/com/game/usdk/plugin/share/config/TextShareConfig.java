/*
 * Text share content passed to IShareType.textShare: the text and a description, both null until
 * their setters are called.
 */
package com.game.usdk.plugin.share.config;

/**
 * 文本分享
 */
public class TextShareConfig extends BaseShareConfig {

    private String content;
    private String desc;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
