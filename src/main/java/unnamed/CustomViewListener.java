package unnamed;

/**
 * Press-and-hold recording of CustomRecordView: the hold passed the tap cutoff (recording starts),
 * and the press ended or recording was stopped.
 */
public interface CustomViewListener {

    void onRecordTimeout();

    void onRecordFinish();
}
