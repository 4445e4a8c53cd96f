/*
 * Asks LocationManager whether the GPS and network providers are enabled and maps that pair to a
 * LocationServiceStatus. It also has a boolean shortcut over that mapping and a way to open the
 * system location settings screen.
 */
package developer.mokadim.projectmate.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import static developer.mokadim.projectmate.location.LocationServiceStatus.*;

public class LocationServiceUtil {
    /**
     * Each comparison calls getLocationServiceStatus again, so the providers may be queried up to
     * three times.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        return getLocationServiceStatus(context) == GPS_NETWORK_PROVIDERS_ENABLED
                || getLocationServiceStatus(context) == GPS_PROVIDER_ENABLED
                || getLocationServiceStatus(context) == NETWORK_PROVIDER_ENABLED;
    }

    public static LocationServiceStatus getLocationServiceStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Worked cases: both providers on gives GPS_NETWORK_PROVIDERS_ENABLED, both off gives
        // GPS_NETWORK_PROVIDERS_DISABLED, GPS on with network off gives GPS_PROVIDER_ENABLED, and
        // network on with GPS off gives NETWORK_PROVIDER_ENABLED.
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                ? GPS_NETWORK_PROVIDERS_ENABLED
                : ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                ? GPS_NETWORK_PROVIDERS_DISABLED
                : (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? GPS_PROVIDER_ENABLED
                : (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? NETWORK_PROVIDER_ENABLED
                : (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? GPS_PROVIDER_DISABLED
                : NETWORK_PROVIDER_DISABLED))));
    }

    /**
     * This only opens the settings screen and changes nothing itself, so the status must be read
     * again after the user returns.
     */
    public static void setLocationServiceStatus(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
