/*
 * Registers the Amazon ad key from a string resource, starts Crashlytics through Fabric and
 * initializes Google mobile ads once, when the application process is created.
 */
package us.sytalin.straightouttamememaker;

import android.app.Application;

import com.amazon.device.ads.AdRegistration;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AdRegistration.setAppKey(getString(R.string.amazon_ad_id));

		Fabric.with(this, new Crashlytics());

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
	}
}
