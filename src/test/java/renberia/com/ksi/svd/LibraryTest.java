/*
 * Checks two library helpers. SharedPrefUtil must round-trip each value type and remove several
 * keys at once. LocationServiceUtil must map each on/off combination of the GPS and network
 * providers to a status and an enabled flag.
 */
package renberia.com.ksi.svd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import developer.mokadim.projectmate.SharedPrefUtil;
import developer.mokadim.projectmate.location.LocationServiceStatus;
import developer.mokadim.projectmate.location.LocationServiceUtil;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sharedPrefsWriteReadAndRemoveEachType() {
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(context);
        prefs.write("name", "Sara");
        prefs.write("dark", true);
        prefs.write("count", 7);
        prefs.write("since", 8L);
        prefs.write("volume", 0.5f);
        assertEquals("Sara", prefs.read("name", ""));
        assertTrue(prefs.read("dark", false));
        // Each read takes its default's type, which picks the matching typed getter: int here,
        // long, float or boolean below.
        assertEquals(7, prefs.read("count", 0));
        assertEquals(8L, prefs.read("since", 0L));
        assertEquals(0.5f, prefs.read("volume", 0f), 0);
        // Reading the preferences file named after the package directly shows this is where
        // SharedPrefUtil writes.
        assertEquals(8L, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong("since", 0));

        // remove takes any number of keys. The key "absent", which was never written, raises
        // nothing, and keys not named, such as "dark", keep their values.
        prefs.remove("name", "count", "absent");
        assertEquals("none", prefs.read("name", "none"));
        assertEquals(-1, prefs.read("count", -1));
        assertTrue(prefs.read("dark", false));
    }

    @Test
    public void locationStatusForEachProviderCombination() {
        ShadowLocationManager location = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Each case is {GPS on, network on, expected status, expected enabled}. Enabled is false
        // only when both providers are off.
        Object[][] cases = {
                {true, true, LocationServiceStatus.GPS_NETWORK_PROVIDERS_ENABLED, true},
                {true, false, LocationServiceStatus.GPS_PROVIDER_ENABLED, true},
                {false, true, LocationServiceStatus.NETWORK_PROVIDER_ENABLED, true},
                {false, false, LocationServiceStatus.GPS_NETWORK_PROVIDERS_DISABLED, false}};
        for (Object[] c : cases) {
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, (Boolean) c[0]);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, (Boolean) c[1]);
            assertEquals(c[2], LocationServiceUtil.getLocationServiceStatus(context));
            assertEquals(c[3], LocationServiceUtil.isLocationServiceEnabled(context));
        }
    }
}
