package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics screen-view hit builder (stubs/), under the short name the app calls.
 */
public class g {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		return hit;
	}
}
