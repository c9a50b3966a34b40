/*
 * Lists three tracker kinds: app, global and ecommerce.
 */
package com.minenia.girlsscheduler.android;

public enum TrackerType {
	  APP_TRACKER,
	  GLOBAL_TRACKER,
	  ECOMMERCE_TRACKER,
	}
