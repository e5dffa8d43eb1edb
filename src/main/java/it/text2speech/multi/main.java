/*
 * The main screen of a text-to-speech app that speaks the text the user typed, in a language
 * chosen from a spinner or from five image taps. onCreate builds the process-wide BA once per
 * process, then polls every 5 ms until the layout has a size, and afterFirstLayout then raises the
 * globals, activity_create and activity_resume events in that order. Static state (mostCurrent,
 * processBA, the TTS engine) outlives each Activity instance, so the event handlers below reach
 * the current instance's views through mostCurrent. The TTS engine is released on pause and
 * initialized again on resume, and its ready event enables the views and speaks any pending text.
 */
package it.text2speech.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity {
	/**
	 * The instance whose views the event handlers use; onCreate and onResume set it, and onPause
	 * sets it to null.
	 */
	static main mostCurrent;
	/**
	 * Set once WaitForLayout has run afterFirstLayout, so a callback still queued for this layout
	 * does nothing.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, and passed to that
	 * handler as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = true;
    /**
     * Holds a paused instance that was not finishing, so the next onCreate can finish it; a weak
     * reference does not keep that Activity alive.
     */
    public static WeakReference<Activity> previousOne;

	public static Class<?> getObject() {
		return main.class;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared BA is built only for the first instance in the process; later instances reuse
        // it and close any older instance left behind by onPause.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "it.text2speech.multi", "main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                Common.Log("Killing previous instance (main).");
				p.finish();
			}
		}
		mostCurrent = this;
        processBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// The views have no size yet, so the rest of creation waits for WaitForLayout.
		BA.handler.postDelayed(new WaitForLayout(), 5);

	}
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A width of 0 means the layout has not been measured yet, so the check is posted
			// again for 5 ms later.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout parameters to the measured size before the layout is loaded into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "it.text2speech.multi", "main");
        
        // Held weakly so that the process-wide BA does not keep this Activity alive.
        processBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Process globals run only once per process, while globals run on every creation, which
        // gives each instance new view wrappers.
        initializeProcessGlobals();        
        initializeGlobals();
        ViewWrapper.lastId = 0;
        
        Common.Log("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If a newer instance took over during activity_create, the resume event is left to that
		// instance.
		if (this != mostCurrent)
			return;
        // Resume is raised here because onResume skips it while activityBA is still null.
        processBA.setActivityPaused(false);
        Common.Log("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        

	}
	@Override
	 public void addMenuItem(B4AMenuItem item) {
	 if (menuItems == null)
	  menuItems = new ArrayList<B4AMenuItem>();
	 menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	 super.onCreateOptionsMenu(menu);
	 if (menuItems == null)
	  return false;
	 for (B4AMenuItem bmi : menuItems) {
	  MenuItem mi = menu.add(bmi.title);
	  if (bmi.drawable != null)
	   mi.setIcon(bmi.drawable);
        // The event name is lowercased, so a click raises "<name>_click" with the item title as
        // the sender.
        mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
	 }
        
	 return true;
	 }	
 private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
	 private final String eventName;
	 public B4AMenuItemsClickListener(String eventName) {
		 this.eventName = eventName;
	 }
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		processBA.raiseEvent(item.getTitle(), eventName + "_click");
		return true;
	}
 }
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Whether an activity_keypress handler exists is looked up once for each instance and then
	 // cached.
	 if (onKeySubExist == null)
	 	onKeySubExist = processBA.subExists("activity_keypress");
	 if (onKeySubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A handler that returns true or nothing consumes the key; only false passes it on to
			// the default handling, such as Back.
			if (res == null || res == true) {
	        return true;
	        }
		}
	 return super.onKeyDown(keyCode, event);
 }
 private Boolean onKeySubExist = null;
	@Override
	public void onPause() {
		super.onPause();
        // A null _activity means afterFirstLayout never ran, so no pause event is raised for an
        // Activity that never received create.
        if (_activity == null)
            return;
		Msgbox.dismiss(true);
        Common.Log("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes any queued ResumeMessage do nothing.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
    @Override
	public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // For an Activity that already exists, resume is raised later from the message queue, and
        // only if it is still current.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	BA.handler.post(new ResumeMessage(mostCurrent));		}
        
        
    }
    private static class ResumeMessage implements Runnable {
 private final WeakReference<Activity> activity;
 public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
            // Skips the event if the Activity was paused or replaced between post and run.
            if (mostCurrent == null || mostCurrent != activity.get())
				return;
        processBA.setActivityPaused(false);
            Common.Log("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	    @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           // Passes results from started activities on to the shared BA.
           processBA.onActivityResult(requestCode, resultCode, data);
            
        }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	public static void initializeProcessGlobals() {
		if (processGlobalsRun)
			return;
		// The flag is set before the call, so a failing _process_globals is not tried again; its
		// checked exception is wrapped unchecked.
		processGlobalsRun = true;
		try {
			_process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
public Common __c = null;
public static TTS _tts1 = null;
public ButtonWrapper _button1 = null;
public EditTextWrapper _text1 = null;
public SpinnerWrapper _spinner1 = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout into the activity, then fills the spinner, where each entry is a name followed
// by tabs or spaces and a two-letter code.
mostCurrent._activity.LoadLayout("Text2Speech",mostCurrent.activityBA);
mostCurrent._spinner1.AddAll(Common.ArrayToList(new String[]{"   ", "Abkhazian \tAB", "Afar\t \t\tAA",
        "Afrikaans \tAF", "Albanian \tSQ", "Amharic \tAM", "Arabic\t \tAR", "Armenian \tHY", "Assamese \tAs",
        "Aymara\t \tAY", "Azerbaijani \tAZ", "Bashkir \tBA", "Basque\t \tEU", "Bengali, Bangla\tBN",
        "Bhutani \tDZ", "Bihari\t \tBH", "Bislama \tBI", "Breton\t \tBR", "Bulgarian \tBG", "Burmese \tMY",
        "Byelorussian \tBE", "Cambodian \tKM", "Catalan \tCA", "Chinese \tZH", "Corsican \tCO", "Croatian \tHR",
        "Czech\t \tCS", "Danish\t \tDA", "Dutch\t \tNL", "English\t\tEN", "Esperanto \tEO", "Estonian \tET",
        "Faeroese \tFO", "Fiji\t\tFJ", "Finnish \tFI", "French\t \tFR", "Frisian \tFY",
        "Gaelic (Scots Gaelic) GD", "Galician \tGL", "Georgian \tKA", "German\t \tDE", "Greek\t \tEL",
        "Greenlandic \tKL", "Guarani \tGN", "Gujarati \tGU", "Hausa\t \tHA", "Hebrew\t \tIW", "Hindi\t \tHI",
        "Hungarian \tHU", "Icelandic \tIs", "Indonesian \tIN", "Interlingua \tIA", "Interlingue \tIE",
        "Inupiak \tIK", "Irish\t \tGA", "Italiano\tIT", "Japanese \tJA", "Javanese \tJW", "Kannada \tKN",
        "Kashmiri \tKS", "Kazakh \tKK", "Kinyarwanda \tRW", "Kirghiz \tKY", "Kirundi \tRN", "Korean\t \tKO",
        "Kurdish \tKU", "Laothian \tLO", "Latin\t \tLA", "Latvian, Lettish LV", "Lingala \tLN",
        "Lithuanian \tLT", "Macedonian \tMK", "Malagasy \tMG", "Malay\t \tMS", "Malayalam \tML", "Maltese \tMT",
        "Maori\t \tMI", "Marathi \tMR", "Moldavian \tMO", "Mongolian \tMN", "Nauru\t \tNA", "Nepali\t \tNE",
        "Norwegian \tNO", "Occitan \tOC", "Oriya\t \tOR", "Oromo, Afan \tOM", "Pashto, Pushto \tPS",
        "Persian \tFA", "Polish\t \tPL", "Portuguese \tPT", "Punjabi \tPA", "Quechua \tQU",
        "Rhaeto-Romance \tRM", "Romanian \tRO", "Russian \tRU", "Samoan\t \tSM", "Sangro\t \tSG",
        "Sanskrit \tSA", "Serbian \tSR", "Serbo-Croatian \tSH", "Sesotho \tST", "Setswana \tTN", "Shona\t \tSN",
        "Sindhi\t \tSD", "Singhalese \tSI", "Siswati \tSS", "Slovak\t \tSK", "Slovenian \tSL", "Somali\t \tSO",
        "Spanish \tES", "Sudanese \tSU", "Swahili \tSW", "Swedish \tSV", "Tagalog \tTL", "Tajik\t \tTG",
        "Tamil\t \tTA", "Tatar\t \tTT", "Tegulu\t \tTE", "Thai\t \tTH", "Tibetan \tBO", "Tigrinya \tTI",
        "Tonga\t \tTo", "Tsonga\t \tTS", "Turkish \tTR", "Turkmen \tTK", "Twi\t \tTW", "Ukrainian \tUK",
        "Urdu\t \tUR", "Uzbek\t \tUZ", "Vietnamese \tVI", "Volapuk \tVO", "Welsh\t \tCY", "Wolof\t \tWO",
        "Xhosa\t \tXH", "Yiddish \tJI", "Yoruba\t \tYO", "Zulu\t \tZU"}));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// The engine is freed on every pause, so _activity_resume has to initialize it again.
_tts1.Release();
return "";
}
public static String  _activity_resume() throws Exception{
if (_tts1.IsInitialized()==Common.False) { 
// The event name TTS1 matches the _tts1_ready handler, which runs once the engine has finished
// initializing.
_tts1.Initialize(processBA,"TTS1");
 };
return "";
}
public static String  _button1_click() throws Exception{
// Empty text is not spoken; after speaking, all of the text is selected, so the next typing
// replaces it.
if (mostCurrent._text1.getText().length()>0) { 
_tts1.Speak(mostCurrent._text1.getText(),Common.True);
mostCurrent._text1.SelectAll();
 };
return "";
}
public static String  _globals() throws Exception{
// Creates new wrappers for the current instance; this runs through the globals event before
// activity_create loads the layout.
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._text1 = new EditTextWrapper();
mostCurrent._spinner1 = new SpinnerWrapper();
return "";
}
public static String  _imageview1_click() throws Exception{
// Each image handler requests a fixed language code with an empty country; only a false result is
// reported, with a toast.
if (_tts1.SetLanguage("en","")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _imageview2_click() throws Exception{
if (_tts1.SetLanguage("it","")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _imageview3_click() throws Exception{
if (_tts1.SetLanguage("fr","")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _imageview4_click() throws Exception{
if (_tts1.SetLanguage("de","")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _imageview5_click() throws Exception{
if (_tts1.SetLanguage("es","")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _process_globals() throws Exception{
// Created once per process, so the same TTS object is kept when the Activity is recreated.
_tts1 = new TTS();
return "";
}
public static String  _spinner1_itemclick(int _position,Object _value) throws Exception{
// the language code is the last two characters of the selected entry
String _lang = String.valueOf(_value).substring(String.valueOf(_value).length()-2).toLowerCase();
// For example, "Italiano\tIT" gives "it" and "Icelandic \tIs" gives "is"; the blank first entry
// gives a code of two spaces.
if (_tts1.SetLanguage(_lang,"")) { 
 }else {
Common.ToastMessageShow("Language not found on device!",Common.True);
 };
return "";
}
public static String  _tts1_ready(boolean _succes) throws Exception{
double _i = 0;
if (_succes) { 
// Runs on success: every view in the activity is enabled, then _button1_click speaks any text
// already in the box.
final double limit = mostCurrent._activity.getNumberOfViews()-1;
// With zero views the limit is -1 and the loop body never runs.
for (_i = 0 ; _i <= limit; _i++) {
mostCurrent._activity.GetView((int) _i).setEnabled(Common.True);
 }
_button1_click();
 }else {
// On failure a message box is shown and the views are not enabled.
Common.Msgbox("TTS engine not found on device!","Warning",mostCurrent.activityBA);
 };
return "";
}
}
