package unnamed;

/**
 * Text notices from the link: the "uploadlog" notice with its task id, or any other key.
 */
public interface PushNotifierListener {
    void onUploadLog(String taskId);

    void onOtherPushNotifierData(String key, String value);
}
