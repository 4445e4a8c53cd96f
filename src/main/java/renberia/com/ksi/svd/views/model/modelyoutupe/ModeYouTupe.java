package renberia.com.ksi.svd.views.model.modelyoutupe;

import java.util.List;

/**
 * One page of a YouTube Data API search answer, read by Gson: its videos and the token of the
 * next page, which is null on the last page.
 */
public class ModeYouTupe {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
