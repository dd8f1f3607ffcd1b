/*
 * Holds one string for the whole process in a static field. The field is null until set and is not
 * synchronized.
 */
package com.jalvotra.util;

public class SharedStringHolder {
	
	private static String sharedValue;

	public static String getSharedValue() {
		return sharedValue;
	}

	public static void setSharedValue(String sharedValue) {
		SharedStringHolder.sharedValue = sharedValue;
	}

}
