// Stand-in for the B4A runtime: wraps one view of a loaded layout.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ViewWrapper {
	public static int lastId;
	protected View view;

	public void setEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}
}
