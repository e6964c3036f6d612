/*
 * Lists the PNG files of the app's folder on external storage and shows them as square cells, two
 * per row, in a RecyclerView. When there are none, it reveals the empty-state text and sets up no
 * list. The file array is read once in onCreate, and the adapter reads it by position.
 */
package com.valvabex.coloringpuzzlenow;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;

import low.poly.art.coloring.puzzle.now.R;

/**
 * The user's gallery: the PNG pictures saved in foldername on external storage, two to a row, or
 * a word that there are none.
 */
public class MyWork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork);
        File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername));
        // listFiles returns null when the folder is missing or unreadable; the check below treats
        // that the same as an empty folder.
        final File[] pictures = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        if (pictures == null || pictures.length == 0) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            return;
        }
        // Half the screen width makes each square cell fill one of the two grid columns.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 2;
        RecyclerView pictureList = findViewById(R.id.rv_mywork);
        pictureList.setLayoutManager(new GridLayoutManager(this, 2));
        pictureList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView cell = new ImageView(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            // Each bind decodes the whole file from disk again; nothing is cached between binds.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(pictures[position].getPath()));
            }

            @Override
            public int getItemCount() {
                return pictures.length;
            }
        });
    }
}
