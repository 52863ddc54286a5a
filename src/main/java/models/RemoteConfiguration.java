/*
 * Wraps Firebase Remote Config so the app can read server-tunable links, limits, frequencies and
 * dialog texts. The constructor sets a 12-hour minimum fetch interval, registers in-code defaults,
 * starts a fetch and subscribes to real-time updates, activating new values as they arrive.
 * Getters read the currently active value by key, and numeric keys are parsed from strings. The
 * defaults give each getter a value before any fetch has completed.
 */
package models;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

//Remote Configurations for Android
public class RemoteConfiguration {
    Context context;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Minimum age in seconds before cached values are fetched again; used both for the settings
     * and for the explicit fetch below.
     */
    int fetchInterval = 43200; //12 hours = 43200 seconds
    public RemoteConfiguration(Context _context) {
        this.context = _context;
        //Init Firebase
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //Config the initial settings
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchInterval)
                .build();
        // Runs asynchronously and is not awaited, so the fetch below may start before these
        // settings are applied.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        //Set defaults
        HashMap<String,Object> defaults = getDefaults();
        // Every default is a string, even the numeric ones, because the getters parse the results
        // of getString.
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);
        //Receive updates
        mFirebaseRemoteConfig.fetch(fetchInterval).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Only after a successful fetch does this make fetched values active, so getters
                // keep returning defaults or older values until then.
                mFirebaseRemoteConfig.fetchAndActivate();
            }
        });
        // Real-time updates are activated on arrival, so later getter calls see new values without
        // a restart; values that callers have already read do not change.
        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                Log.i("REMOTE_CONFIG", "Updated keys: " + configUpdate.getUpdatedKeys());
                mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                    }
                });
            }

            // Errors are ignored, and the last activated values stay in use.
            @Override
            public void onError(FirebaseRemoteConfigException error) {
            }
        });

    }

    //TODO: When a new key is added here, be sure to add it below in the defaults too
    public String getFeaturedUrl(){ return mFirebaseRemoteConfig.getString("FEATURED_URL"); }
    public int getDefineLimit(){
        // The string is parsed, so "10" gives 10, and a non-integer value throws
        // NumberFormatException.
        return Integer.parseInt(mFirebaseRemoteConfig.getString("DEFINE_LIMIT"));
    }
    public String getPrivacyUrl(){
        return mFirebaseRemoteConfig.getString("PRIVACY_URL");
    }
    public String getTermsUrl(){
        return mFirebaseRemoteConfig.getString("TERMS_URL");
    }
    public String getRemoveAdExplain(){ return mFirebaseRemoteConfig.getString("REMOVE_AD_EXPLAIN"); }
    /**
     * The string is parsed as a double, so the default "0.3" gives 0.3.
     */
    public double getRemoveAdFreq(){return Double.parseDouble(mFirebaseRemoteConfig.getString("REMOVE_AD_FREQ")); }
    public String getEmail(){ return mFirebaseRemoteConfig.getString("DEV_EMAIL"); }
    /**
     * The value is parsed as an int and then widened, so "5" gives 5.0, and it accepts integer
     * strings only.
     */
    public double getUpgradeFreq(){ return Integer.parseInt(mFirebaseRemoteConfig.getString("SHOW_UPGRADE_EVERY_X_TIMES")); }
    public String getProTitle(){ return mFirebaseRemoteConfig.getString("PRO_DIALOG_TITLE"); }
    public String getProDescription(){ return mFirebaseRemoteConfig.getString("PRO_DIALOG_DESCRIPTION"); }
    public String getProButton(){ return mFirebaseRemoteConfig.getString("PRO_DIALOG_BUTTON"); }

    /**
     * Supplies a fallback for each key that a getter reads.
     */
    public HashMap<String, Object> getDefaults(){
        HashMap<String, Object> defaults = new HashMap<String, Object>();
        defaults.put("FEATURED_URL", "https://www.appmaker.example/");
        defaults.put("DEFINE_LIMIT", "10");
        defaults.put("PRIVACY_URL", "https://www.appmaker.example/privacy-policy");
        defaults.put("TERMS_URL", "https://www.appmaker.example/terms");
        defaults.put("DEV_EMAIL", "support@appmaker.example");
        defaults.put("REMOVE_AD_FREQ", "0.3");
        defaults.put("SHOW_UPGRADE_EVERY_X_TIMES", "5");
        defaults.put("REMOVE_AD_EXPLAIN", "Tired of seeing ads? Define words without interruption today!");
        defaults.put("PRO_DIALOG_TITLE", "Unlock Premium");
        defaults.put("PRO_DIALOG_DESCRIPTION", "Discover new words without ads");
        defaults.put("PRO_DIALOG_BUTTON", "Unlock Pro $2.99");
        return defaults;
    }
}
