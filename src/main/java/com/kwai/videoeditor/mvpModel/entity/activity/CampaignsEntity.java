/*
 * Wraps a result code and a list of ShareEntity items, which Gson fills from the JSON keys result
 * and List.
 */
package com.kwai.videoeditor.mvpModel.entity.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CampaignsEntity implements Serializable {

    @SerializedName("result")
    private int result;

    @SerializedName("List")
    private List<ShareEntity> list;

    public int getResult() {
        return result;
    }

    public List<ShareEntity> getList() {
        return list;
    }


    @Override
    public String toString() {
        // Shows only the first item, so an empty list throws IndexOutOfBoundsException and a null
        // list throws NullPointerException.
        return "result = " + result + ", List = " + list.get(0).toString();
    }

}
