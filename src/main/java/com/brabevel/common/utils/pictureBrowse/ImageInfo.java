/*
 * Serializable record for one picture that holds a sequence number, a picture id and three path
 * strings (moiblePath, a compressed-image path and netPath), each read and written through plain
 * getters and setters.
 */
package com.brabevel.common.utils.pictureBrowse;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private int no;//序号
    private int picId;
    private String moiblePath;
    private String compressPath;//压缩图片路径
    private String netPath;

    /**
     * A fixed serialVersionUID keeps streams written earlier readable while the fields stay
     * compatible; changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5305292930880478826L;

    /**
     * picId stays 0 and compressPath stays null until their setters are called.
     */
    public ImageInfo(int no, String moiblePath, String netPath) {
        this.no = no;
        this.moiblePath = moiblePath;
        this.netPath = netPath;
    }

    /**
     * Leaves every int at 0 and every path null, for callers that fill the object through setters.
     */
    public ImageInfo() {
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getMoiblePath() {
        return moiblePath;
    }

    public String getNetPath() {
        return netPath;
    }

    public int getNo() {
        return no;
    }

    public int getPicId() {
        return picId;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setMoiblePath(String moiblePath) {
        this.moiblePath = moiblePath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
