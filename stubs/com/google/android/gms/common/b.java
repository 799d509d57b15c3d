// Stand-in for Play services' availability check: 0 (success) when the Play services package is
// installed on the device, 1 (missing) when it is not.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
	private static final b instance = new b();

	public static b a() {
		return instance;
	}

	public int a(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
}
