/*
 * Logging hook whose log method discards its tag and message.
 */
package com.minenia.girlsscheduler.android;

public class DebugLog {
	public static void log(String tag, Object message)
	{
	}
}
