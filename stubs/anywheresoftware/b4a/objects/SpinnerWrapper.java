// Stand-in for the B4A runtime: wraps a Spinner.
package anywheresoftware.b4a.objects;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class SpinnerWrapper extends ViewWrapper {
	@SuppressWarnings("unchecked")
	public void AddAll(List<Object> items) {
		((ArrayAdapter<Object>) ((Spinner) view).getAdapter()).addAll(items);
	}
}
