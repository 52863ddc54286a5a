/*
 * Persists app state in two private SharedPreferences files: one for the welcome flag, the last
 * open day and the open counter, and a separate one for the ads flag. Editors are created once in
 * the constructor and reused. Each setter puts a value and calls apply.
 */
package models;

import android.content.Context;
import android.content.SharedPreferences;

//Handles shared prefs
public class Settings {
    Context mContext;
    SharedPreferences preferences, adPreferences;
    SharedPreferences.Editor editor, adEditor;
    public Settings(Context mContext){
        this.mContext = mContext;
        preferences = mContext.getSharedPreferences("com.rendalin.colorpicker.settings", Context.MODE_PRIVATE);
        adPreferences = mContext.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE);
        editor = preferences.edit();
        adEditor = adPreferences.edit();
    }
    public boolean seenWelcome(){ return preferences.getBoolean("seen_welcome", false); }
    public void setSeenWelcome(boolean setVal){
        editor.putBoolean("seen_welcome", setVal);
        editor.apply();
    }

    //ADS
    public boolean isNormalUser(){ return adPreferences.getBoolean("ads", true); }
    /**
     * When unset, this reads back as true through isNormalUser, so only an explicit false marks
     * the user as not normal.
     */
    public void setNormalUser(boolean ads){
        adEditor.putBoolean("ads", ads);
        adEditor.apply();
    }
    public String getLastAppOpenDay(){
        return preferences.getString("last_open_day", "Jan 01, 2023");
    }
    //Sets to today's date, keeping the stored one if formatting fails
    public void setLastAppOpenDay(){
        String day;
        try {
            day = Functions.epochToDay(System.currentTimeMillis());
        } catch (Exception e){
            // If formatting throws, the stored day is written back, or its default string if none
            // was stored.
            day = getLastAppOpenDay();
        }
        editor.putString("last_open_day", day);
        editor.apply();
    }

    public int getAppOpenCount(){ return preferences.getInt("app_open_count", 1); }
    public void incrementAppOpenCount(){
        int count = getAppOpenCount() + 1;
        // The counter wraps: a stored 99 becomes 100 and is reset to 1. With the default of 1, the
        // first increment stores 2.
        count = count < 100 ? count : 1;
        editor.putInt("app_open_count", count);
        editor.apply();
    }
    public void setAppOpenCount(int _val){
        editor.putInt("app_open_count", _val);
        editor.apply();
    }
}
