/*
 * Callback that receives the previous and new network state.
 */
package unnamed;

public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState oldState, NetworkState newState);
}
