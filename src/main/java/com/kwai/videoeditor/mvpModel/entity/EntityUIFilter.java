/*
 * Adapts a FilterEntity into the EntityFilter fields and derives icon paths from it. The
 * constructor copies color file path, default intensity and filter type once, while the getters
 * here read the wrapped entity live, so later base-class setters and these getters can diverge.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.kwai.filter.FilterEntity;

import java.io.File;
import java.io.Serializable;

import unnamed.FilterManager;
import unnamed.StoragePaths;

public class EntityUIFilter extends EntityFilter implements Serializable {

    private FilterEntity filterEntity;

    /**
     * filterEntity must be non-null; it is dereferenced immediately.
     */
    public EntityUIFilter(FilterEntity filterEntity) {
        this.filterEntity = filterEntity;
        setFilterTypePNGName(filterEntity.getColorFilePath());
        setFilterValue(filterEntity.getDefaultIntensity());
        setFilterSDKType(filterEntity.getFilterType());
    }

    public String getTypeName() {
        return filterEntity.getColorFilePath();
    }

    public String getColorFileAlias() {
        return filterEntity.getColorFilePathAlias();
    }


    public String getFilterName() {
        return filterEntity.getFilterName();
    }

    public String getIconPath() {
        return FilterManager.getInstance().getIconDir() + File.separator + filterEntity.getIconPath();
    }

    public int getType() {
        return filterEntity.getType();
    }

    public int getDimension() {
        return filterEntity.getDimension();
    }

    /**
     * Joins the icon cache directory with the type name plus .png, e.g. type name abc gives <cache
     * dir>/abc.png; iconCached only checks that this file exists.
     */
    public String getCacheIconPath(){
        File cacheFile = new File(StoragePaths.getIconCacheDir(), getTypeName()+".png");
        return cacheFile.getAbsolutePath();
    }

    public boolean iconCached(){
        File cacheFile = new File(getCacheIconPath());
        return cacheFile.exists();
    }
}
