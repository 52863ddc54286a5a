/*
 * Drives real lookups over HTTP. One local dictionary server serves the whole class, and its
 * address goes into the dictionary.link system property, which is cleared again at the end. Each
 * test builds an activity and enters a word by typing, sharing, voice or under a purchase. It then
 * waits by pumping the main looper until the definition row shows or the help text leaves its idle
 * or loading text. The checks read the screen's text views: the defined word, its part of speech,
 * the numbered meanings, and the messages for empty, unknown and offline searches.
 */
package com.rendalin.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import dictionary.DictionaryServer;
import models.AdSettings;

/** Lookups through the main screen, against the dictionary stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    private static HttpServer server;

    /**
     * Runs once per class, so every test shares one server, and the property is in place before
     * any activity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = DictionaryServer.start(0, DictionaryServer.DATA);
        System.setProperty("dictionary.link", "http://localhost:" + server.getAddress().getPort() + DictionaryServer.BASE_PATH);
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges; clearing the
        // property stops later classes in the same JVM from reaching a closed port.
        server.stop(0);
        System.clearProperty("dictionary.link");
    }

    @After
    public void noPurchase() {
        // Clears any purchase a test set through BillingClient, so buyer state never carries into
        // the next test.
        BillingClient.setPurchaseForTesting(null);
    }

    /**
     * A null intent gives a plain launch; setup runs the lifecycle up to resume, and the idle then
     * runs whatever that posted.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until a lookup's answer has landed: a definition or a message. */
    static void awaitAnswer(Activity activity) throws InterruptedException {
        // Stops once the definition row is visible, or once the help text is neither the loading
        // text nor the start prompt, so an error message also counts as an answer; bounded to 500
        // rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && activity.findViewById(R.id.definedWord).getVisibility() != View.VISIBLE
                && text(activity, R.id.help_text).matches("Loading...|Search and Define Words"); i++) {
            // The sleep gives the network threads time to answer; idling then runs the response
            // callbacks they posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void search(Activity activity, String word) throws InterruptedException {
        EditText box = activity.findViewById(R.id.word_search);
        box.setText(word);
        // Acts as the keyboard's search key. An empty word is not awaited, because no answer is
        // expected to replace the prompt.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        if (!word.isEmpty()) awaitAnswer(activity);
    }

    @Test
    public void typedWordIsDefinedUpToTheLimit() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        // Typed with a capital letter, but shown lower-cased. A free user gets at most ten
        // meanings: the tenth is present, the eleventh is absent, and text mentioning alarm must
        // not appear.
        search(activity, "Set");
        assertEquals("set", text(activity, R.id.definedWord));
        assertEquals("(verb)", text(activity, R.id.partOfSpeech));
        String result = text(activity, R.id.result);
        assertTrue(result.startsWith("1. To put something in a particular place.") && result.contains("10. (verb)"));
        assertFalse(result.contains("11."));
        assertTrue(result.contains("\"Set the book on the table.\""));
        assertFalse(result.contains("alarm"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result).getVisibility());
        // Counting Volley dispatcher threads before and after a second lookup shows that no new
        // request queue was started.
        long dispatchers = volleyThreads();
        search(activity, "set");
        assertEquals(dispatchers, volleyThreads()); // lookups share one request queue
    }

    private static long volleyThreads() {
        // Counts every live thread in the JVM, so dispatchers from any other queue still running
        // would be counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void bubblePopupLooksUpWords() throws Exception {
        // bubblePopup inherits the whole main screen, so the same search path must define words in
        // it.
        bubblePopup popup = start(bubblePopup.class, null);
        search(popup, "apple");
        assertEquals("(noun)", text(popup, R.id.partOfSpeech));
    }

    @Test
    public void unknownWordNoNetworkAndEmptyBox() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        // The empty search is not awaited; idling runs anything it posted, and the start prompt
        // must still be there.
        search(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search and Define Words", text(activity, R.id.help_text));
        search(activity, "qwertyuiop");
        assertEquals("Word Not Found. Please Try Again", text(activity, R.id.help_text));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive and no active network info, the app must report that
        // there is no connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        search(activity, "apple");
        assertEquals("No Internet Connection. Try Again Later", text(activity, R.id.help_text));
    }

    @Test
    public void sharedTextIsDefined() throws Exception {
        // The word travels in EXTRA_TEXT of a text/plain share. The activity must copy it into the
        // search box and define it without any typing.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "river");
        MainActivity activity = start(MainActivity.class, share);
        awaitAnswer(activity);
        assertEquals("river", text(activity, R.id.word_search));
        assertEquals("river", text(activity, R.id.definedWord));
    }

    @Test
    public void voiceSearchDefinesTopResultAndEndIconClears() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.book_image).performClick();
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());

        // There are two recognizer results, the first capitalized; only the top one, Cloud, should
        // be defined, shown lower-cased.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Cloud", "clown")));
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, data);
        awaitAnswer(activity);
        assertEquals("cloud", text(activity, R.id.definedWord));

        EditText box = activity.findViewById(R.id.word_search);
        box.setText("cloud");
        // The down event lands one pixel inside the box's right edge, on the end icon. With text
        // in the box it clears it; the same tap on the empty box starts voice search again.
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, box.getRight() - 1, 1, 0);
        box.dispatchTouchEvent(tap);
        assertEquals("", text(activity, R.id.word_search));
        box.dispatchTouchEvent(tap);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void speakerSpeaksTheDefinedWord() throws Exception {
        // The shadow engine reports English as available, so setting that language can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        MainActivity activity = start(MainActivity.class, null);
        search(activity, "hello");
        activity.findViewById(R.id.speaker).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The spoken text is checked only after onInit has reported success.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.ENGLISH, shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void buyerSeesTenMoreMeaningsOnEveryLookup() throws Exception {
        // A purchased, acknowledged item with ads off marks a buyer, whose lookups list up to
        // twenty meanings instead of ten.
        BillingClient.setPurchaseForTesting(new Purchase(Purchase.PurchaseState.PURCHASED, "token", true));
        MainActivity activity = start(MainActivity.class, null);
        AdSettings.setShowAds(activity, false);
        // Two lookups in a row show that the higher cap still holds on a second search, not only
        // on the first.
        for (int lookup = 0; lookup < 2; lookup++) {
            search(activity, "set");
            String result = text(activity, R.id.result);
            assertTrue(result.contains("20. (verb)"));
            assertFalse(result.contains("21."));
        }
    }
}
