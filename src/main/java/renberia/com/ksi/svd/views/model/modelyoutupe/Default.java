package renberia.com.ksi.svd.views.model.modelyoutupe;

/**
 * The default thumbnail of a search result.
 */
public class Default {
    private String url;

    public String getUrl() {
        return url;
    }
}
