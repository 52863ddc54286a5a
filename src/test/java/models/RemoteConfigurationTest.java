package models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {

    @Test
    public void gettersReturnTheDefaultsParsed() {
        RemoteConfiguration config = new RemoteConfiguration(RuntimeEnvironment.getApplication());
        assertEquals(10, config.getDefineLimit());
        assertEquals(0.3, config.getRemoveAdFreq(), 0);
        assertEquals(5.0, config.getUpgradeFreq(), 0);
        assertEquals("support@appmaker.example", config.getEmail());
        assertEquals("https://www.appmaker.example/terms", config.getTermsUrl());
        assertEquals("Unlock Pro $2.99", config.getProButton());
    }
}
