// Stand-in for the B4A runtime: the activity, which loads layouts and raises their views' events.
package anywheresoftware.b4a.objects;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper {
	private final BALayout layout;

	public ActivityWrapper(BA ba, String name) {
		layout = ba.layout;
	}

	/**
	 * Inflates an Android XML layout resource named in lower case, whereas B4A's LoadLayout reads
	 * a .bal layout file from the app's assets.
	 */
	public void LoadLayout(String layoutFile, BA ba) throws Exception {
		int id = ba.activity.getResources().getIdentifier(layoutFile.toLowerCase(BA.cul), "layout",
				ba.activity.getPackageName());
		int i = layout.getChildCount();
		LayoutInflater.from(ba.activity).inflate(id, layout, true);
		// Only TextViews read android:enabled themselves, so it is set here on each view of the layout.
		XmlResourceParser xml = ba.activity.getResources().getLayout(id);
		for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
			if (event != XmlResourceParser.START_TAG || xml.getDepth() != 2)
				continue;
			View v = layout.getChildAt(i++);
			v.setEnabled(xml.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true));
			String name = String.valueOf(v.getTag());
			ViewWrapper w;
			try {
				w = (ViewWrapper) ba.activity.getClass().getField("_" + name).get(ba.activity);
			} catch (NoSuchFieldException e) {
				w = new ViewWrapper();
			}
			w.view = v;
			v.setId(++ViewWrapper.lastId);
			if (v instanceof Spinner) {
				Spinner s = (Spinner) v;
				s.setAdapter(new ArrayAdapter<Object>(ba.activity, android.R.layout.simple_spinner_item));
				s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The selection the spinner shows: a report of it again is no pick.
					private int shown;

					public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
						if (position == shown)
							return;
						shown = position;
						ba.raiseEvent(s, name + "_itemclick", position, parent.getItemAtPosition(position));
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else
				v.setOnClickListener(view -> ba.raiseEvent(view, name + "_click"));
		}
	}

	public int getNumberOfViews() {
		return layout.getChildCount();
	}

	public ViewWrapper GetView(int index) {
		ViewWrapper w = new ViewWrapper();
		w.view = layout.getChildAt(index);
		return w;
	}
}
