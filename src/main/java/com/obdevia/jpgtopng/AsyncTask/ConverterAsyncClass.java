/*
 * Runs one conversion as an AsyncTask. onPreExecute shows the dialog on the main thread,
 * doInBackground decodes the source and writes the output file off it, and onPostExecute returns
 * to the main thread to report through GetCompleteResponse.getResponse. Failure anywhere (an
 * undecodable source, an unwritable folder, a refused compress) is carried as a null File from
 * doInBackground to onPostExecute.
 */
package com.obdevia.jpgtopng.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obdevia.jpgtopng.activities.Full_Image_View;
import com.obdevia.jpgtopng.interfaces.GetCompleteResponse;
import com.obdevia.jpgtopng.utils.Constains;
import com.obdevia.jpgtopng.utils.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes the chosen image and writes it in the chosen format into the output folder, under the
 * source's name. On success the caller dismisses the progress dialog; on failure this task does.
 */
public class ConverterAsyncClass extends AsyncTask<Void, Void, File> {
    /**
     * Used only in onPostExecute, to refresh the gallery for the new file.
     */
    private final Context context;
    private final String filepath;
    private final ProgressDialog progressDialog;
    /**
     * Compared with the Constains converter names; a value matching none of them is written as
     * JPEG with ".jpg".
     */
    private final String type;
    private final GetCompleteResponse response;

    public ConverterAsyncClass(Context context, Activity activity, String filepath,
                               ProgressDialog progressDialog, String type, GetCompleteResponse response) {
        this.context = context;
        this.filepath = filepath;
        this.progressDialog = progressDialog;
        this.type = type;
        this.response = response;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.showDialog();
    }

    @Override
    protected File doInBackground(Void... voids) {
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        if (bitmap == null) {
            // A null bitmap skips all file work, so nothing is created in the output folder for an
            // undecodable source.
            return null;
        }
        // JPG and JPEG share the JPEG encoder and differ only in extension: "JPG" gives photo.jpg,
        // "JPEG" gives photo.jpeg.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String extension = ".jpg";
        if (Constains.PNG_CONVERTER.equals(type)) {
            format = Bitmap.CompressFormat.PNG;
            extension = ".png";
        } else if (Constains.JPEG_CONVERTER.equals(type)) {
            extension = ".jpeg";
        }
        File directory = new File(Constains.getFilePath());
        // The mkdirs result is ignored; if the folder still doesn't exist, opening the stream
        // throws an IOException and the task ends with null.
        directory.mkdirs();
        String name = new File(filepath).getName();
        // Only the last dot is cut: "a.b.png" becomes "a.b". A leading dot (".png") is at index 0
        // and keeps the whole name. A file of the same name in the output folder is overwritten.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File output = new File(directory, name + extension);
        try (FileOutputStream stream = new FileOutputStream(output)) {
            // The PNG encoder ignores the quality value. A false return falls through to null.
            if (bitmap.compress(format, 100, stream)) {
                return output;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(File output) {
        if (output == null) {
            // Only the failure path dismisses here, so the callback still gets the flag even when
            // the dialog is already closed.
            progressDialog.dismissDialog();
            response.getResponse(false, type, null);
        } else {
            // The gallery is refreshed before the callback, so the file is indexed by the time the
            // caller shows its path.
            Full_Image_View.refreshGallery(context, output);
            response.getResponse(true, type, output.getAbsolutePath());
        }
    }
}
