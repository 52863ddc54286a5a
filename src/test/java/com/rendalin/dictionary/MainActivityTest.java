/*
 * Checks the main screen around its lookups: ads and the upgrade dialog for free and paying users,
 * how often the upgrade dialog comes back, the ad-removal offer after an interstitial, the drawer
 * and options menu links, and the analytics events. Every test starts the activity through one
 * helper that runs the lifecycle and idles the main looper. A purchase set through BillingClient
 * is cleared after each test. The upgrade dialog is told apart from other dialogs by its mainText
 * view, since they all share ShadowDialog's latest-dialog slot.
 */
package com.rendalin.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import models.AdSettings;
import models.AnalyticsLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void noPurchase() {
        BillingClient.setPurchaseForTesting(null);
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the work the activity posted while starting, such as showing the launch
        // dialog, before any test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean proDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown or the latest one has been dismissed, and false for
        // any dialog without a mainText view.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.mainText) != null;
    }

    @Test
    public void startWithAdsShowsMainScreenBannerInterstitialAndUpgrade() {
        MainActivity activity = start().get();
        assertEquals("Search and Define Words", ((TextView) activity.findViewById(R.id.help_text)).getText().toString());
        assertNotNull(activity.getSupportActionBar());
        FrameLayout adFrame = activity.findViewById(R.id.homeAdFrame);
        // For a free user the frame holds exactly one child, the banner AdView, and a full-screen
        // ad is already loaded at start.
        assertEquals(1, adFrame.getChildCount());
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        assertNotNull(activity.fullscreenAd);
        assertTrue(proDialogShowing());
    }

    @Test
    public void startWithAdsOffShowsNoAdsNorUpgrade() {
        BillingClient.setPurchaseForTesting(new Purchase(Purchase.PurchaseState.PURCHASED, "token", true));
        // A paid, acknowledged purchase together with ads turned off: no banner, no full-screen ad
        // and no upgrade dialog.
        AdSettings.setShowAds(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = start().get();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.homeAdFrame)).getChildCount());
        assertNull(activity.fullscreenAd);
        assertFalse(proDialogShowing());
    }

    @Test
    public void upgradeDialogOnLaunchThenOnWelcomeAndEveryFifthOpenOfTheDay() {
        ActivityController<MainActivity> controller = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(proDialogShowing());
        assertEquals("Unlock Premium", text(dialog, R.id.mainText));
        assertEquals("Discover new words without ads", text(dialog, R.id.descriptionText));
        assertEquals("Unlock Pro $2.99", text(dialog, R.id.removeAds));
        // The close button must dismiss the dialog rather than just hide its content.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        boolean[] expected = {true, false, false, true}; // opens 2 (welcome), 3, 4, 5 of the day
        for (boolean shows : expected) {
            // A pause followed by a resume counts as another open of the day, and the dialog is
            // then dismissed, so each round sees only what that resume showed.
            controller.pause().resume();
            assertEquals(shows, proDialogShowing());
            dialog.dismiss();
        }
    }

    @Test
    public void closedInterstitialOffersAdRemovalOnANewDay() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so a stored date in the past is in place before the
        // activity starts, and today counts as a new day.
        context.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE).edit().putString("date", "01-01-2020").commit();
        MainActivity activity = start().get();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission granted, the pin button is the action that brings up the
        // interstitial here. After idling, its close is expected to have shown the ad-removal
        // offer.
        activity.findViewById(R.id.pin_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tired of seeing ads? Define words without interruption today!", text(dialog, R.id.remove_ad_explain));
        assertNotNull(activity.fullscreenAd); // the next one is loaded
        // Cancel must dismiss the offer without starting a purchase dialog.
        dialog.findViewById(R.id.cancel_purchase).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerItems() {
        MainActivity activity = start().get();
        ShadowDialog.getLatestDialog().dismiss();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.contact, 0);
        // The contact intent is wrapped, and the real email intent is read from EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@appmaker.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Floating Dictionary App Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // A mailto selector limits the choice to email apps, while the outer intent carries the
        // address and subject.
        assertEquals("mailto:", email.getSelector().getDataString());

        nav.getMenu().performIdentifierAction(R.id.rate_app, 0);
        // Rate opens this package's store listing by its web URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.rendalin.dictionary", shadowOf(activity).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.more_apps, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.featured, 0);
        assertEquals("https://www.appmaker.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.share_app, 0);
        // Share is wrapped the same way; its text must end with this package's listing, so the
        // link always names the installed app.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.rendalin.dictionary"));

        nav.getMenu().performIdentifierAction(R.id.removeAdMenu, 0);
        // The remove-ads item brings back the same upgrade dialog as the one shown at launch.
        assertTrue(proDialogShowing());
    }

    @Test
    public void optionsMenuOpensPrivacyAndTerms() {
        MainActivity activity = start().get();
        // clickMenuItem goes through the activity's options menu handler.
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertEquals("https://www.appmaker.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.terms);
        assertEquals("https://www.appmaker.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventsReachAnalytics() {
        MainActivity activity = start().get();
        // AnalyticsLog keeps the event name and stores the text under description, while the
        // speaker button's SPEAK_WORD event uses log_description, so the two keys differ.
        new AnalyticsLog(activity).logEvent("WORD_DEFINED", "user defined word in app");
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).loggedEvents;
        // Events are kept in the order they were logged, so the last element is the most recent
        // one.
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("WORD_DEFINED", last.first);
        assertEquals("user defined word in app", last.second.getString("description"));
        // The speaker logs its event even when no word has been defined yet.
        activity.findViewById(R.id.speaker).performClick();
        last = events.get(events.size() - 1);
        assertEquals("SPEAK_WORD", last.first);
        assertEquals("speaking word", last.second.getString("log_description"));
    }
}
