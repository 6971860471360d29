/*
 * Describes where an image is stored, as a path and a file name, with optional ImageOptions.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class ImageStorage implements Serializable{
    private String filePath;
    private String fileName;

    private ImageOptions options;

    /**
     * Starts both strings as empty rather than null, and leaves options null.
     */
    public ImageStorage() {
        filePath = "";
        fileName = "";
    }

    /**
     * options stays null here; use the three-argument constructor or setOptions to supply it. The
     * path and name are stored as given, not joined or checked.
     */
    public ImageStorage(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }
    public ImageStorage(String filePath, String fileName, ImageOptions options) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.options = options;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public ImageOptions getOptions() {
        return options;
    }

    public void setOptions(ImageOptions options) {
        this.options = options;
    }
}
