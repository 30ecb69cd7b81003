/*
 * Shows one image named by the "FilePath" extra, converts it to JPG, PNG or JPEG on request, and
 * shares the newest file in the output folder. onCreate starts the banner and interstitial loads,
 * wires the views, and then has LoadImage decode the preview in the background. Each converter
 * button runs ConverterAsyncClass, and its GetCompleteResponse callback reveals the result cards
 * and the share item and sets isComplete. After a successful conversion, back tries to show the
 * interstitial. The activity then finishes either at once or when the ad is closed.
 */
package com.obdevia.jpgtopng.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obdevia.jpgtopng.AsyncTask.ConverterAsyncClass;
import com.obdevia.jpgtopng.AsyncTask.LoadImage;
import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.interfaces.GetCompleteResponse;
import com.obdevia.jpgtopng.utils.Ad_Constants;
import com.obdevia.jpgtopng.utils.Constains;
import com.obdevia.jpgtopng.utils.ProgressDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class Jpg_Png_Convert extends AppCompatActivity {
    Toolbar toolbar;
    ImageView loadiamge;
    ImageView back;
    LinearLayout jpgconverter,pngconverter,jpegconverter;
    LinearLayout line1;
    ProgressBar progrssimage;
    ProgressDialog progressDialog;
    CardView convertertype,save_file_path;
    TextView type_of_converter,savedpath;
    /**
     * Taken from the options menu in onCreateOptionsMenu and set visible after a successful
     * conversion.
     */
    MenuItem share;
    /**
     * True from a successful conversion until the interstitial is shown; while true, back goes
     * through BackPressedAd.
     */
    boolean isComplete = false;

    Context context;

    String filepath;

    AdRequest interstial_adRequest;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_jpg_png_convert);
        loadBannerAd();
        LoadAd();
        setupView();
        // Must be read before setImageFromBitmap, which loads from it; the converter buttons also
        // pass it on tap.
        filepath = getIntent().getStringExtra("FilePath");



        setImageFromBitmap();
    }



    public void loadBannerAd(){
        try {
            final RelativeLayout layout = findViewById(R.id.adView);
            // The banner container stays hidden until an ad loads, so a failed load leaves no
            // empty space.
            layout.setVisibility(View.GONE);
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Ad_Constants.AD_Banner);
            AdRequest adRequest;
            // When npaflag is set, the "npa"="1" network extra requests non-personalized ads;
            // otherwise a plain request is built. LoadAd uses the same rule.
            if (Ad_Constants.npaflag) {
                Log.d("NPA", "" + Ad_Constants.npaflag);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                Log.d("NPA", "" + Ad_Constants.npaflag);
                adRequest = new AdRequest.Builder()
                        .build();
            }
            layout.addView(adView);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    layout.setVisibility(View.GONE);
                    Log.d("Adloaded", "failed");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdOpened() {
                    // Opening the ad also ensures the container is visible.
                    layout.setVisibility(View.VISIBLE);
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    layout.setVisibility(View.VISIBLE);
                    Log.d("Adloaded", "loaded");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }catch (Exception e){

        }
    }

    private void setupView(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadiamge = findViewById(R.id.loadiamge);
        back = findViewById(R.id.back);
        jpgconverter = findViewById(R.id.jpgconverter);
        pngconverter = findViewById(R.id.pngconverter);
        jpegconverter = findViewById(R.id.jpegconverter);
        line1 = findViewById(R.id.line1);
        progrssimage = findViewById(R.id.progrssimage);
        convertertype= findViewById(R.id.convertertype);
        save_file_path= findViewById(R.id.save_file_path);
        type_of_converter= findViewById(R.id.type_of_converter);
        savedpath = findViewById(R.id.savedpath);

         // One dialog serves every conversion; the success callback dismisses it.
         progressDialog = new ProgressDialog(this);


        // Each of the three buttons passes its Constains type to imageConvertToFormat.
        jpgconverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageConvertToFormat(Constains.JPG_CONVERTER);
            }
        });
        pngconverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageConvertToFormat(Constains.PNG_CONVERTER);

            }
        });
        jpegconverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageConvertToFormat(Constains.JPEG_CONVERTER);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Jpg_Png_Convert.this.onBackPressed();
            }
        });
    }

    void setImageFromBitmap(){
        // LoadImage decodes filepath off the UI thread and reports through getBitmap. A null
        // bitmap leaves the view unchanged, but the spinner is hidden either way.
        new LoadImage(filepath, new GetCompleteResponse() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap != null){
                    loadiamge.setImageBitmap(bitmap);
                }
                progrssimage.setVisibility(View.GONE);
            }

            @Override
            public void getResponse(boolean flag, String converterType,String savedFilePath) {

            }
        }).execute();
    }

    void imageConvertToFormat(String type){
         // Each tap starts a new ConverterAsyncClass with the shared dialog; the callback's flag
         // says whether the conversion succeeded.
         new ConverterAsyncClass(this, this, filepath, progressDialog, type, new GetCompleteResponse() {
             @Override
             public void getBitmap(Bitmap bitmap) {

             }

             @Override
            public void getResponse(boolean flag, String converterType,String savedfile) {
                // Only a successful conversion changes the screen: the choice row is replaced by
                // cards showing the converter type and saved path, and the share item appears.
                if (flag){
                    progressDialog.dismissDialog();
                    share.setVisible(true);
                    isComplete=true;
                    Toast.makeText(getApplicationContext(),R.string.converted,Toast.LENGTH_LONG).show();
                    line1.setVisibility(View.GONE);
                    convertertype.setVisibility(View.VISIBLE);
                    save_file_path.setVisibility(View.VISIBLE);
                    type_of_converter.setText(converterType);
                    savedpath.setText(savedfile);
                }
             }
        }).execute();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sharemenu, menu);
        share = menu.findItem(R.id.share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share:
                ArrayList<Uri> imageUris = new ArrayList<>();
                // Shares the most recently modified regular file in the output folder, not the
                // path from the conversion callback; if there is none, control falls to the
                // superclass.
                File file = lastFileModified(Constains.getFilePath());
                if (file == null){
                    return super.onOptionsItemSelected(item);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                    imageUris.add(uri);
                }else {
                    imageUris.add(Uri.parse("file://"+file));
                }
                try {
                    Log.d("file", String.valueOf(imageUris.get(0)));
                    Intent shareIntent = new Intent();
                    // ACTION_SEND_MULTIPLE with a list holding one Uri.
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(Intent.createChooser(shareIntent, "Share Images...."));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the regular file with the largest lastModified; directories are filtered out. Starting
     * from Long.MIN_VALUE means any file beats it, a tie keeps the first one listed, and an empty
     * folder returns null.
     */
    public File lastFileModified(String dir) {
        File[] files = new File(dir).listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        long lastMod = Long.MIN_VALUE;
        File choice = null;
        for (File file : files) {
            if (file.lastModified() > lastMod) {
                choice = file;
                lastMod = file.lastModified();
            }
        }
        return choice;
    }

    @Override
    public void onBackPressed() {
        // After a conversion, back goes through the interstitial; otherwise it is the normal back.
        if (isComplete){
            BackPressedAd();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The interstitial is requested once in onCreate so it may be ready when the user leaves;
     * InterstitialCloseListener finishes the activity when it closes.
     */
    private void LoadAd() {
         try {
             admob_interstitial = new InterstitialAd(this);
             admob_interstitial.setAdUnitId(Ad_Constants.AD_Full);
             if (Ad_Constants.npaflag) {
                 Log.d("NPA", "" + Ad_Constants.npaflag);
                 Bundle extras = new Bundle();
                 extras.putString("npa", "1");
                 interstial_adRequest = new AdRequest.Builder()
                         .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                         .build();
             } else {
                 Log.d("NPA", "" + Ad_Constants.npaflag);
                 interstial_adRequest = new AdRequest.Builder()
                         .build();
             }
             admob_interstitial.loadAd(interstial_adRequest);
             admob_interstitial.setAdListener(new InterstitialCloseListener());
         }catch (Exception e){
             e.printStackTrace();
         }
    }
    /**
     * Only onAdClosed acts, finishing the activity after the user dismisses the ad; a failed load
     * just leaves isLoaded false for BackPressedAd.
     */
    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            BackScreen();
        }

        @Override
        public void onAdFailedToLoad(int i) {
        }

        @Override
        public void onAdLoaded() {

        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Three routes: with no ad object or an unloaded ad, the activity finishes now; with a loaded
     * ad, the ad is shown and finishing waits for onAdClosed, unless show throws, in which case it
     * finishes at once.
     */
    private void BackPressedAd() {
         if (admob_interstitial == null){
             BackScreen();
         }else if (admob_interstitial.isLoaded()) {
             try {
                 admob_interstitial.show();
             }catch (Exception e){
                 BackScreen();
             }
             // Cleared after the show attempt so a later back press takes the default path instead
             // of showing the ad again.
             isComplete=false;
         } else {
             BackScreen();
         }

    }
}
