// Stand-in for Amazon's banner view: a plain view that shows its background; it loads no ads.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {
	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
