// Stand-in for the B4A runtime: the activity's root view, showing the loaded views one under another.
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.LinearLayout;

public class BALayout extends LinearLayout {
	public BALayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public static void setDeviceScale(float scale) {
		// The layouts are Android XML in dp, which Android scales itself.
	}
}
