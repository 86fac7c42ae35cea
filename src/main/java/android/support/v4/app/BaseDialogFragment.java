package android.support.v4.app;

/**
 * A DialogFragment that can also be shown after the host saved its state. It sits in the support
 * package to set DialogFragment's own shown flags, as show() does.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Like show(), but the transaction is committed allowing state loss, so a dialog requested from
     * a late callback still appears instead of throwing.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
