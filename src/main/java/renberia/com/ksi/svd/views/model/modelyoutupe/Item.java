package renberia.com.ksi.svd.views.model.modelyoutupe;

/**
 * One search result: the video's id and its snippet.
 */
public class Item {
    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
