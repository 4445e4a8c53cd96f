package renberia.com.ksi.svd.views.models;

/**
 * One photo of a Facebook page: the address of its image.
 */
public class modelFbImage {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
