package models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsReadTheAdsFlagThatAdSettingsWrites() {
        AdSettings.setShowAds(context, false);
        assertFalse(new Settings(context).isNormalUser());
    }

    @Test
    public void openCountWrapsAndLastOpenDayIsToday() {
        Settings settings = new Settings(context);
        assertEquals(1, settings.getAppOpenCount());
        settings.setAppOpenCount(99);
        settings.incrementAppOpenCount();
        assertEquals(1, settings.getAppOpenCount());
        settings.setLastAppOpenDay();
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date()), settings.getLastAppOpenDay());
    }

    @Test
    public void dialogChanceResetsToOneOnANewDay() {
        SharedPreferences prefs = context.getSharedPreferences("com.rendalin.dictionary.adsettings", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        AdSettings adSettings = new AdSettings(context);
        assertEquals(0.3, adSettings.adRemovalDialogChance(0.3), 0);
        assertEquals(today, prefs.getString("date", null));
        assertEquals(0.3, adSettings.adRemovalDialogChance(0.3), 0);
        prefs.edit().putString("date", "01-01-2020").commit();
        assertEquals(1.0, adSettings.adRemovalDialogChance(0.3), 0);
        assertEquals(today, prefs.getString("date", null));
    }
}
