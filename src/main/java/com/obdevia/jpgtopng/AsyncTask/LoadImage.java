package com.obdevia.jpgtopng.AsyncTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obdevia.jpgtopng.interfaces.GetCompleteResponse;

/**
 * Decodes the image file in the background and hands the bitmap, null when it can't be decoded, to
 * getBitmap.
 */
public class LoadImage extends AsyncTask<Void, Void, Bitmap> {
    private final String filepath;
    private final GetCompleteResponse response;

    public LoadImage(String filepath, GetCompleteResponse response) {
        this.filepath = filepath;
        this.response = response;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return BitmapFactory.decodeFile(filepath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        response.getBitmap(bitmap);
    }
}
