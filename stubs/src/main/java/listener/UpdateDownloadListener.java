/*
 * Stand-in for UpdateAppUtils' UpdateDownloadListener, which Maven does not serve: told, on the
 * main thread, how the download of a new version goes.
 */
package listener;

public interface UpdateDownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
