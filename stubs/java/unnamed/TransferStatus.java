// Stand-in for the RxDownload-style download library's status class (not served):
// a snapshot of how many bytes of a download have arrived.
package unnamed;

public class TransferStatus {
    private long bytesTransferred;
    private long totalBytes;

    public TransferStatus() {
    }

    protected TransferStatus(long bytesTransferred, long totalBytes) {
        this.bytesTransferred = bytesTransferred;
        this.totalBytes = totalBytes;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    /** 0 while the size is not known. */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
