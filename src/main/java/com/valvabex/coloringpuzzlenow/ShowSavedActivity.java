/*
 * Displays a finished picture taken from CategorySelection.bitmap, replays it on a timer-driven
 * animation, and lets the user save or share it either as a PNG or as a GIF copied out of the
 * app's assets. onCreate builds everything from static state: CategorySelection supplies the
 * bitmap and background index, and HomeActivity supplies the animation length and the asset path
 * categorySubtitle. The GIF path runs saveGif on the UI thread. The PNG path captures the view in
 * SaveImageTask.onPreExecute, writes it in the background, and shares from onPostExecute. The
 * gifSaved and imageSaved flags decide whether a button writes first or shares directly, while
 * pendingPackage and shareAfterSave carry the share target across the asynchronous save.
 */
package com.valvabex.coloringpuzzlenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valvabex.coloringpuzzlenow.common.CategorySelection;
import com.valvabex.coloringpuzzlenow.view.AnimatePolyView;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import low.poly.art.coloring.puzzle.now.R;
import pl.droidsonroids.gif.GifImageView;

public class ShowSavedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The timer drives this view; it must be cancelled in onDestroy or it keeps posting UI work
     * after the activity is gone.
     */
    AnimatePolyView animateView;
    Timer animationTimer;

    ImageView bitmapView;
    ImageView gradientView;
    RelativeLayout drawCacheLayout;
    RelativeLayout animationLayout;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    SharedPreferences prefs;
    /**
     * Read from the "OneTime" preference, defaulting to true. It selects which ad unit id is set
     * in onCreate.
     */
    boolean oneTimeFlag;

    long startTime;

    /**
     * Set only after a successful write in saveGif or saveImageToDisk. They are never reset during
     * the activity's lifetime, so each format is written at most once per screen.
     */
    boolean gifSaved = false;
    boolean imageSaved = false;


    boolean animating = true;
    /**
     * Counts ticks of the pause that follows a full animation pass; it runs from 0 to 27 before
     * the animation restarts.
     */
    int frameIndex = 0;
    String appKey = "";
    int[] appKeys;

    /**
     * Set by the share dialogs just before starting SaveImageTask, and read in onPostExecute to
     * decide whether the freshly saved PNG is shared.
     */
    boolean shareAfterSave = false;

    boolean unusedFlag = false;

    /**
     * Package the PNG should be sent to after an asynchronous save; null means the system chooser
     * without a target app.
     */
    String pendingPackage;
    /**
     * Filled only by saveGif from categorySubtitle; the GIF share handlers rebuild the saved
     * file's path from it.
     */
    String gifFileName;


    LinearLayout backButton;
    LinearLayout saveButton;

    ImageView toShareView;
    ImageView instagramShareView;
    ImageView facebookShareView;
    ImageView whatsAppShareView;
    ImageView googlePlusShareView;
    ImageView twitterShareView;
    ImageView snapchatShareView;
    ImageView hikeShareView;

    GifImageView gifView;
    /**
     * Sets up a full-screen layout, the looping animation, the square drawing area, the click
     * handlers, the preview bitmap, the asset GIF and the interstitial ad, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.showsavedlayout);
        gifView=findViewById(R.id.gifshow);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        oneTimeFlag = prefs.getBoolean("OneTime",true);

        // The key prefix is stored as an array of character codes
        appKey = "";
        appKeys = getResources().getIntArray(R.array.appkeys);
        for (int i=0;i<appKeys.length;i++){
            appKey += Character.toString((char) appKeys[i]);
        }
        animateView = findViewById(R.id.animateview);

        // Each tick advances the view's counter by one until it equals
        // HomeActivity.imageNames.length, then holds there while frameIndex counts the pause.
        // endPhase turns on once frameIndex passes 14. With 150 ms per tick, the pause spans 28
        // ticks, about 4.2 s, with endPhase on for the last 12 increments; then everything resets
        // to 0 and the pass repeats.
        final Runnable animationRunnable = new Runnable() {
            @Override
            public void run() {
                if (animateView.getCounter() == HomeActivity.imageNames.length) {
                    if (frameIndex < 27) {
                        if (frameIndex > 14) {
                            animateView.endPhase = true;
                        }
                        frameIndex = frameIndex + 1;
                        animateView.invalidate();
                    } else {
                        // Clearing endPhase together with the counter makes the next pass start
                        // drawing from the first image again.
                        animateView.endPhase = false;
                        frameIndex = 0;
                        animateView.setCounter(0);
                        animateView.invalidate();

                    }
                } else {
                    animateView.setCounter(animateView.getCounter() + 1);
                    animateView.invalidate();
                }
            }
        };

        // First tick after 250 ms, then every 150 ms.
        int delay = 250;
        int period = 150;
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's background thread, so the view update is posted to
                // the UI thread; views must not be touched from other threads.
                runOnUiThread(animationRunnable);
            }
        }, delay, period);

        drawCacheLayout = findViewById(R.id.rl_drawcache);
        animationLayout = findViewById(R.id.rl_animationrahega);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // Width and height are both set to the screen width, giving a square area. For example, a
        // 1080-pixel-wide screen gives a 1080×1080 area. The same params object is applied to both
        // layouts so they stay the same size.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) drawCacheLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;

        drawCacheLayout.setLayoutParams(layoutParams);
        animationLayout.setLayoutParams(layoutParams);

        toShareView = findViewById(R.id.toShare);
        toShareView.setOnClickListener(this);
        instagramShareView = findViewById(R.id.instagramShare);
        instagramShareView.setOnClickListener(this);
        facebookShareView = findViewById(R.id.facebookShare);
        facebookShareView.setOnClickListener(this);
        whatsAppShareView = findViewById(R.id.whatsAppShare);
        whatsAppShareView.setOnClickListener(this);
        googlePlusShareView = findViewById(R.id.googlePlusShare);
        googlePlusShareView.setOnClickListener(this);
        twitterShareView = findViewById(R.id.twitterShare);
        twitterShareView.setOnClickListener(this);
        snapchatShareView = findViewById(R.id.snapchatShare);
        snapchatShareView.setOnClickListener(this);
        hikeShareView = findViewById(R.id.hikeShare);
        hikeShareView.setOnClickListener(this);
        backButton = findViewById(R.id.back_savepage);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        bitmapView = findViewById(R.id.iv_showBItmap);
        bitmapView.setBackgroundResource(CategorySelection.backgroundResources[CategorySelection.selectedIndex]);
        // The view gets a mutable ARGB_8888 copy, so drawing-cache captures later read this copy
        // rather than the shared static bitmap.
        bitmapView.setImageBitmap(CategorySelection.bitmap.copy(Bitmap.Config.ARGB_8888, true));

        gradientView = findViewById(R.id.gradientLayout);
        gradientView.setBackgroundResource(CategorySelection.backgroundResources[CategorySelection.selectedIndex]);

        Context remoteContext = null;

        try {
            // A context for this same package; its AssetManager is used only to test that the
            // asset exists. If the lookup fails, remoteContext stays null and the GIF is skipped.
            remoteContext = this.createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The first open only checks that the asset exists; the bytes come from a second stream.
        // Both are closed once read. If the asset is missing, the IOException is logged and the
        // GIF view stays empty.
        if (remoteContext != null) {
            AssetManager am = remoteContext.getAssets();

            InputStream is = null;
            try {
                is = am.open(HomeActivity.categorySubtitle);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (is != null) {
                byte[] gifSelected = null;
                try {
                    InputStream gifStream = getAssets().open(HomeActivity.categorySubtitle);
                    gifSelected = IOUtils.toByteArray(gifStream);
                    gifStream.close();
                    is.close();
                    Glide.with(this).load(gifSelected).into(gifView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The ad unit id must be set before loadAd below, so each branch sets one before the
        // request is built.
        interstitialAd = new InterstitialAd(this);
        // The flag alternates between launches. The first run (default true) uses the key built
        // from appkeys plus R.string.appKey and stores false. The next run uses R.string.interAds,
        // stores true and also sends a "Save Screen" screen view.
        if (oneTimeFlag) {
            setupAdsFirstRun();
        } else {
            loadInterstitialAd();
            Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerType.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);
            t.setScreenName("Save Screen");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the ad unit id from the decoded prefix and a string resource, then writes "OneTime"
     * false so the next launch takes the other branch.
     */
    private void setupAdsFirstRun() {
        interstitialAd.setAdUnitId(appKey + this.getResources().getString(R.string.appKey));
        prefs.edit().putBoolean("OneTime", false).commit();
    }

    /**
     * Copies the asset GIF at categorySubtitle into the external folder named by
     * R.string.foldername and sets gifFileName and gifSaved on success. When gifSaved is already
     * true it only shows "Already saved!". In both cases it then calls exportBitmapPng, so every
     * call also rewrites the PNG.
     */
    private void saveGif() {
        if (!gifSaved) {
            Context remoteContext = null;
            try {
                remoteContext = this.createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (remoteContext != null) {
                AssetManager am = remoteContext.getAssets();
                InputStream is = null;
                try {
                    is = am.open(HomeActivity.categorySubtitle);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    try {
                        InputStream myInput = getAssets().open(HomeActivity.categorySubtitle);
                        // The folder is created only when missing. mkdir does not create missing
                        // parents, so the external storage root must already exist.
                        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername));
                        Log.e("appFile", ":" + appFile);
                        if (!appFile.exists()) {
                            appFile.mkdir();
                        }
                        // categorySubtitle must have the form folder/name. For example,
                        // "gifs/cat.gif" gives gifFileName "cat.gif" and the file
                        // foldername/cat.gif. Without a slash, pathParts[1] throws
                        // ArrayIndexOutOfBoundsException, which the IOException handler does not
                        // catch.
                        String nameOfImage = HomeActivity.categorySubtitle;
                        String[] pathParts = nameOfImage.split("/");
                        gifFileName=pathParts[1];
                        File finalFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + pathParts[1]);

                        /* inputStream to outFile*/
                        BufferedInputStream bis = new BufferedInputStream(myInput);
                        // The GIF is read one byte at a time through the buffered stream into
                        // memory and then written out in a single call, so the whole file is held
                        // in memory at once.
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();

                        int result = bis.read();
                        while (result != -1) {
                            buf.write(result);
                            result = bis.read();
                        }
                        byte[] data = buf.toByteArray();
                        FileOutputStream fos = new FileOutputStream(finalFile);
                        fos.write(data);
                        fos.flush();
                        fos.close();
                        myInput.close();
                        is.close();
                        Log.e("gifsaved", "successfully");
                        // The toast uses the package context created above rather than the
                        // activity; it is only reached if every step of the copy succeeded.
                        Toast.makeText(remoteContext,"Gif Saved Successfully",Toast.LENGTH_SHORT).show();
                        gifSaved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(this, "Already saved!", Toast.LENGTH_SHORT).show();
        }
        // This runs after the GIF branch, whatever its outcome, so a PNG is exported even when the
        // GIF copy failed or was skipped.
        exportBitmapPng();
    }

    /**
     * Captures bitmapView's drawing cache into CategorySelection.drawingBitmap and writes it as a
     * PNG into the folder named by R.string.forgifimage. It does not change imageSaved, so the
     * image save button still runs SaveImageTask afterwards.
     */
    private void exportBitmapPng() {

        bitmapView.setDrawingCacheEnabled(true);
        bitmapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap belongs to the view and is released once caching is disabled on the
        // next line, so a mutable copy is kept instead.
        CategorySelection.drawingBitmap = bitmapView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        bitmapView.setDrawingCacheEnabled(false);

        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.forgifimage));
        Log.e("appFile", ":" + appFile);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
        String nameOfImage = HomeActivity.categorySubtitle;
        String[] pathParts = nameOfImage.split("/");

        Log.e("nameOfImage", "0:" + pathParts[0]);
        Log.e("nameOfImage", "1:" + pathParts[1]);
        // The dot is escaped because split takes a regex. nameParts[0] is the text before the first
        // dot, so "cat.v2.gif" becomes "cat.png".
        String[] nameParts = pathParts[1].split("\\.");
        Log.e("nameOfImage2", ":" + nameParts);

        OutputStream outputStream;
        // Built from the same base name as the GIF. For example, "gifs/cat.gif" gives <external
        // root>/<forgifimage>/cat.png, and an existing file with that name is overwritten.
        String path=Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.forgifimage) + File.separator + nameParts[0] + ".png";
        Log.e("path",":"+path);

        try {
            outputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            CategorySelection.drawingBitmap.copy(Bitmap.Config.ARGB_8888,true).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Asks the media scanner to index the new file so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the two-button share dialog for one target app. The GIF button saves first if needed
     * and then sends the GIF file; the image button either shares right away or starts
     * SaveImageTask and shares from its onPostExecute.
     */
    public void showShareDialog(final String packageName) {

        final Dialog dialog = new Dialog(ShowSavedActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sharedialoglayout);
        dialog.setCancelable(true);
        Button gif_sharedialogButton = dialog.findViewById(R.id.gif_sharedialogButton);
        gif_sharedialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches build the same intent; the else branch first runs saveGif so that
                // gifFileName is set and the file exists. If that save fails before gifFileName is
                // assigned, the path ends in "null", the exists check fails and "File Does Not
                // Exist!!" is shown.
                if (gifSaved) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    final File gifFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + gifFileName);
                    if (gifFile.exists()) {
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivity.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.fromFile(gifFile);
                        share.setType("image/gif");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        // setPackage limits the ACTION_SEND intent to the one app named by the
                        // tapped icon, instead of every app that accepts image/gif.
                        share.setPackage(packageName);
                        startActivity(Intent.createChooser(share, "Share video using"));
                    } else {
                        Toast.makeText(ShowSavedActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                    }

                    dialog.cancel();

                } else {
                    saveGif();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    final File gifFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + gifFileName);
                    if (gifFile.exists()) {
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivity.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.fromFile(gifFile);
                        share.setType("image/gif");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setPackage(packageName);
                        startActivity(Intent.createChooser(share, "Share video using"));
                    } else {
                        Toast.makeText(ShowSavedActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                    }

                    dialog.cancel();
                }
            }
        });

        // When the PNG is already on disk it is shared at once. Otherwise the target is stored in
        // the fields, because the save runs asynchronously and the share has to wait for
        // onPostExecute.
        Button image_sharedialogButton = dialog.findViewById(R.id.image_sharedialogButton);
        image_sharedialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageSaved) {
                    shareImage(packageName, true);
                    dialog.cancel();
                } else {
                    pendingPackage = packageName;
                    shareAfterSave =true;
                    new SaveImageTask().execute();
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shares CategorySelection.drawingBitmap with one specific app, and runs only when packageName
     * is non-null and flag is true. Each call inserts a new MediaStore image row, writes the PNG
     * into it, and sends that content URI together with a store-link text.
     */
    public void shareImage(String packageName, boolean flag) {
        if ((packageName != null)&&(flag)) {
            Toast.makeText(this, "Please Wait !", Toast.LENGTH_SHORT).show();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_TEXT, "I love " + this.getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + this.getPackageName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Sharing goes through a new MediaStore entry rather than the file written by
            // saveImageToDisk, so the receiving app gets a content URI.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outstream = getContentResolver().openOutputStream(uri);
                CategorySelection.drawingBitmap.copy(Bitmap.Config.ARGB_8888, false).compress(Bitmap.CompressFormat.PNG, 100, outstream);
                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage(packageName);
            startActivity(Intent.createChooser(share, "Share Image"));
        }else if (!imageSaved){
            Toast.makeText(this, "Please Save!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counterpart of shareImage for the chooser with no target app. It acts only when packageName
     * is null and flag is true, so onPostExecute can call both methods and exactly one of them
     * fires for a set shareAfterSave.
     */
    public void shareImageToChooser( String packageName,boolean flag) {
        if ((packageName == null)&&(flag)) {
            Toast.makeText(this, "Please Wait !", Toast.LENGTH_SHORT).show();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_TEXT, "I love " + this.getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + this.getPackageName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outstream = getContentResolver().openOutputStream(uri);
                // The bitmap compressed here is CategorySelection.bitmap, not the captured
                // drawingBitmap that shareImage uses.
                CategorySelection.bitmap.copy(Bitmap.Config.ARGB_8888, false).compress(Bitmap.CompressFormat.PNG, 100, outstream);
                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // No package is set, so the chooser lists every app that accepts image/png.
            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }

    /**
     * Runs on SaveImageTask's background thread and only reads drawingBitmap, which onPreExecute
     * captured on the UI thread. It writes <external root>/<foldername>/<base name>.png and sets
     * imageSaved only when the write and close both succeed.
     */
    public void saveImageToDisk() {
        startTime = System.currentTimeMillis();
        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername));
        Log.e("appFile", ":" + appFile);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
        String nameOfImage = HomeActivity.categorySubtitle;
        String[] pathParts = nameOfImage.split("/");

        Log.e("nameOfImage", "0:" + pathParts[0]);
        Log.e("nameOfImage", "1:" + pathParts[1]);
        // Same base-name split as in exportBitmapPng. A categorySubtitle without a slash makes
        // pathParts[1] throw ArrayIndexOutOfBoundsException, which the catch blocks here do not
        // handle.
        String[] nameParts = pathParts[1].split("\\.");
        Log.e("nameOfImage2", ":" + nameParts);

        OutputStream outputStream=null;
        String path=Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername) + File.separator + nameParts[0] + ".png";
        Log.e("path",":"+path);

        try {
            outputStream = new FileOutputStream(path);
            CategorySelection.drawingBitmap.copy(Bitmap.Config.ARGB_8888,true).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            // onPostExecute reads this flag to decide whether to report success and share; a
            // failed write leaves it false, so nothing is shown.
            imageSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields. The order is fixed by AsyncTask:
     * view capture on the UI thread, disk write in the background, then the toast and optional
     * share back on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            saveImageToDisk();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (imageSaved) {
                Toast.makeText(getApplicationContext(), "Picture saved!", Toast.LENGTH_SHORT).show();
                // Both calls receive the same arguments. With pendingPackage null only
                // shareImageToChooser acts, and with a package only shareImage acts. If
                // shareAfterSave is false, neither shares.
                shareImageToChooser(pendingPackage, shareAfterSave);
                shareImage(pendingPackage,shareAfterSave);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bitmapView.setDrawingCacheEnabled(true);
            bitmapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            CategorySelection.drawingBitmap = bitmapView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            bitmapView.setDrawingCacheEnabled(false);
        }
    }

    /**
     * The other branch of the alternating ad setup: it uses the R.string.interAds unit id and
     * stores true, so the next launch goes back to setupAdsFirstRun.
     */
    public void loadInterstitialAd() {
        interstitialAd.setAdUnitId(getResources().getString(R.string.interAds));
        prefs.edit().putBoolean("OneTime", true).commit();
    }


    /**
     * Same dialog as showShareDialog but without a target app. The GIF intent has no package set,
     * and the image button passes a null package so the generic chooser opens.
     */
    public void showShareOptions() {
        final Dialog dialog = new Dialog(ShowSavedActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sharedialoglayout);
        dialog.setCancelable(true);
        Button gif_sharedialogButton = dialog.findViewById(R.id.gif_sharedialogButton);
        gif_sharedialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gifSaved){

                    Intent share = new Intent(Intent.ACTION_SEND);
                    final File gifFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + gifFileName);
                    if (gifFile.exists()) {
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivity.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.fromFile(gifFile);
                        share.setType("image/gif");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share video using"));
                    } else {
                        Toast.makeText(ShowSavedActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                    }
                    dialog.cancel();
                }else {
                    saveGif();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    final File gifFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + gifFileName);
                    if(gifFile.exists()){
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivity.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.fromFile(gifFile);
                        share.setType("image/gif");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share video using"));
                    }else{
                        Toast.makeText(ShowSavedActivity.this,"File Does Not Exist!!",Toast.LENGTH_SHORT).show();
                    }

                    dialog.cancel();
                }
            }
        });

        Button image_sharedialogButton = dialog.findViewById(R.id.image_sharedialogButton);
        image_sharedialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageSaved){
                    // With imageSaved true the PNG is shared at once through the chooser, without
                    // waiting for a save.
                    shareImageToChooser(null, true);
                    dialog.cancel();
                }else {
                    // A null package sends onPostExecute to shareImageToChooser rather than
                    // shareImage.
                    pendingPackage=null;
                    shareAfterSave =true;
                    new SaveImageTask().execute();
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        animationTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The confirmation text depends on whether anything was saved. Either "yes" finishes the
        // activity and shows the interstitial if it has finished loading; "no" just closes the
        // dialog.
        if (imageSaved || gifSaved) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Do you want to exit?")
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ShowSavedActivity.this.finish();
                            if(interstitialAd != null && interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }

                    })
                    .setNegativeButton(getResources().getString(R.string.no), null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Really do you want to exit without save?")
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ShowSavedActivity.this.finish();
                            if(interstitialAd != null && interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }

                    })
                    .setNegativeButton(getResources().getString(R.string.no), null)
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves every button. The save button opens a GIF-or-image dialog, back goes
        // to the exit confirmation, the generic share opens the chooser dialog, and each app icon
        // opens the targeted share dialog with a fixed package name.
        switch (view.getId()) {
            case R.id.save:
                final Dialog dialog = new Dialog(ShowSavedActivity.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.savedialoglayout);
                dialog.setCancelable(true);
                Button gif_button = dialog.findViewById(R.id.gif_savedialogButton);
                gif_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // saveGif also exports a PNG to the forgifimage folder but does not set
                        // imageSaved.
                        saveGif();
                        dialog.cancel();
                    }
                });

                Button image_button = dialog.findViewById(R.id.image_savedialogButton);
                image_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task runs only once per screen. If a share dialog has already set
                        // shareAfterSave, this save also triggers a share in onPostExecute.
                        if (!imageSaved) {
                            new SaveImageTask().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Already saved!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            case R.id.back_savepage:
                onBackPressed();
                break;
            case R.id.toShare:
                showShareOptions();
                break;
            // Each icon maps to a fixed package name that showShareDialog passes to setPackage; if
            // that app is not installed, the restricted intent has no app to receive it.
            case R.id.instagramShare:
                showShareDialog("com.instagram.android");
                break;
            case R.id.facebookShare:
                showShareDialog("com.facebook.katana");
                break;
            case R.id.whatsAppShare:
                showShareDialog("com.whatsapp");
                break;
            case R.id.googlePlusShare:
                showShareDialog("com.google.android.gm");
                break;
            case R.id.twitterShare:
                showShareDialog("com.twitter.android");
                break;
            case R.id.snapchatShare:
                showShareDialog("com.snapchat.android");
                break;
            case R.id.hikeShare:
                showShareDialog("com.bsb.hike");
                break;
            default:
                break;
        }
    }
}
