// Stand-in for the crash reporting start-up call: no reporting service here, so it does nothing.
package a.a.a.a;

import android.content.Context;

public class c {
	public static void a(Context context, com.b.a.a_2 kit) {
	}
}
