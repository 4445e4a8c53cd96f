/*
 * Names the on/off combinations of the GPS and network location providers.
 */
package developer.mokadim.projectmate.location;

public enum LocationServiceStatus {
    GPS_PROVIDER_ENABLED,
    GPS_PROVIDER_DISABLED,
    NETWORK_PROVIDER_ENABLED,
    NETWORK_PROVIDER_DISABLED,
    GPS_NETWORK_PROVIDERS_ENABLED,
    GPS_NETWORK_PROVIDERS_DISABLED
}
