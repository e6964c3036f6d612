/*
 * Drives the home screen: a splash overlay, a two-column picture grid, a horizontal strip of menu
 * entries and a floating button that opens five action rows. onCreate parses data/image.json into
 * the category list, loads an interstitial ad and maps saved progress onto grid positions. Tapping
 * a picture runs CategoryLoadTask, which decodes every file in that category's asset folder and
 * reads its name and number lists into static fields, then starts MainActivity. The static fields
 * outlive this activity and can be reached from other classes. onResume rebuilds filledPositions
 * from FilledStore and redraws the grid.
 */
package com.valvabex.coloringpuzzlenow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvabex.coloringpuzzlenow.adapter.CategoryAdapter;
import com.valvabex.coloringpuzzlenow.adapter.ImageGridAdapter;
import com.valvabex.coloringpuzzlenow.common.CategorySelection;
import com.valvabex.coloringpuzzlenow.model.PuzzleCategory;
import com.valvabex.coloringpuzzlenow.storage.FilledStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import low.poly.art.coloring.puzzle.now.R;

public class HomeActivity extends AppCompatActivity implements CategoryAdapter.CategoryClickListener, ImageGridAdapter.ImageClickListener {

    /**
     * Set by readAssetList from a ';'-separated asset file. For example, the text "a;b;c" becomes
     * {"a","b","c"}.
     */
    public static String[] imageNames;
    public static String[] imageNumbers;
    public static String categoryTitle;
    RecyclerView bottomList;
    CategoryAdapter bottomAdapter;
    LinearLayout rateLayout;
    LinearLayout inviteLayout;
    LinearLayout moreLayout;
    LinearLayout settingsLayout;
    LinearLayout galleryLayout;

    boolean backPressedOnce = false;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    public static String categorySubtitle;
    ImageView splashImage;
    LinearLayout loadingView;

    FloatingActionButton settingsFab;
    boolean fabMenuOpen = false;
    ArrayList<PuzzleCategory> categories;
    String[] categoryFiles;
    /**
     * The array order defines the keys' indexes, and those indexes are what filledPositions
     * stores. For example, "lion" maps to 2 and "cat" maps to 9.
     */
    public static String[] imageKeys = {"heart", "deer", "lion", "fish", "chamelien", "strawberry", "rabbit", "pineapple", "parrot", "cat", "dog", "banana", "dogtwo", "monkey", "cock",
            "flower", "apple", "peacock", "tree", "belly", "tiger", "parrottwo", "shoe", "cocktail", "car", "woman", "skatingman", "butterfly",
            "bell", "dogwithheart", "cup", "icecream", "trophy", "drum", "football", "hand", "horse", "snow", "milkshake", "donuts", "muffins",
            "owl", "rocket", "squirrel", "man", "girl", "scenery", "lips", "camera", "bird", "fox", "face", "mantwo", "zebra", "horsetwo", "bulb",
            "hearttwo", "jelly", "flamingo", "glass", "watermelon", "orange", "elephant", "coconut"};
    /**
     * Indexes into imageKeys for pictures FilledStore reports as filled. It is static, so it
     * survives a new instance of this activity, which is why onResume clears it before refilling
     * it.
     */
    public static ArrayList<Integer> filledPositions = new ArrayList<>();
    /**
     * Cleared on the UI thread in onPreExecute, then filled in doInBackground in asset-listing
     * order.
     */
    public static ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    private ImageGridAdapter imageAdapter;
    private RecyclerView imageList;
    double scaledDensity;
    String[] filledArray;

