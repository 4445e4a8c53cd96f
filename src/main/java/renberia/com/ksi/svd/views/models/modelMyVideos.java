/*
 * Holds one video list entry's display strings: duration text, file path, last-modified date and
 * title. Each is set and read through a plain getter and setter pair.
 */
package renberia.com.ksi.svd.views.models;

public class modelMyVideos {

    private String VideoDuration;
    private String path;
    private String LAstModfy;
    /**
     * Title starts as an empty string, while the other fields stay null until they are set.
     */
    private String Title="";


    public String getVideoDuration() {
        return VideoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        VideoDuration = videoDuration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public String getLAstModfy() {
        return LAstModfy;
    }

    public void setLAstModfy(String LAstModfy) {
        this.LAstModfy = LAstModfy;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
