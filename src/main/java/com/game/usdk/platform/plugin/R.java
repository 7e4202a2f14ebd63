package com.game.usdk.platform.plugin;

public final class R {
	private R() {

	}
}
