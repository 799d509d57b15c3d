// Stand-in for Amazon's ads registration: no ad network here, so the app key is not sent anywhere.
package com.amazon.device.ads;

public class AdRegistration {
	public static void setAppKey(String appKey) {
	}
}