    /**
     * Lines are appended with no separator, so line breaks in the file never split entries; only
     * ';' does. The selector "Image" fills imageNames and "Number" fills imageNumbers; any other
     * value leaves both unchanged. If the asset can't be opened or read, the exception is
     * swallowed and the arrays keep their previous contents.
     */
    private void readAssetList(String toread, String image) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(toread), "UTF-8"));

            String mLine;
            StringBuilder builder = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
                Log.e("image", "splitting:" + builder.toString());
            }
            if (builder != null) {
                if (image.equals("Image"))
                    imageNames = builder.toString().split(";");
                else if (image.equals("Number"))
                    imageNumbers = builder.toString().split(";");

            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Two columns per row; the adapter reports taps back through onImageClick.
     */
    private void setupImageGrid() {
        imageList = findViewById(R.id.rv_imageList);
        imageAdapter = new ImageGridAdapter(this);
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        imageList.setLayoutManager(gm);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first ends the whole process, not just this
        // activity.
        if (backPressedOnce) {
            System.exit(0);
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.pressback), Toast.LENGTH_SHORT).show();
            // Resets the flag after 2000 ms, so a later single press shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    boolean shouldShowRate;
    SharedPreferences prefs;

    /**
     * Handles taps on the bottom strip. Positions 0 to 4 open My Work, share the app, open its
     * store page, open a fixed web page, and open the developer's store page; any other position
     * does nothing.
     */
    @Override
    public void onItemClick(CategoryAdapter adapter, int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(HomeActivity.this, MyWork.class));
                break;
            case 1:
                String message = "I just love " + getResources().getString(R.string.app_name) + " App and hope you will love it too. \n https://play.google.com/store/apps/details?id=" + getPackageName();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, message);

                startActivity(Intent.createChooser(share, "Share App Via"));
                break;
            case 2:
                String appName = getPackageName();
                // The market: scheme needs a store app installed. Without one, startActivity
                // throws ActivityNotFoundException and the web store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));

                }
                break;
            case 3:

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://textuploader.com/dzls9"));
                startActivity(intent);
                break;
            case 4:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                }

                break;
        }
    }

    /**
     * Hides all five action rows and turns the button back into the add icon. The fabMenuOpen flag
     * it sets decides which of these two methods the next tap on the button calls.
     */
    private void collapseFabMenu() {
        rateLayout.setVisibility(View.INVISIBLE);
        moreLayout.setVisibility(View.INVISIBLE);
        inviteLayout.setVisibility(View.INVISIBLE);
        settingsLayout.setVisibility(View.INVISIBLE);
        galleryLayout.setVisibility(View.INVISIBLE);
        settingsFab.setImageResource(R.drawable.ic_add);
        settingsFab.setColorFilter(Color.WHITE);
        fabMenuOpen = false;
    }

    private void expandFabMenu() {
        rateLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        settingsLayout.setVisibility(View.VISIBLE);
        galleryLayout.setVisibility(View.VISIBLE);
        settingsFab.setImageResource(R.drawable.ic_clear);
        settingsFab.setColorFilter(Color.WHITE);
        fabMenuOpen = true;
    }

    @Override
    public void onImageClick(int position) {
        // These images stay locked until the user has been asked to rate the app
        if (!(shouldShowRate) || !(position == 5 || position == 8 || position == 14 || position == 17 || position == 25 || position == 29 || position == 35 || position == 44 || position == 46 || position == 51 || position == 54 || position == 58 || position == 61)) {
            new CategoryLoadTask(position).execute();
        } else {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Please Rate Us 5 * To Unlock All Images Free!").setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String appName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                    // Saves FirstTimeRate as false so later launches start with the lock off. The
                    // next line sets the in-memory flag to false, so this session unlocks the
                    // pictures as well.
                    shouldShowRate = prefs.edit().putBoolean("FirstTimeRate", false).commit();
                    shouldShowRate = false;
                }
            }).setNegativeButton(getResources().getString(R.string.no), null).show();
        }
    }

    /**
     * The picture's grid position is used directly as the index into categories, so grid order
     * must match the order of entries in data/image.json.
     */
    class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog loadingDialog;
        int categoryIndex;

        public CategoryLoadTask(int index) {
            this.categoryIndex = index;
            // Written as soon as the task is constructed, before execute, so the selection is
            // recorded even if loading fails.
            CategorySelection.selectedCategory = index;
            Log.e("Category Clicked", "Position:" + index);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(HomeActivity.this);
            loadingDialog.setMessage("Loading...");
            // A dialog that can't be cancelled blocks taps until onPostExecute dismisses it, which
            // prevents a second task from being started.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadedBitmaps.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            AssetManager assetManager = HomeActivity.this.getAssets();

            try {
                // Every file the asset folder lists is decoded and added to loadedBitmaps, in
                // listing order.
                categoryFiles = assetManager.list(categories.get(categoryIndex).getAssetFolder());
                for (int i = 0; i < categoryFiles.length; i++) {
                    InputStream piece = assetManager.open(categories.get(categoryIndex).getAssetFolder() + "/" + categoryFiles[i]);
                    Bitmap bitmap = BitmapFactory.decodeStream(piece);
                    piece.close();
                    loadedBitmaps.add(bitmap);
                }
                // These four steps run only if every bitmap decoded without an IOException. After
                // a failure, the title and lists keep the previous category's values, and some
                // bitmaps may already be loaded.
                categoryTitle = categories.get(categoryIndex).getTitle();
                categorySubtitle = categories.get(categoryIndex).getSubtitle();
                readAssetList(categories.get(categoryIndex).getImagesFile(), "Image");
                readAssetList(categories.get(categoryIndex).getNumbersFile(), "Number");
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // MainActivity is started whether or not loading succeeded. The interstitial is shown
            // over it only if it has finished loading by then.
            Intent startMain = new Intent(HomeActivity.this, MainActivity.class);
            HomeActivity.this.startActivity(startMain);
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it with Gson into a list
     * of PuzzleCategory. If opening or reading throws, categories stays the empty list created
     * just before.
     */
    public void loadCategories() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PuzzleCategory>>() {
        }.getType();
        categories = new ArrayList<PuzzleCategory>();
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("data/image.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            categories = gson.fromJson(json, type);


        } catch (IOException ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window feature can't be applied.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to true, so the rating lock stays on until the Yes button in onImageClick saves
        // false.
        shouldShowRate = prefs.getBoolean("FirstTimeRate", true);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interAds));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        splashImage = findViewById(R.id.iv_splashScreen);
        loadingView = findViewById(R.id.tv_loading);


        // The splash overlay is hidden after 4000 ms at most. The ad listener below hides it
        // earlier if the interstitial finishes loading first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImage.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }, 4000);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        splashImage.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                    }
                }

            }
        });

        bottomList = findViewById(R.id.bottomLayer);

        bottomAdapter = new CategoryAdapter(this);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bottomList.setLayoutManager(llm);
        bottomList.setAdapter(bottomAdapter);
        settingsFab = findViewById(R.id.fabSetting);
        settingsFab.setColorFilter(Color.WHITE);

        // Must run before onResume, which calls notifyDataSetChanged on imageAdapter.
        setupImageGrid();
        rateLayout = findViewById(R.id.layoutFabrate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });
        // Each action row starts hidden; tapping the floating button toggles all five together
        // through expandFabMenu and collapseFabMenu.
        rateLayout.setVisibility(View.INVISIBLE);
        galleryLayout = findViewById(R.id.layoutFabgallery);
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, MyWork.class);
                startActivity(i);
            }
        });
        galleryLayout.setVisibility(View.INVISIBLE);
        inviteLayout = findViewById(R.id.layoutFabinvite);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "I just love " + getResources().getString(R.string.app_name) + " App and hope you will love it too. \n https://play.google.com/store/apps/details?id=" + getPackageName();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, message);

                startActivity(Intent.createChooser(share, "Share App Via"));
            }
        });
        inviteLayout.setVisibility(View.INVISIBLE);
        moreLayout = findViewById(R.id.layoutFabmore);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                }
            }
        });
        moreLayout.setVisibility(View.INVISIBLE);
        settingsLayout = findViewById(R.id.layoutFabsettings);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a fixed web page through whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://textuploader.com/dzls9"));
                startActivity(i);
            }
        });
        settingsLayout.setVisibility(View.INVISIBLE);
        settingsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenuOpen) {
                    collapseFabMenu();
                } else {
                    expandFabMenu();
                }
            }
        });
        Resources r = Resources.getSystem();
        // Comes from system resources rather than this activity's, so it follows the device-wide
        // font scale.
        scaledDensity = r.getDisplayMetrics().scaledDensity;
        // Must run before any picture tap, because CategoryLoadTask indexes into categories.
        loadCategories();
        // FilledStore gives a comma-separated list of keys. Each key equal to an entry of
        // imageKeys adds that entry's index. For example, "deer,cat" adds 1 and 9, an unknown key
        // adds nothing, and a repeated key adds its index twice.
        String filledImages = new FilledStore(HomeActivity.this).getFilledImages();
        if (filledImages != null) {
            filledArray = filledImages.split(",");
            Log.e("myfilledArray", ":lengthh:" + filledArray.length);
            for (int i = 0; i < filledArray.length; i++) {
                Log.e("i", ":" + filledArray[i]);
                for (int j = 0; j < imageKeys.length; j++) {
                    if (filledArray[i].equals(imageKeys[j])) {
                        filledPositions.add(j);
                        Log.e("Position", "at:" + j);
                    }
                }
            }
        }
        // Uses the application-wide APP_TRACKER and sends one screen-view hit each time the
        // activity is created.
        Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerType.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Home Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String filledImages = new FilledStore(HomeActivity.this).getFilledImages();
        if (filledImages != null) {
            // Clearing only when FilledStore returns a list means a null result leaves the
            // positions from the last read in place.
            filledPositions.clear();
            filledArray = filledImages.split(",");
            Log.e("myfilledArray", ":lengthh:" + filledArray.length);
            for (int i = 0; i < filledArray.length; i++) {
                Log.e("i", ":" + filledArray[i]);
                for (int j = 0; j < imageKeys.length; j++) {
                    if (filledArray[i].equals(imageKeys[j])) {
                        filledPositions.add(j);
                        Log.e("Position", "at:" + j);
                    }
                }
            }
        }

        // Redraws the grid so that pictures completed in another screen show their new state on
        // return.
        imageAdapter.notifyDataSetChanged();

    }
}
