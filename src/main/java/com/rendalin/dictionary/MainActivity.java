/*
 * Main dictionary screen: a word typed, spoken or shared in from another app goes to defineWord,
 * which fetches a JSON entry with Volley and renders its meanings as HTML, while clearScreen and
 * showInfo switch between the help view and the result view. The pin button and the drawer's
 * widget item start BubbleService in the foreground once overlay permission exists; otherwise
 * showPermissionDialog sends the user to the system overlay settings. Ads start only after
 * requestConsentForm finds that ads may be requested; initializeMobileAdsSdk then shows a banner
 * and preloads an interstitial, which loadAd reloads after each dismissal. onResume counts app
 * opens per day through Settings and decides when the premium dialog appears, and that dialog
 * shares one Dialog instance with the ad-removal dialog. Remote-config values read in onCreate set
 * the meaning limit, the links and the dialog chance.
 */
package com.rendalin.dictionary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import models.AdSettings;
import models.AnalyticsLog;
import models.AppBilling;
import models.Functions;
import models.NetworkRequest;
import models.RemoteConfiguration;
import models.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    EditText search;

    TextView wordTitle;
    TextView partOfSpeech;
    TextView resultText;
    TextView helpText;
    ImageView speaker;
    ImageView book;
    ConstraintLayout mainScreen;
    Button pinButton;
    TextToSpeech tts;
    RequestQueue queue;

    /**
     * Request code that onActivityResult matches to pick up speech recognizer results.
     */
    private static final int SPEECH_REQUEST = 20;
    /**
     * Request code for the overlay settings screen opened from the permission dialog, also checked
     * in onActivityResult.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;


    NavigationView navigationView;
    DrawerLayout drawer;
    Toolbar toolbar;
    ActionBarDrawerToggle mDrawerToggle;

    /**
     * True while the search field is empty; the touch listener then treats the end icon as a
     * microphone instead of a clear button.
     */
    boolean micBehavior;
    NetworkRequest netRequest;
    Dialog permissionDialog;
    Button enable_btn;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    Settings settings;

    private Dialog adsDialog;
    String featuredUrl = "";

    private ConsentInformation consentInformation;
    /**
     * Set true when an interstitial is on screen and false on dismissal, show failure, load
     * failure and every onResume; being static, it can be read without an instance of this
     * activity.
     */
    static boolean AD_SHOWING ;
    /**
     * Lets initializeMobileAdsSdk run once, although both the consent callback and the direct
     * check in requestConsentForm may call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private static final String AD_REMOVE_PRODUCT_ID = "floating_dictionary_soul_cloud_remove_ads";

    AppBilling appBilling;
    private BillingClient billingClient;
    private TextView adRemovalExplain;
    private Button cancelPurchase;
    private Button purchaseAdRemoval;

    /**
     * Null until a load succeeds and again after a dismissal or a failed show, so every caller
     * checks it for null before calling show.
     */
    InterstitialAd fullscreenAd;
    FrameLayout adFrame;
    AdView homeBanner;

    String privacyUrl = "";
    /**
     * Handed to AdSettings.adRemovalDialogChance after each dismissed interstitial to decide
     * whether the ad-removal dialog follows.
     */
    double dialogChance;
    String adExplainText = "";
    RemoteConfiguration config;

    /**
     * Default cap on rendered meanings; onCreate overwrites it from remote config.
     */
    int DEFINE_LIMIT = 10;

    AnalyticsLog log;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both objects are built before any code below reads config or calls startPurchase through
        // the dialogs.
        config = new RemoteConfiguration(this);
        appBilling = new AppBilling(this, this);

        settings = new Settings(this);
        log = new AnalyticsLog(this);

        // Starts consent early because the Mobile Ads SDK is only initialized once consent allows
        // ad requests.
        requestConsentForm();

        // From API 33, posting notifications needs a runtime grant; the request is fired here and
        // its result is not awaited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1022);
        }

        // One dialog that showPremium and adRemovalDialog each refill with their own layout;
        // onResume checks isShowing on it, so it has to exist before onResume runs.
        adsDialog = new Dialog(this);

        // The flag is static and outlives this instance, so it is reset when the activity is
        // created again.
        AD_SHOWING = false;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("log_description", "main page of app created");
        mFirebaseAnalytics.logEvent("START_APP", bundle);


        // These values are read once and kept in fields, whereas the email, the terms link and the
        // upgrade frequency are read from config at the moment they are used.
        featuredUrl = config.getFeaturedUrl();
        privacyUrl = config.getPrivacyUrl();
        dialogChance = config.getRemoveAdFreq();
        adExplainText = config.getRemoveAdExplain();
        DEFINE_LIMIT = config.getDefineLimit();


        //setting drawer and navigation view
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        mainScreen = findViewById(R.id.mainScreen);

        // Passing false sets the light status bar appearance, which gives dark icons; no bottom
        // navigation needs insets here.
        applyEdgeToEdge(this, mainScreen, false, null);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.open,
                R.string.close
        ) {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

                // Hides the keyboard and drops focus from the search field so the drawer does not
                // open over the soft keyboard.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();

                }
                super.onDrawerOpened(drawer);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                super.onDrawerClosed(drawerView);


            }
        };
        drawer.addDrawerListener(mDrawerToggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                Bundle bundle;
                // Every branch, and any item id not listed, ends in return true, marking the
                // selection as handled.
                switch (item.getItemId()) {

                    case R.id.contact:

                        log.logEvent("EMAIL_DEV", "contacting developer clicked");

                        // The mailto selector limits the chooser to email apps, while the
                        // ACTION_SEND intent carries the recipient, subject and body.
                        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                        selectorIntent.setData(Uri.parse("mailto:"));

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{config.getEmail()});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Floating Dictionary App Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        emailIntent.setSelector(selectorIntent);

                        startActivity(Intent.createChooser(emailIntent, "Send email"));



                        break;
                    case R.id.create_widget:
                        bundle = new Bundle();
                        bundle.putString("log_description", "create widget");
                        mFirebaseAnalytics.logEvent("MENU_CREATE_WIDGET", bundle);
                        // Without overlay permission the bubble cannot be drawn, so only the
                        // permission dialog opens and no ad is involved.
                        if (!android.provider.Settings.canDrawOverlays(MainActivity.this)) showPermissionDialog();
                        else {

                            addNewBubble();
                            drawer.closeDrawers();
                            // Shows the interstitial when one is preloaded and AdSettings allows
                            // ads; the else branch runs when either check fails and starts a load
                            // for a later tap.
                            if (fullscreenAd != null && AdSettings.showAds(getApplicationContext())) {
                                    fullscreenAd.show(MainActivity.this);
                            }else loadAd();

                        }
                        break;

                    case R.id.rate_app:
                        bundle = new Bundle();
                        bundle.putString("log_description", "rating app");
                        mFirebaseAnalytics.logEvent("RATE_APP", bundle);
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rendalin.dictionary"));
                        startActivity(rateIntent);
                        break;
                    case R.id.more_apps:
                        bundle = new Bundle();
                        bundle.putString("log_description", "view more apps");
                        mFirebaseAnalytics.logEvent("MENU_MORE_APPS", bundle);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                        startActivity(intent);
                        break;
                    case R.id.share_app:
                        bundle = new Bundle();
                        bundle.putString("log_description", "sharing app with others");
                        mFirebaseAnalytics.logEvent("SHARE_APP", bundle);
                        // Any exception thrown while starting the share chooser is swallowed, so
                        // the tap then does nothing.
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, "Floating Dictionary");
                            String shareBody = "Define words from anywhere on your screen with a tap!!! Download Floating Dictionary on Google Play:\nhttps://play.google.com/store/apps/details?id=com.rendalin.dictionary";
                            i.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(i, "Share App"));
                        } catch (Exception e) {
                        }
                        break;

                    case R.id.featured:
                        bundle = new Bundle();
                        bundle.putString("log_description", "Developer Featured Content");
                        mFirebaseAnalytics.logEvent("FEATURED_CONTENT_PRESSED", bundle);
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                        // featuredUrl comes from remote config in onCreate and is parsed exactly
                        // as stored.
                        linkIntent.setData(Uri.parse(featuredUrl));
                        startActivity(linkIntent);
                        break;
                    case R.id.removeAdMenu:
                        bundle = new Bundle();
                        bundle.putString("log_description", "remove ads menu item");
                        mFirebaseAnalytics.logEvent("REMOVE_ADS", bundle);
                        showPremium();
                        break;
                }
                return true;
            }
        });

        search = findViewById(R.id.word_search);
        pinButton = findViewById(R.id.pin_button);
        wordTitle = findViewById(R.id.definedWord);
        partOfSpeech = findViewById(R.id.partOfSpeech);
        resultText = findViewById(R.id.result);
        speaker = findViewById(R.id.speaker);
        helpText = findViewById(R.id.help_text);
        book = findViewById(R.id.book_image);

        // Lets a long list of meanings scroll inside the TextView rather than being cut off.
        resultText.setMovementMethod(new ScrollingMovementMethod());

        // netRequest supplies both the connectivity check and the request URL for defineWord.
        netRequest = new NetworkRequest(getApplicationContext());
        // Creates the engine early; speakText replaces this instance on the first tap of the
        // speaker.
        initializeTTS(); //initialize text to speech


        // The TextWatcher only updates this flag when the text changes, so it is set here from the
        // initial contents.
        if (search.getText().length() == 0) micBehavior = true;
        else micBehavior = false;



        // initializeMobileAdsSdk looks this frame up again before adding the banner to it.
        adFrame = findViewById(R.id.homeAdFrame);
        //handle text sharing from another app.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Runs before a shared-text lookup, so this reset hides neither its result nor its
        // offline message.
        clearScreen();
        helpText.setText("Search and Define Words");

        if(Intent.ACTION_SEND.equals(action) && type != null) {
            // startsWith also accepts a type with parameters appended after text/plain, such as a
            // charset.
            if(type.startsWith("text/plain")) {
                handleTextReceive(intent); // Handle text being sent
            }
        }

        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //perform actions when the button is triggered
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "pinning dictionary");
                mFirebaseAnalytics.logEvent("PIN_BUTTON", bundle);
                if (!android.provider.Settings.canDrawOverlays(MainActivity.this)) {
                    showPermissionDialog();
                } else {
                    addNewBubble();
                    // Same flow as the drawer's widget item, except that there is no drawer to
                    // close.
                    if (fullscreenAd != null && AdSettings.showAds(getApplicationContext())) {
                        fullscreenAd.show(MainActivity.this);
                    }else loadAd();
                }
            }
        });

        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "speaking word");
                mFirebaseAnalytics.logEvent("SPEAK_WORD", bundle);
                speakText();
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "speak word to define");
                mFirebaseAnalytics.logEvent("USE_MICROPHONE", bundle);
                speak();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the end icon on each change: typing "a" shows the clear icon and sets
                // micBehavior false, and deleting back to empty shows the mic icon and sets it
                // true.
                Drawable clearButton = getResources().getDrawable(R.drawable.ic_clear);
                Drawable micButton = getResources().getDrawable(R.drawable.ic_mic);
                Drawable searchButton = getResources().getDrawable(R.drawable.search_img);
                if (s.length() > 0) {
                    micBehavior = false;
                    search.setCompoundDrawablesWithIntrinsicBounds(searchButton, null, clearButton, null);
                } else {
                    micBehavior = true;
                    search.setCompoundDrawablesWithIntrinsicBounds(searchButton, null, micButton, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is logged for any editor action, before the action id is checked.
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "searching word in main screen");
                mFirebaseAnalytics.logEvent("SEARCH_WORD", bundle);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search.getText().length() > 0) {
                        // The query is uppercased before lookup, and the title shows it
                        // lowercased, so "Apple" is requested as "APPLE" and shown as "apple".
                        String word = search.getText().toString().toUpperCase();
                        defineWord(word);
                    }

                    // With an empty field, a search action only hides the keyboard.
                    search.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hit test on the end icon: if the field's right edge is 1000 and the icon is
                    // 64 wide, any press at raw x of 936 or more counts as a tap on the icon.
                    if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                        //functions to handle the clear and mic click
                        if (micBehavior) {
                            search.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                            Bundle bundle = new Bundle();
                            bundle.putString("log_description", "speak word to define");
                            mFirebaseAnalytics.logEvent("USE_MICROPHONE", bundle);
                            speak();


                        } else search.setText("");
                        // Consumes the press on the icon, so the field does not also handle it;
                        // presses elsewhere return false and reach the EditText as usual.
                        return true;
                    }
                }
                return false;
            }
        });

    }


    /**
     * Looks up a word and renders its meanings as HTML. With no connection, only an offline
     * message is shown. All calls share one request queue.
     */
    public void defineWord(String word) {

        // When offline, nothing is queued and only the offline message is shown.
        if(netRequest.isConnected()) {
            clearScreen();
            helpText.setText("Loading...");
            // The queue is created on the first online lookup and reused by every later one.
            if (queue == null) queue = Volley.newRequestQueue(MainActivity.this);
            String address = netRequest.getWordLink(word);

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                    Request.Method.GET, address, null,  new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The title shows the query string as passed in, lowercased, not a headword
                    // taken from the response.
                    wordTitle.setText(word.toLowerCase());


                    // Users who are not normal see 10 more meanings than the configured limit.
                    int limit = DEFINE_LIMIT;
                    if (!settings.isNormalUser()) {
                         limit += 10;
                    }

                    String text = "";

                    try {
                        // Only the first entry of the response array is read; a missing "meanings"
                        // array falls to the outer catch and shows the error text.
                        JSONObject info = response.getJSONObject(0);
                        JSONArray meaningsArr =  info.getJSONArray("meanings");
                        for (int i = 0; i < meaningsArr.length(); i++) {

                            // Stops at the limit: with a limit of 10 and 14 meanings, only indices
                            // 0 to 9 are rendered.
                            if (i == limit) break;

                            // A malformed meaning is skipped while the others are still rendered;
                            // numbering uses i+1, so if the second meaning fails the list reads 1
                            // then 3.
                            try{
                                JSONObject meaning = meaningsArr.getJSONObject(i);

                                String partOfSpeech_str = meaning.getString("partOfSpeech");
                                JSONArray definitions = meaning.getJSONArray("definitions");
                                // Only the first definition of each meaning is shown.
                                JSONObject insideDef = definitions.getJSONObject(0);
                                String definition = insideDef.getString("definition");

                                String example = "";
                                // An example is looked up only for the first meaning, and a
                                // missing "example" key leaves it empty.
                                if (i == 0) {
                                    try {
                                        example = insideDef.getString("example");
                                    } catch (JSONException  err) {
                                        example = "";
                                    }
                                }
                                // The first meaning sets the part-of-speech header and is shown
                                // bold with its example in italics; later ones carry their part of
                                // speech inline, as "<br>2. (<i>verb</i>) <b>…</b><br>".
                                if(i == 0) {
                                     partOfSpeech.setText("("+partOfSpeech_str+")");
                                    text += (i+1)+". <b>"+ definition+"</b><br>";
                                    if (example.length() > 0) text += "<br><i> \"" + example + "\"</i><br>";
                                }else text += "<br>"+(i+1)+". " + "(<i>" + partOfSpeech_str + "</i>) <b>" + definition + "</b><br>";

                            }catch (JSONException err) {
                                err.printStackTrace();
                            }

                        }


                        log.logEvent("WORD_DEFINED", "user defined word in app");
                        // Html.fromHtml turns the built markup into styled text; the defined event
                        // is logged only when the outer parse succeeds.
                        resultText.setText(Html.fromHtml(text));

                    } catch (JSONException e) {
                        clearScreen();
                        helpText.setText("Error Occurred. Please Try Again");
                    }


                    showInfo();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure, whether an HTTP error status or a network failure,
                    // shows the same not-found message.
                    clearScreen();
                    helpText.setText("Word Not Found. Please Try Again");
                }
            });

            queue.add(jsonArrayRequest);

        }else {
            clearScreen();
            helpText.setText("No Internet Connection. Try Again Later");
        }

    }

    /**
     * Shows the book image and help text and hides every result view; showInfo flips the same six
     * views the other way, so a new result view has to be added to both.
     */
    public void clearScreen() {
        book.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        wordTitle.setVisibility(View.INVISIBLE);
        partOfSpeech.setVisibility(View.INVISIBLE);
        resultText.setVisibility(View.INVISIBLE);
        speaker.setVisibility(View.INVISIBLE);
    }

    public void showInfo() {
        book.setVisibility(View.INVISIBLE);
        helpText.setVisibility(View.INVISIBLE);
        wordTitle.setVisibility(View.VISIBLE);
        partOfSpeech.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.VISIBLE);
        speaker.setVisibility(View.VISIBLE);

    }


    public void showPermissionDialog() {
        // Each call builds a new dialog and replaces the field, so the button listener is bound to
        // the dialog just shown.
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.confirmation_dialog);


        enable_btn = permissionDialog.findViewById(R.id.enable_permission);

        permissionDialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        enable_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI opens this app's own entry in the overlay settings; the result
                // comes back to onActivityResult under this request code.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                permissionDialog.dismiss();
            }
        });

        permissionDialog.show();

    }


    private void speakText(){

        // Speaks the displayed title, so the lowercased word, read at the moment of the tap.
        String text = wordTitle.getText().toString();

        // A second tap while speaking stops and shuts down the engine, leaving tts non-null but
        // unusable until the next tap replaces it.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            tts.shutdown();
        } else {
            if (tts != null) tts.shutdown();
            // A fresh engine is created for each utterance, and speech starts in onInit only once
            // the engine reports SUCCESS and English is available; QUEUE_FLUSH drops any pending
            // speech.
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    if(i== TextToSpeech.SUCCESS){
                        //set language
                        int response = tts.setLanguage(Locale.ENGLISH);

                        if(response ==TextToSpeech.LANG_MISSING_DATA || response ==TextToSpeech.LANG_NOT_SUPPORTED){
                            Log.i("TTS","LANGUAGE NOT SUPPORTED");
                        } else {

                            tts.speak(text,TextToSpeech.QUEUE_FLUSH,null);
                            Toast.makeText(getApplicationContext(),"Speaking...",Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Launches the free-form recognizer in the device's default locale; the recognized text comes
     * back in onActivityResult under SPEECH_REQUEST.
     */
    public void speak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice Search");
        try {
            startActivityForResult(intent, SPEECH_REQUEST);
        } catch (Exception a) {

            // Any failure to launch, for example no activity handling the recognizer intent, shows
            // a short toast.
            Toast.makeText(getApplicationContext(),"Error Occurred",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets English on the engine once it is ready and only logs when the language is missing or
     * unsupported.
     */
    private void initializeTTS(){
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(i==TextToSpeech.SUCCESS){
                    //set language
                    int response = tts.setLanguage(Locale.ENGLISH);

                    if(response ==TextToSpeech.LANG_MISSING_DATA || response ==TextToSpeech.LANG_NOT_SUPPORTED){
                        Log.i("TTS","LANGUAGE NOT SUPPORTED");
                    }
                }
            }
        });
    }

    private void addNewBubble() {

        // Starting the service only when it is not already running keeps repeated pin taps from
        // creating a second bubble.
        if (!isMyServiceRunning(BubbleService.class)) {
            Intent serviceIntent = new Intent(getApplicationContext(), BubbleService.class);

            try {
                // On API 26 and later, a service started this way must call startForeground
                // shortly after starting; a failure to start shows a toast.
                ContextCompat.startForegroundService(this, serviceIntent);
            } catch (Exception err) {
                Toast.makeText(getApplicationContext(), "Unable to create bubble", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The whole shared text becomes the query as given, without the uppercasing the keyboard
     * search applies.
     */
    private void handleTextReceive(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            // Search the word on the main page
            search.setText(sharedText);
            defineWord(sharedText);
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names; from API 26 this call still lists the app's own
        // services, which is all that is checked here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The adaptive size must be set on the AdView before loadAd is called.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        homeBanner.setAdSize(adSize);

        // Start loading the ad in the background.
        homeBanner.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density
     * 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The privacy link comes from the field filled in onCreate, the terms link from config at
        // tap time; every item then falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.privacy:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacyUrl));
                startActivity(intent);
                break;
            case R.id.terms:
                Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                termsIntent.setData(Uri.parse(config.getTermsUrl()));
                startActivity(termsIntent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            android.provider.Settings.canDrawOverlays(this);
        } else if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK) {

            if (data != null) {
                // The first entry is the recognizer's top-ranked match; a non-empty match is put
                // in the field and looked up.
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (result.get(0).length() > 0) {
                    search.setText(result.get(0));
                    defineWord(result.get(0));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any interstitial has closed by the time the activity resumes, so the flag is cleared.
        AD_SHOWING = false;

        String currentDay = Functions.epochToDay(System.currentTimeMillis());
        String appOpenDay = settings.getLastAppOpenDay();
        // When the stored last-open day still equals this literal, a normal user sees the premium
        // dialog on every resume until setLastAppOpenDay replaces it.
        if (appOpenDay.equals("Jan 01, 2023") && settings.isNormalUser()) {
            showPremium();
        }
        // onResume also runs when returning from other screens, so those returns count as opens
        // too.
        if (!currentDay.equals(appOpenDay)) {
            settings.setLastAppOpenDay();
            settings.setAppOpenCount(1);
        } else {
            settings.incrementAppOpenCount();

            // On the same day the count rises each resume; with an upgrade frequency of 3, the
            // third, sixth and later multiples show the dialog to normal users when it is not
            // already open.
            if (settings.getAppOpenCount() % config.getUpgradeFreq() == 0) {
                if (settings.isNormalUser() && !adsDialog.isShowing()) {
                    showPremium();
                }
            }else if(!settings.seenWelcome()) {
                showPremium();
                settings.setSeenWelcome(true);
            }
        }


    }


    /**
     * Refills the shared dialog with the premium layout, with its title, description and button
     * text taken from remote config.
     */
    private void showPremium() {
        adsDialog.setContentView(R.layout.dialog_pro);
        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ImageView close = adsDialog.findViewById(R.id.close);
        TextView mainText = adsDialog.findViewById(R.id.mainText);
        TextView description = adsDialog.findViewById(R.id.descriptionText);

        Button removeAd = adsDialog.findViewById(R.id.removeAds);

        LottieAnimationView headerIcon = adsDialog.findViewById(R.id.headerIcon);

        // Stops the header animation at frame 95.
        headerIcon.setMaxFrame(95);

        mainText.setText(config.getProTitle());
        description.setText(config.getProDescription());
        removeAd.setText(config.getProButton());


        removeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.logEvent("PREMIUM_DIALOG_PURCHASE", "impulse remove ads press!");
                // Starts billing without closing the dialog, unlike the purchase button in
                // adRemovalDialog.
                appBilling.startPurchase();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adsDialog.dismiss();
            }
        });

        // The listener stays on the shared dialog, so a later dismissal of the ad-removal layout
        // also logs this event.
        adsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                log.logEvent("PREMIUM_DIALOG_DISMISS", "impulse remove ads dismissed");
            }
        });
        adsDialog.show();

    }

    /**
     * Refills the shared dialog with the ad-removal layout and the explanation text from remote
     * config.
     */
    private void adRemovalDialog() {

        adsDialog.setContentView(R.layout.remove_ad);
        cancelPurchase = adsDialog.findViewById(R.id.cancel_purchase);
        purchaseAdRemoval = adsDialog.findViewById(R.id.purchase_button);
        adRemovalExplain = adsDialog.findViewById(R.id.remove_ad_explain);

        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


       adRemovalExplain.setText(adExplainText);

       cancelPurchase.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Bundle bundle = new Bundle();
               bundle.putString("log_description", "cancel remove ads");
               mFirebaseAnalytics.logEvent("CANCEL_PURCHASE_REMOVE_ADS", bundle);
               adsDialog.dismiss();
           }
       });

       purchaseAdRemoval.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Bundle bundle = new Bundle();
               bundle.putString("log_description", "launched billing flow remove ads");
               mFirebaseAnalytics.logEvent("PURCHASE_REMOVE_ADS", bundle);
               // The dialog is closed before the billing flow starts.
               adsDialog.dismiss();
               appBilling.startPurchase();

           }
       });

       adsDialog.show();

    }

    private void requestConsentForm() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously: on success the form is shown if required and ads start
        // once allowed, while a request error is only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                Log.w("UMP_CONSENT", String.format("%s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }

                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }

                        }
                ),
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("UMP_CONSENT", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                }
        );

        // Uses the consent stored from an earlier session, so ads can start without waiting for
        // the update; the atomic flag keeps this and the callback from initializing twice.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
}

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value: the first call sees false and continues, and every
        // later call sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                // The banner, the preloaded interstitial and the launch-time premium dialog all
                // depend on AdSettings allowing ads; any exception in this block is swallowed.
                if (AdSettings.showAds(getApplicationContext())) {
                    try {
                        adFrame = findViewById(R.id.homeAdFrame);
                        homeBanner = new AdView(getApplicationContext());
                        homeBanner.setAdUnitId(getString(R.string.homeBanner));
                        adFrame.addView(homeBanner);
                        loadBanner();


                        //preload full screen
                        loadAd();
                        showPremium(); //show when launching the app
                    } catch (Exception e) {
                    }
                }

            }
        });


    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String fullscreen_id = getResources().getString(R.string.fullscreen);

        // Each successful load replaces fullscreenAd and attaches the callbacks that clear it
        // again.
        InterstitialAd.load(getApplicationContext(), fullscreen_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                fullscreenAd = interstitialAd;
                fullscreenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        fullscreenAd = null;
                        // A new load starts right after dismissal, so an ad is usually ready for
                        // the next pin.
                        loadAd();

                        // Math.random returns a value in [0, 1), so a returned chance of 0.25
                        // shows the dialog after about one dismissal in four.
                        if (Math.random() <= new AdSettings(getApplicationContext()).adRemovalDialogChance(dialogChance)) {
                            adRemovalDialog();
                        }
                        AD_SHOWING = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        fullscreenAd = null;
                        AD_SHOWING = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AD_SHOWING = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                fullscreenAd = null;
                AD_SHOWING = false;
            }
        });
    }

    public static void applyEdgeToEdge(Activity activity, View mainView, boolean lightStatusBarIcons, BottomNavigationView bottomNav) {
        // Only from API 35 does the window draw behind the system bars here; older versions keep
        // the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { // Check for Android 15
            Window window = activity.getWindow();
            WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                // true clears the light status bar flag (light icons) and false sets it (dark
                // icons); the mask limits the change to that one flag.
                if (lightStatusBarIcons) insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                else insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                window.setDecorFitsSystemWindows(false);
            }
            if (mainView != null) {
                mainView.setOnApplyWindowInsetsListener((v, insets) -> {
                    int top = insets.getInsets(WindowInsets.Type.systemBars()).top;
                    int bottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                    // Pads the view by the system bar heights, which replaces any padding from the
                    // layout, left and right included; the insets are returned unconsumed so
                    // children still receive them.
                    v.setPadding(0, top, 0, bottom);
                    return insets;
                });
            }
            if (bottomNav != null) {
                bottomNav.setOnApplyWindowInsetsListener((v, insets) -> {
                    int bottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                    // Clears all padding on the bottom navigation whenever insets arrive.
                    v.setPadding(0, 0, 0, 0);
                    return insets;
                });
            }
        }
    }

}
