/*
 * No-op share callback; ShareCore falls back to it, and shareFromJS extends it.
 */
package com.game.usdk.plugin.share;

public class DefaultShareCallback implements IShareCallback {
    @Override
    public void shareSuccess() {

    }

    @Override
    public void shareFail(int code, String msg) {

    }
}
