/*
 * Shows the images passed in by the launching intent in a swipeable full-screen pager, lets the
 * user delete or share the image on screen, and reports deletions back to the caller. onCreate
 * reads the start index and the list, then builds the adapter and pager. The page listener keeps
 * the static pos and the action-bar title in step with the pager. The delete and share actions
 * both act on arrayList.get(pos). Deletions are gathered in posarray and resultFlag, which
 * onBackPressed packs into the result intent.
 */
package com.obdevia.jpgtopng.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.adapters.FullScreen_Image;
import com.obdevia.jpgtopng.models.Image_Gallery;
import com.obdevia.jpgtopng.utils.Constains;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Full_Image_View extends AppCompatActivity {
    private FullScreen_Image adapter;
    private String image_path;
    private ViewPager viewPager;
    /**
     * Index of the image on screen. It is static, so all instances of this activity share it, and
     * both the delete and share actions read it.
     */
    static int pos;
    Toolbar toolbar;
    ImageView back;
    ArrayList<Image_Gallery> arrayList;
    ArrayList<Integer> posarray;
    File directory;
    File imageFile;
    String image_name;
    /**
     * 0 when nothing was deleted, 1 when a deletion emptied the pager, 2 when images were deleted
     * but some remain; onBackPressed chooses the result extras from it.
     */
    int resultFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // The "Position" extra gives the starting page; getExtras() is used directly, so the
        // launching intent must carry extras.
        pos = intent.getExtras().getInt("Position");
        image_name = intent.getStringExtra("Image_name");
        // The list arrives as a Serializable extra and is cast unchecked to
        // ArrayList<Image_Gallery>.
        arrayList = (ArrayList<Image_Gallery>) intent.getSerializableExtra("LIST");
        posarray = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.left_back);
        // Output folder; it is deleted along with its last image when the pager becomes empty.
        directory = new File(Constains.getFilePath());
        adapter = new FullScreen_Image(this,arrayList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll callback rather than only on selection, so pos and the
                // title follow the page while the user swipes.
                pos = position;
                setActionBarTitle(pos);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The subtitle shows a 1-based position over the page count, e.g. position 2 of 5 pages gives
     * "3/5"; the title is that image's file name.
     */
    private void setActionBarTitle(int position) {
        if (viewPager != null) {
            int listSize = viewPager.getAdapter().getCount();
            getSupportActionBar().setSubtitle(
                    String.format("%d/%d", position + 1, listSize)
            );
            getSupportActionBar().setTitle(arrayList.get(position).getFileName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.a_More).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    new AlertDialog.Builder(this).
                            setTitle("Delete Image").
                            setMessage("Are you sure you want to delete this Image?").
                            setPositiveButton("delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // The file at the current pos is deleted, and the
                                        // media-scanner broadcast below runs whether or not the
                                        // delete succeeded.
                                        File file = new File(arrayList.get(pos).getFilePath());
                                        boolean deleted = file.delete();
                                        refreshGallery(Full_Image_View.this.getApplicationContext(), file);
                                        if (deleted) {
                                            // Indices are recorded in deletion order, each
                                            // relative to the list as it stood at that moment. For
                                            // example, deleting index 1 twice from a list of four
                                            // removes the second and third original images.
                                            posarray.add(pos);
                                            arrayList.remove(pos);
                                            // When no pages remain, the folder is removed, flag 1
                                            // is set and the activity closes through
                                            // onBackPressed.
                                            if (adapter.getCount() == 0) {
                                                directory.delete();
                                                Full_Image_View.refreshGallery(Full_Image_View.this,directory);
                                                resultFlag = 1;
                                                onBackPressed();
                                            } else {
                                                // A fresh adapter over the shortened list replaces
                                                // the old one, and the pager returns to pos, which
                                                // now holds the image that followed the deleted one.
                                                adapter = new FullScreen_Image(Full_Image_View.this, arrayList);
                                                viewPager.setAdapter(adapter);
                                                viewPager.setCurrentItem(pos);
                                                adapter.notifyDataSetChanged();
                                                resultFlag = 2;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNeutralButton("cancel", null).show();
                    return true;
                case R.id.share:
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        File file = new File(arrayList.get(pos).getFilePath());
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Above API 23 a FileProvider content URI with authority package name +
                        // ".provider" is used, older versions get a file URI; the read-grant flag
                        // lets the receiving app open the content URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file));
                        }else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share image using"));
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
        }
        }catch (Exception e){}
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, so its original extras stay in it; with
        // flag 2 the "Position" int is replaced by the list of deleted indices.
        Intent intent = getIntent();
        if (resultFlag == 2) {
            intent.putIntegerArrayListExtra("Position", posarray);
            intent.putExtra("Flag",2);
        }else if (resultFlag ==1){
            intent.putExtra("Flag",1);
        }
        // The result code is always 2; with flag 0 no "Flag" extra is added.
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }

    static boolean IsSupportedFile(String filePath) {
        // Takes the text after the last dot. For "a/b.JPG" that gives "JPG", lowercased to "jpg"
        // and accepted; with no dot, lastIndexOf gives -1 and the whole path is compared.
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());
        if (Arrays.asList(new String[]{"jpg", "jpeg", "png"}).contains(ext.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the media scanner to rescan the path so gallery apps reflect a deleted file or folder;
     * any exception is ignored.
     */
    public static void refreshGallery(Context context, File imageFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imageFile));
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
