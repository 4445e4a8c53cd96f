/*
 * Callback that reports a transfer's bytes written so far against its total size.
 */
package developer.mokadim.projectmate.webservice;

public interface OnProgressListener {
    void onProgress(long bytesWritten, long totalSize);
}
