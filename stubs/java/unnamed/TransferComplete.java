// Stand-in for the RxDownload-style download library's status classes (not served):
// the file is in place at its target path.
package unnamed;

public class TransferComplete extends TransferStatus {
    public TransferComplete(long bytesTransferred, long totalBytes) {
        super(bytesTransferred, totalBytes);
    }
}
