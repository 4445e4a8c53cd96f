package renberia.com.ksi.svd.views.model.modelyoutupe;

/**
 * The title and thumbnails of a search result.
 */
public class Snippet {
    private String title;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
