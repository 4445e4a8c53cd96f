package renberia.com.ksi.svd.views.model.modelyoutupe;

import com.google.gson.annotations.SerializedName;

/**
 * The thumbnails of a search result; the lists show the default one.
 */
public class Thumbnails {
    @SerializedName("default")
    private Default _default;

    public Default getDefault() {
        return _default;
    }
}
