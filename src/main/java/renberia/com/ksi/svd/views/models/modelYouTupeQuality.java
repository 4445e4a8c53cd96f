package renberia.com.ksi.svd.views.models;

/**
 * One quality a YouTube video could be downloaded in; the player screen only holds a list of them.
 */
public class modelYouTupeQuality {
}
