/*
 * Setter-filled holder for one page. AdapterFbLikePages shows its title, created and thumbnail,
 * and passes id and title to TabFbPage.
 */
package renberia.com.ksi.svd.views.models;

/**
 * One Facebook page, as the liked-pages and page-search lists show it.
 */
public class modelFbPages {

    private String title;
    private String created;
    /**
     * The page id is sent as TabFbPage's id extra when the row is tapped.
     */
    private String id;
    private String thumbnail;
    /**
     * Stored and returned as given.
     */
    private String link;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
