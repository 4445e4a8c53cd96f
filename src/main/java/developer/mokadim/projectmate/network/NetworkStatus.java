/*
 * Connectivity states, from Wi-Fi with or without internet through cellular generations to
 * offline.
 */
package developer.mokadim.projectmate.network;

public enum NetworkStatus {
    UNKNOWN,
    WIFI_CONNECTED_WITH_INTERNET,
    WIFI_CONNECTED_WITHOUT_INTERNET,
    MOBILE_DATA_CONNECTED,
    TWO_G,
    THREE_G,
    FOUR_G,
    OFFLINE
}
