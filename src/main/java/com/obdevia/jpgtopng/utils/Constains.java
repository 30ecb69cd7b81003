package com.obdevia.jpgtopng.utils;

import android.os.Environment;

import java.io.File;

public class Constains {
    public static final String JPG_CONVERTER = "JPG";
    public static final String PNG_CONVERTER = "PNG";
    public static final String JPEG_CONVERTER = "JPEG";

    /** The output folder of the converted images, on external storage. */
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "JPG PNG Converter";
    }
}
