/*
 * Callback that gets a finished request's id, status, response code and response text.
 */
package developer.mokadim.projectmate.webservice;

public interface ResponseHandler {
    void onRequestFinished(int requestId, RequestStatus status, int responseCode, String response);
}
