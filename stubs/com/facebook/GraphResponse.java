/*
 * Stand-in for the Facebook SDK's GraphResponse (see GraphRequest): the parsed body of a Graph
 * answer, and a request for its next page.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection {
        NEXT
    }

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the call failed.
     */
    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * A request for the address in paging.next, or null when there is no next page.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = json == null ? null : json.optJSONObject("paging");
        String next = paging == null ? "" : paging.optString("next");
        return next.isEmpty() ? null : new GraphRequest(next, null);
    }
}
