/*
 * Fallback scene for unmapped scene ids: init does nothing, and shares only log.
 */
package com.game.usdk.plugin.share.scene;

import android.content.Context;

import com.game.usdk.plugin.share.config.ShareOptions;

public class DefaultShare extends BaseShareScene {

    @Override
    public void init(Context context, ShareOptions shareOptions) {

    }

}
