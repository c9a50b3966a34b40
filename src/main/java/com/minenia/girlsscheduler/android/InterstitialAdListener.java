package com.minenia.girlsscheduler.android;

import com.google.android.gms.ads.AdListener;

/**
 * The interstitial is shown in place of going back, so closing it goes back.
 */
class InterstitialAdListener extends AdListener {
	final MainActivity activity;

	InterstitialAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.finish();
	}
}
