// Stand-in for the B4A runtime: the keywords main uses.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

import java.util.Arrays;
import java.util.List;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;

	public static void Log(String message) {
		android.util.Log.i("B4A", message);
	}

	public static List<Object> ArrayToList(Object[] array) {
		return Arrays.asList(array);
	}

	public static void ToastMessageShow(String message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns at once, whereas B4A's Msgbox is modal and waits until the box is closed.
	 */
	public static void Msgbox(String message, String title, BA ba) {
		Msgbox.dialog = new AlertDialog.Builder(ba.activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
