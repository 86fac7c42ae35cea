/*
 * Holds one filter's settings as a Serializable value object: its name, default intensity, color
 * table file path and alias, the table's size and dimension, its icon path, and two integer type
 * codes. Only the default intensity has a setter; every other field is read through a getter.
 */
package com.kwai.filter;

import java.io.Serializable;

public class FilterEntity implements Serializable{
    private String        filterName;           //名称
    private Float         defaultIntensity;     //预设强度
    private String        colorFilePath;        //本地颜色表文件路径
    private String        colorFilePathAlias;   //颜色表路径别名
    private Integer       type;                 //类型
    private Long          colorFileSize;        //颜色表文件大小
    private String        iconPath;             //本地icon路径
    private Integer       filterType;           //滤镜类型
    private Integer       dimension;            //颜色表维度

    public Integer getFilterType() {
        return filterType;
    }

    public String getFilterName() {
        return filterName;
    }

    public Float getDefaultIntensity() {
        return defaultIntensity;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setDefaultIntensity(Float defaultIntensity) {
        this.defaultIntensity = defaultIntensity;
    }

    public String getColorFilePath() {
        return colorFilePath;
    }

    /**
     * Unboxes the Long field into a primitive long, so a null size throws NullPointerException
     * instead of returning null.
     */
    public long getColorFileSize() {
        return colorFileSize;
    }

    public String getColorFilePathAlias() {
        return colorFilePathAlias;
    }

    public Integer getType() {
        return type;
    }

    public Integer getDimension() {
        return dimension;
    }
}
