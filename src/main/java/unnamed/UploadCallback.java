/*
 * Receives a log upload's progress and outcome; LogManager calls it on the main thread.
 */
package unnamed;

public interface UploadCallback {

    void onSuccess();

    void onFailure(int errorCode, String msg);

    void onProgress(long totalBytes, long currentBytes);
}
