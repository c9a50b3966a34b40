package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (stubs/). No ad loads here, so it is never called.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
