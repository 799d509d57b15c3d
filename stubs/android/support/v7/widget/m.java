// Stand-in for the support library's compat EditText (AppCompatEditText), which no registry here serves.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class m extends EditText {
	public m(Context context) {
		super(context);
	}

	public m(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public m(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
