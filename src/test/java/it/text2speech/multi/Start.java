/*
 * Plays the app once as a manual run. It starts main, reports the engine ready, picks a spinner
 * language if -Dlang is given, then types -Dtext (or "Hello") and clicks speak. It prints the B4A
 * log, the view count, the engine's language and spoken text, the latest toast and the message box
 * text.
 */
package it.text2speech.multi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Runs main as a phone would: mvn -q test -Dtest=Start -Dtext="Ciao a tutti" -Dlang=IT */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Unlike MainTest, "es" is available here and "is" is not.
		for (String language : new String[] { "en", "it", "fr", "de", "es" })
			ShadowTextToSpeech.addLanguageAvailability(new Locale(language));
		main m = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// endsWith is case-sensitive: "IT" matches "Italiano\tIT", but Icelandic needs "Is". Entry
		// 0 is skipped, and when several entries match, the last one stays selected.
		String lang = System.getProperty("lang");
		if (lang != null) {
			Spinner spinner = (Spinner) m.layout.findViewWithTag("spinner1");
			for (int i = 1; i < spinner.getCount(); i++)
				if (spinner.getItemAtPosition(i).toString().endsWith(lang))
					spinner.setSelection(i);
			// Runs the spinner's queued selection report, which raises the pick event.
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) m.layout.findViewWithTag("text1")).setText(System.getProperty("text", "Hello"));
		m.layout.findViewWithTag("button1").performClick();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("B4A"))
			System.out.println(item.msg);
		System.out.println("views: " + m.layout.getChildCount());
		System.out.println("language: " + shadowOf(engine).getCurrentLanguage());
		System.out.println("spoken: " + shadowOf(engine).getLastSpokenText());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// Prints null when no box was ever shown.
		System.out.println("message box: " + (box == null ? null : shadowOf(box).getMessage()));
	}
}
