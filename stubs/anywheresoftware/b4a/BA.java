// Stand-in for the B4A runtime: runs main's subs by event name.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	public static Context applicationContext;
	public final Activity activity;
	public final BALayout layout;
	public WeakReference<BA> activityBA;
	private final BA processBA;
	private final HashMap<String, Method> htSubs = new HashMap<String, Method>();
	private boolean activityPaused;

	public BA(Context context, BALayout layout, BA processBA, String packageName, String className) {
		applicationContext = context.getApplicationContext();
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.layout = layout;
		this.processBA = processBA;
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()))
				htSubs.put(m.getName(), m);
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey("_" + sub.toLowerCase(cul));
	}

	public void setActivityPaused(boolean paused) {
		activityPaused = paused;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
			Object... params) {
		if (processBA != null)
			return processBA.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissing, params);
		if (activityPaused && !allowDuringPause)
			return null;
		Method sub = htSubs.get("_" + event.toLowerCase(cul));
		if (sub == null) {
			if (throwErrorIfMissing)
				throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		try {
			return sub.invoke(null, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the B4A runtime, which passes an activity result on to the object that started that
	 * activity, this stub drops every result it gets.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing in this app waits for an activity result.
	}
}
