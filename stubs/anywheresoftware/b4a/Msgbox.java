// Stand-in for the B4A runtime: the message box that is open, if any.
package anywheresoftware.b4a;

import android.app.AlertDialog;

public class Msgbox {
	public static boolean isDismissing;
	public static AlertDialog dialog;

	public static void dismiss(boolean addToWaitingList) {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
