package com.obdevia.jpgtopng.models;

import java.io.Serializable;

/**
 * One image of the viewer's list: its file name and path.
 */
public class Image_Gallery implements Serializable {
    private final String fileName;
    private final String filePath;

    public Image_Gallery(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
