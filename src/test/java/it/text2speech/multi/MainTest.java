/*
 * Robolectric tests that drive the activity main through its lifecycle on top of the runtime
 * stubs. start builds and resumes the activity and runs its queued looper work. Because the shadow
 * engine never finishes starting up by itself, ready calls its init listener by hand. Tests then
 * click views found by tag and check the shadow engine, toasts, dialogs and the "B4A" log.
 * freshProcess resets main's statics before each test, so every test begins as the first start of
 * a process.
 */
package it.text2speech.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.Msgbox;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private static final String[] TAGS = { "text1", "button1", "spinner1", "imageview1", "imageview2", "imageview3",
			"imageview4", "imageview5" };
	private ActivityController<main> controller;
	private main m;

	/**
	 * Resets the statics main keeps between instances, so isFirst, previousOne and the private
	 * processGlobalsRun (reached by reflection) look like a fresh process. Renaming that field
	 * makes getDeclaredField throw, and every test then fails here. "is" is added so the spinner
	 * test's Icelandic pick finds a language.
	 */
	@Before
	public void freshProcess() throws Exception {
		main.isFirst = true;
		main.previousOne = null;
		Msgbox.dialog = null;
		Field run = main.class.getDeclaredField("processGlobalsRun");
		run.setAccessible(true);
		run.set(null, false);
		// The engine has every flag's language but Spanish.
		for (String language : new String[] { "en", "it", "fr", "de", "is" })
			ShadowTextToSpeech.addLanguageAvailability(new Locale(language));
	}

	/**
	 * setup runs create, start and resume. idleFor then runs anything queued on the main looper
	 * for the next 10 ms, so work posted during startup is done before the views are read.
	 */
	private main start() {
		controller = Robolectric.buildActivity(main.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return m = controller.get();
	}

	/**
	 * Looks up the most recently built engine on every call, because a pause followed by a resume
	 * replaces it.
	 */
	private ShadowTextToSpeech engine() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	/**
	 * The shadow never reports the engine ready, so this calls the listener directly. Through the
	 * TTS stub, that raises the ready event with true only for SUCCESS.
	 */
	private void ready(int status) {
		engine().getOnInitListener().onInit(status);
	}

	private View view(String tag) {
		return m.layout.findViewWithTag(tag);
	}

	private EditText type(String text) {
		EditText field = (EditText) view("text1");
		field.setText(text);
		return field;
	}

	/**
	 * Relies on the layout's children being in TAGS order. Each failure names its tag.
	 */
	private void assertEnabled(boolean enabled) {
		for (int i = 0; i < TAGS.length; i++)
			assertEquals(TAGS[i], enabled, m.layout.getChildAt(i).isEnabled());
	}

	/**
	 * Needs an exact match on a message that Common.Log wrote under the "B4A" tag.
	 */
	private boolean logged(String line) {
		return ShadowLog.getLogsForTag("B4A").stream().anyMatch(item -> item.msg.equals(line));
	}

	/**
	 * Checks that the children come in TAGS order and start disabled. The spinner holds 137
	 * entries: a blank one first, then names ending in a two-letter code after a tab.
	 */
	@Test
	public void startLoadsTheLayoutDisabledUntilTheEngineIsReady() {
		start();
		assertEquals(TAGS.length, m.layout.getChildCount());
		for (int i = 0; i < TAGS.length; i++)
			assertEquals(TAGS[i], m.layout.getChildAt(i).getTag());
		assertEnabled(false);
		Spinner spinner = (Spinner) view("spinner1");
		assertEquals(137, spinner.getCount());
		assertEquals("   ", spinner.getItemAtPosition(0));
		assertEquals("Abkhazian \tAB", spinner.getItemAtPosition(1));
		assertEquals("Italiano\tIT", spinner.getItemAtPosition(55));
		assertEquals("Zulu\t \tZU", spinner.getItemAtPosition(136));
	}

	/**
	 * Text typed before the engine is ready is spoken as soon as ready arrives.
	 */
	@Test
	public void readyEnablesEveryViewAndSpeaksTextAlreadyTyped() {
		start();
		type("Hello");
		ready(TextToSpeech.SUCCESS);
		assertEnabled(true);
		assertEquals("Hello", engine().getLastSpokenText());
	}

	/**
	 * An engine that fails to start leaves a "Warning" box, and every view stays disabled.
	 */
	@Test
	public void failedEngineWarnsAndLeavesTheViewsDisabled() {
		start();
		ready(TextToSpeech.ERROR);
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TTS engine not found on device!", shadowOf(box).getMessage());
		assertEquals("Warning", shadowOf(box).getTitle());
		assertEnabled(false);
	}

	/**
	 * A click on an empty field speaks nothing. The spoken text is flushed, not queued, and
	 * selecting all of "Buongiorno" gives the range 0 to 10.
	 */
	@Test
	public void speakHandsTheTypedTextToTheEngineAndSelectsIt() {
		start();
		ready(TextToSpeech.SUCCESS);
		view("button1").performClick();
		assertNull(engine().getLastSpokenText());
		EditText field = type("Buongiorno");
		view("button1").performClick();
		assertEquals("Buongiorno", engine().getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, engine().getQueueMode());
		assertEquals(0, field.getSelectionStart());
		assertEquals(10, field.getSelectionEnd());
	}

	/**
	 * The flags map in order to en, it, fr, de and es. Only es was never made available, so the
	 * toast count stays 0 until the fifth click, where it becomes 1. The shadow still records es
	 * as the language.
	 */
	@Test
	public void flagsSetTheirLanguageAndToastOneTheEngineLacks() {
		start();
		ready(TextToSpeech.SUCCESS);
		String[] languages = { "en", "it", "fr", "de", "es" };
		for (int i = 0; i < languages.length; i++) {
			view("imageview" + (i + 1)).performClick();
			assertEquals(new Locale(languages[i]), engine().getCurrentLanguage());
			assertEquals(i == 4 ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals("Language not found on device!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Entry 49 gives "is", which is available. Entry 56 gives "ja", which is missing, so one
	 * toast. Entry 0 gives two spaces, so a second toast. Entry 0 comes last because the listener
	 * skips a report of the position already shown, and that starts at 0. idle lets the spinner's
	 * queued selection report run.
	 */
	@Test
	public void spinnerPickSetsTheLastTwoLettersLoweredAndToastsTheBlankOrALackingOne() {
		start();
		ready(TextToSpeech.SUCCESS);
		Spinner spinner = (Spinner) view("spinner1");
		int[] picks = { 49, 56, 0 }; // "Icelandic \tIs", "Japanese \tJA", "   "
		String[] languages = { "is", "ja", "  " };
		for (int i = 0; i < picks.length; i++) {
			spinner.setSelection(picks[i]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(new Locale(languages[i]), engine().getCurrentLanguage());
			assertEquals(i, ShadowToast.shownToastCount());
		}
		assertEquals("Language not found on device!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Pausing shuts the engine down and closes the warning box. Resuming builds a new engine, and
	 * once it is ready it speaks the text still in the field.
	 */
	@Test
	public void pauseReleasesTheEngineAndClosesTheBoxAndResumeSpeaksAgain() {
		start();
		ready(TextToSpeech.ERROR);
		type("Again");
		ShadowTextToSpeech first = engine();
		controller.pause();
		assertTrue(first.isShutdown());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(first, engine());
		ready(TextToSpeech.SUCCESS);
		assertEquals("Again", engine().getLastSpokenText());
	}

	/**
	 * Only creates and then pauses, so no layout is ever loaded. No Pause line may be logged.
	 */
	@Test
	public void pauseBeforeTheFirstLayoutRaisesNothing() {
		Robolectric.buildActivity(main.class).create().pause();
		assertFalse(ShadowLog.getLogsForTag("B4A").stream().anyMatch(item -> item.msg.contains("Pause")));
	}

	/**
	 * Back needs both DOWN and UP to finish the activity. The pause after it then reports
	 * UserClosed = true.
	 */
	@Test
	public void backClosesMainAndItsPauseReportsUserClosed() {
		start();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
		controller.pause();
		assertTrue(logged("** Activity (main) Pause, UserClosed = true **"));
	}

	/**
	 * A second start while the first instance is paused finishes that instance and logs isFirst =
	 * false. Its layout again holds exactly 8 views, not 16.
	 */
	@Test
	public void secondStartFinishesThePausedInstanceAndLoadsTheLayoutAgain() {
		main first = start();
		controller.pause();
		start();
		assertTrue(first.isFinishing());
		assertTrue(logged("** Activity (main) Create, isFirst = false **"));
		assertEquals(TAGS.length, m.layout.getChildCount());
	}

	/**
	 * With no items handed in, onCreateOptionsMenu returns false. After addMenuItem it returns
	 * true and shows the item's title.
	 */
	@Test
	public void optionsMenuShowsOnlyTheItemsHandedIn() {
		start();
		Menu menu = new RoboMenu(m);
		assertFalse(m.onCreateOptionsMenu(menu));
		m.addMenuItem(new B4AMenuItem("About", null, "mnuAbout"));
		assertTrue(m.onCreateOptionsMenu(menu));
		assertEquals("About", menu.getItem(0).getTitle());
	}
}
