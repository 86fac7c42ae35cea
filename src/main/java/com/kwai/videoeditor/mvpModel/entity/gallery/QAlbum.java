/*
 * Describes a gallery album by name and path, with a cover and a file count that are set later,
 * and sorts albums by name using locale-aware collation.
 */
package com.kwai.videoeditor.mvpModel.entity.gallery;

import java.io.Serializable;
import java.text.Collator;

public class QAlbum implements Serializable, Comparable<QAlbum> {
    /**
     * A single collator for the default locale, taken when the class loads and shared by every
     * comparison.
     */
    private static Collator NAME_COLLATOR = Collator.getInstance();

    private String mName;
    private String mPath;
    private String mSurface; // 封面
    private int mNumOfFiles; // 文件数量

    public QAlbum(String mName, String mPath){
        this.mName = mName;
        this.mPath = mPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getSurface() {
        return mSurface;
    }

    public void setSurface(String mSurface) {
        this.mSurface = mSurface;
    }

    public int getNumOfFiles() {
        return mNumOfFiles;
    }

    public void setNumOfFiles(int mNumOfFiles) {
        this.mNumOfFiles = mNumOfFiles;
    }

    @Override
    public int compareTo(QAlbum another) {
        // Compares names only, so two albums with equal names but different paths compare as 0.
        return NAME_COLLATOR.compare(mName, another.mName);
    }
}
