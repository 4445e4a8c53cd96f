package renberia.com.ksi.svd.views.models;

/**
 * One downloaded image: the path of its file.
 */
public class modelMyDownloadedImage {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
