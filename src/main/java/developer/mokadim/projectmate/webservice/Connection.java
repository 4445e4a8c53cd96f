/*
 * One shared loopj AsyncHttpClient for the app's requests. Every result reaches the
 * ResponseHandler on the main thread: SUCCEED with the body on a 2xx answer, FAILED with the code
 * on an HTTP error, NO_CONNECTION at once when the device has no network, and NO_INTERNET when it
 * has one but the server can't be reached. With showDialog a ProgressDialog shows until then.
 */
package developer.mokadim.projectmate.webservice;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import developer.mokadim.projectmate.R;
import developer.mokadim.projectmate.dialog.IndicatorStyle;
import developer.mokadim.projectmate.dialog.ProgressDialog;

public class Connection {
    /**
     * The folder on external storage that downloaded images are saved in.
     */
    private static final String IMAGE_FOLDER = "AIOVideoDownladerImage";
    private static Connection instance = null;
    private AsyncHttpClient client = new AsyncHttpClient();

    private Connection() {
        // URLs go out as the caller encoded them: loopj would decode them first, and an encoded
        // '&' or '=' in a value would then split the query.
        client.setURLEncodingEnabled(false);
    }

    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    public RequestHandle get(int requestId, Context context, String url, ResponseHandler handler,
                             boolean showDialog, IndicatorStyle style) {
        final Reply reply = start(requestId, context, handler, showDialog, style);
        if (reply == null) {
            return null;
        }
        return client.get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                reply.finish(RequestStatus.SUCCEED, statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                reply.fail(statusCode, responseString);
            }
        });
    }

    /**
     * Saves the video as fileName.mp4 in the app's download folder (R.string.folder_download) on
     * external storage, reporting each chunk to the progress listener.
     */
    public RequestHandle downloadFile(int requestId, Context context, String url, ResponseHandler handler,
                                      OnProgressListener progressListener, boolean showDialog,
                                      IndicatorStyle style, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.folder_download));
        return download(requestId, context, url, handler, progressListener, showDialog, style,
                new File(folder, fileName + ".mp4"));
    }

    /**
     * Saves the image as fileName in AIOVideoDownladerImage on external storage.
     */
    public RequestHandle downloadImage(int requestId, Context context, String url, ResponseHandler handler,
                                       boolean showDialog, IndicatorStyle style, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), IMAGE_FOLDER);
        return download(requestId, context, url, handler, null, showDialog, style, new File(folder, fileName));
    }

    public <T> T parseJsonToObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    private RequestHandle download(int requestId, Context context, String url, ResponseHandler handler,
                                   final OnProgressListener progressListener, boolean showDialog,
                                   IndicatorStyle style, File file) {
        final Reply reply = start(requestId, context, handler, showDialog, style);
        if (reply == null) {
            return null;
        }
        // the handler makes the file's folder when it is missing
        return client.get(context, url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                reply.finish(RequestStatus.SUCCEED, statusCode, response.getAbsolutePath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                response.delete();
                reply.fail(statusCode, null);
            }
        });
    }

    /**
     * Answers NO_CONNECTION right away and returns null when the device has no network; else
     * shows the dialog if asked and returns the Reply that ends the request.
     */
    private Reply start(int requestId, Context context, ResponseHandler handler, boolean showDialog,
                        IndicatorStyle style) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            handler.onRequestFinished(requestId, RequestStatus.NO_CONNECTION, 0, null);
            return null;
        }
        return new Reply(requestId, handler, showDialog ? new ProgressDialog(context, style).show() : null);
    }

    private static class Reply {
        private int requestId;
        private ResponseHandler handler;
        private Dialog dialog;

        Reply(int requestId, ResponseHandler handler, Dialog dialog) {
            this.requestId = requestId;
            this.handler = handler;
            this.dialog = dialog;
        }

        /**
         * loopj reports a server that gave no answer at all with the status code 0.
         */
        void fail(int statusCode, String response) {
            finish(statusCode == 0 ? RequestStatus.NO_INTERNET : RequestStatus.FAILED, statusCode, response);
        }

        void finish(RequestStatus status, int statusCode, String response) {
            if (dialog != null) {
                dialog.dismiss();
            }
            handler.onRequestFinished(requestId, status, statusCode, response);
        }
    }
}
