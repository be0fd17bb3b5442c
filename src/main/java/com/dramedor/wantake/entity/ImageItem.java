/*
 * Mutable public fields with no accessors; isSelected defaults to false and sourcePath to null.
 */
package com.dramedor.wantake.entity;

/**
 * 相册中的一张图片.
 */
public class ImageItem {

    public String sourcePath;
    public boolean isSelected;
}
