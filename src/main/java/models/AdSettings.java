/*
 * Keeps the app's ad preferences in one private SharedPreferences file: an "ads" boolean read and
 * written through static helpers, and a "date" string that adRemovalDialogChance uses to tell
 * whether a new day has started. The static helpers need only a Context, so billing code can
 * change the ad flag without an instance, while the instance method uses the Context given to the
 * constructor.
 */
package models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdSettings {

    /**
     * Holds the last value returned by adRemovalDialogChance, and is 1.0 until that method first
     * runs.
     */
    double dialogChance;
    static String firbaseExplaination;
    Context context;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    public AdSettings(Context context) {
        this.context = context;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The field is static, so each new AdSettings resets it to an empty string for every
        // instance at once.
        firbaseExplaination = "";
        dialogChance = 1.0;
    }

    /**
     * Returns actualChance unchanged when the stored date is today, or on the first call, which
     * stores today's date. On a later day it returns 1.0 and saves today's date.
     */
    public double adRemovalDialogChance(Double actualChance) {

        Date currentTime = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()   ).format(currentTime);

        double allocatedChance = actualChance;
        SharedPreferences prefs = context.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("date", null);
        if (restoredText != null ) {
            // The key is known to exist here, so the fallback today is never what gets returned.
            String date = prefs.getString("date", today);

            // on a new day the chance resets to 1.0 and the stored date is updated
            if ( !date.equals(today)){
                allocatedChance = 1.0;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("date", today);
                editor.commit();
            }
        } else {
            prefs.edit().putString("date", today).commit();
        }


        dialogChance = allocatedChance;

        return dialogChance;
    }



    /**
     * Defaults to true when "ads" has never been written, so ads show until setShowAds stores
     * false.
     */
    public static boolean showAds(Context context) {
        boolean adVal = true;
        SharedPreferences prefs = context.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE);
        adVal = prefs.getBoolean("ads", true);
        return adVal;
    }

    public static void setShowAds(Context context, boolean newAdSetting){
        SharedPreferences prefs = context.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ads", newAdSetting);
        editor.commit();
    }


}
