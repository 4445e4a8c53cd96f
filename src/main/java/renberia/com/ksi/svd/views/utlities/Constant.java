/*
 * Holds static API keys and two request URLs built by appending those keys. The URLs are built
 * once when the class is initialized, so later changes to the key fields do not alter them.
 */
package renberia.com.ksi.svd.views.utlities;

public class Constant {

    public static String ytKey = "YOUR_YOUTUBE_API_KEY";

    public static String pixaBayKey = "YOUR_PIXABAY_API_KEY";

    public static String UrlpixaBay = "https://pixabay.com/api/videos/?key=" + pixaBayKey;


    public static String youtupe = "https://www.googleapis.com/youtube/v3/search?order=date&part=id%2Csnippet&maxResults=20&key=" + ytKey + "&type=video";
}
