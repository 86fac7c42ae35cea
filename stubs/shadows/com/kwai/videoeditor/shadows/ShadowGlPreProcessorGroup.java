// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.GlPreProcessorGroup: a Robolectric shadow, set for every run in
// robolectric.properties. A group is a NativeProcessor keeping its processors in order (prepended or
// appended, each once) and the groups it feeds. Group handles come from the library's pipeline,
// which hands none out (nothing in the app makes a group), so calls on a handle the stand-in does not
// know do nothing.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.preprocess.GlPreProcessorGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GlPreProcessorGroup.class)
public class ShadowGlPreProcessorGroup {

    private static NativeProcessor group(long handle) {
        return NativeProcessor.get(handle);
    }

    @Implementation
    protected void nativeAddProcessor(long nativeGroup, long processorInstancePtr, boolean prepend) {
        NativeProcessor group = group(nativeGroup);
        if (group == null || processorInstancePtr == 0) {
            return;
        }
        group.members.remove(processorInstancePtr);
        if (prepend) {
            group.members.add(0, processorInstancePtr);
        } else {
            group.members.add(processorInstancePtr);
        }
    }

    @Implementation
    protected void nativeRemoveProcessor(long nativeGroup, long processorInstancePtr) {
        NativeProcessor group = group(nativeGroup);
        if (group != null) {
            group.members.remove(processorInstancePtr);
        }
    }

    @Implementation
    protected void nativeConnectToGroup(long fromGroupPtr, long toGroupPtr) {
        NativeProcessor group = group(fromGroupPtr);
        if (group != null && toGroupPtr != 0) {
            group.feeds.add(toGroupPtr);
        }
    }

    @Implementation
    protected void nativeDisconnetFromGroup(long fromGroupPtr, long toGroupPtr) {
        NativeProcessor group = group(fromGroupPtr);
        if (group != null) {
            group.feeds.remove(toGroupPtr);
        }
    }

    @Implementation
    protected void nativeDisconnectFromAllGroups(long groupPtr) {
        NativeProcessor group = group(groupPtr);
        if (group != null) {
            group.feeds.clear();
        }
    }

    @Implementation
    protected void nativeReleaseNativePreProcessorGroup(long nativeGroup) {
        NativeProcessor.release(nativeGroup);
    }
}
