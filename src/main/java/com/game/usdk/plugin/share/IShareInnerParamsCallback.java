/*
 * Receives options that lack an app id, so the implementer can supply the missing share
 * parameters.
 */
package com.game.usdk.plugin.share;

import com.game.usdk.plugin.share.config.ShareOptions;

public interface IShareInnerParamsCallback {
    void requestShareParams(ShareOptions shareOptions);
}
