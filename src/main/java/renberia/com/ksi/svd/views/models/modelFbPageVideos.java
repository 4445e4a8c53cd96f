/*
 * Holder filled through setters and read through getters, with no logic, so each value is stored
 * and returned as given.
 */
package renberia.com.ksi.svd.views.models;

/**
 * One video of a Facebook page, with its duration already formatted as hh:mm:ss.
 */
public class modelFbPageVideos {

    private String link;
    /**
     * Kept as text, not a number, so any formatting must happen before setDuration.
     */
    private String duration;
    private String thumbnail;
    private String title;
    /**
     * The creation time is also text and is shown as stored.
     */
    private String created;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
