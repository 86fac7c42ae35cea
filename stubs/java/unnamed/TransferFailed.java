// Stand-in for the RxDownload-style download library's status classes (not served):
// the download failed or was stopped; carries the cause.
package unnamed;

public class TransferFailed extends TransferStatus {
    private final Throwable error;

    public TransferFailed(long bytesTransferred, long totalBytes, Throwable error) {
        super(bytesTransferred, totalBytes);
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
