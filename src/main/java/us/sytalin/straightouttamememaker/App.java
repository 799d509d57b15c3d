package us.sytalin.straightouttamememaker;

import a.a.a.a.c;

import android.app.Application;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.MobileAds;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AdRegistration.setAppKey(getString(R.string.amazon_ad_id));

		c.a(this, new com.b.a.a_2());

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
	}
}
