/*
 * Declares only a package-private enum of idle, loading, complete and error states.
 */
package com.kwai.videoeditor.mvpModel.loader;

public class ThumbLoader {


    enum ThumbState {
        STATE_IDLE, STATE_LOADING, STATE_COMPLETE, STATE_ERROR
    }


}
