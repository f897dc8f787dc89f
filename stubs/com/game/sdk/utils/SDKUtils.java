package com.game.sdk.utils;

import android.content.Context;

/**
 * Stand-in for an outside SDK's helper that cannot be had here. init keeps the context it is
 * handed, which the game leaves null.
 */
public class SDKUtils {
	private static SDKUtils instance;
	private Context context;

	public static SDKUtils getInstance() {
		if (instance == null)
			instance = new SDKUtils();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
