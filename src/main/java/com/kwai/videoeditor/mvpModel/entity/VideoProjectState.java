/*
 * Lists the lifecycle states of a video project. Each state carries an int code from 0 to 4, which
 * fromValue maps back to a constant so a state can be kept as a number and restored.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

/**
 * Video项目的状态
 */
public enum VideoProjectState implements Serializable {
    STATE_CREATE(0), //创建完成
    STATE_DRAFT(1), //草稿
    STATE_EXPORTED(2), //导出过
    STATE_PUBLISHED(3), //发布过
    STATE_DELETED(4); //删除

    private final int value;

    VideoProjectState(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }

    public static VideoProjectState fromValue(int value) {
        switch (value) {
            case 0:
                return STATE_CREATE;
            case 1:
                return STATE_DRAFT;
            case 2:
                return STATE_EXPORTED;
            case 3:
                return STATE_PUBLISHED;
            // Any code outside 0 to 3 maps to STATE_DELETED. That covers 4 as well as unknown
            // values such as -1 or 7.
            default:
                return STATE_DELETED;
        }
    }
}
