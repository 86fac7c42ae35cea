// Stand-in for the RxDownload-style download library's status classes (not served):
// bytes are arriving.
package unnamed;

public class TransferProgress extends TransferStatus {
    public TransferProgress(long bytesTransferred, long totalBytes) {
        super(bytesTransferred, totalBytes);
    }
}
