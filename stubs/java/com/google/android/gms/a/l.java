package com.google.android.gms.a;

import java.util.Map;

/**
 * Stand-in for the analytics tracker (stubs/), under the short name the app calls. It keeps the
 * screen name it is given and sends hits nowhere.
 */
public class l {
	public String screenName;

	public void c(boolean enable) {
	}

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
	}
}
