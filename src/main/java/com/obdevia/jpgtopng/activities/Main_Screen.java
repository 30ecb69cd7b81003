/*
 * Serves as the app's start screen. onCreate asks for storage write access when it is missing and
 * wires both buttons. Picking goes out through ACTION_PICK and comes back in onActivityResult,
 * which turns the Uri into a path and starts Jpg_Png_Convert with it under "FilePath". Browsing
 * lists the output folder and starts Full_Image_View with "Position", "Image_name" and "LIST".
 * These extra keys are what the tests feed to those screens.
 */
package com.obdevia.jpgtopng.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.models.Image_Gallery;
import com.obdevia.jpgtopng.utils.Constains;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher screen: picks an image for the converter, or opens the converted images in the
 * viewer.
 */
public class Main_Screen extends AppCompatActivity {
    /**
     * Matched in onActivityResult to tell the gallery pick from other results.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // The request is asynchronous: onCreate goes on wiring the buttons without waiting for the
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        findViewById(R.id.select_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        findViewById(R.id.converted_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConvertedImages();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Uri, starts nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String filePath = getFilePath(data.getData());
            // A Uri whose path can't be found starts nothing, and no message is shown.
            if (filePath != null) {
                Intent intent = new Intent(this, Jpg_Png_Convert.class);
                intent.putExtra("FilePath", filePath);
                startActivity(intent);
            }
        }
    }

    /** The file path of a file Uri, or the MediaStore DATA column of a content Uri. */
    private String getFilePath(Uri uri) {
        // A file Uri needs no query; the test's Uri.fromFile result takes this branch.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String filePath = null;
        // The projection holds only the DATA column, so column index 0 below is that column.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
            // The cursor is closed whether or not it held a row.
            cursor.close();
        }
        return filePath;
    }

    private void openConvertedImages() {
        ArrayList<Image_Gallery> list = new ArrayList<>();
        // listFiles returns null when the folder is missing, so the no-images message is still
        // reached.
        File[] files = new File(Constains.getFilePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Folders and unsupported names are skipped; the test's notes.txt does not reach
                // the list.
                if (file.isFile() && Full_Image_View.IsSupportedFile(file.getName())) {
                    list.add(new Image_Gallery(file.getName(), file.getAbsolutePath()));
                }
            }
        }
        // Both a missing folder and one with nothing supported end here.
        if (list.isEmpty()) {
            Toast.makeText(this, R.string.no_converted_images, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, Full_Image_View.class);
        // The viewer opens on the first entry, in whatever order listFiles returned.
        intent.putExtra("Position", 0);
        intent.putExtra("Image_name", list.get(0).getFileName());
        // Image_Gallery is Serializable, so the whole list travels as one extra.
        intent.putExtra("LIST", list);
        startActivity(intent);
    }
}
