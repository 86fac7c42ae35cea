// Stand-in for the RxDownload-style download library's status classes (not served):
// the download has been queued or begun.
package unnamed;

public class TransferStart extends TransferStatus {
    public TransferStart(long bytesTransferred, long totalBytes) {
        super(bytesTransferred, totalBytes);
    }
}
