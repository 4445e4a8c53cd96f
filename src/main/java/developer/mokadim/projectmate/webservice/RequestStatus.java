/*
 * Outcome of a web request: success, failure, or a connectivity problem.
 */
package developer.mokadim.projectmate.webservice;

public enum RequestStatus {
    SUCCEED,
    FAILED,
    NO_CONNECTION,
    NO_INTERNET
}
