package renberia.com.ksi.svd.views.model.modelyoutupe;

/**
 * The id part of a search result, which holds the video's id.
 */
public class Id {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
