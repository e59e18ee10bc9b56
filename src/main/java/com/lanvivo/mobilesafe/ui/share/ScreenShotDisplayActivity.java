/*
 * Decodes the file at the path extra into one bitmap owned by this activity. It shows the bitmap
 * in an ImageView built in code and scaled to fit, and recycles it in onDestroy.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the image file named by the extra "key_file_path" full screen; a tap closes it.
 */
public class ScreenShotDisplayActivity extends Activity implements View.OnClickListener {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window throws once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String path = getIntent().getStringExtra("key_file_path");
        if (!TextUtils.isEmpty(path)) {
            // Decodes at full size with no subsampling, and gives null when the file is missing or
            // unreadable.
            bitmap = BitmapFactory.decodeFile(path);
        }
        // Null covers both an empty extra and a failed decode; returning right after finish keeps
        // setContentView from running.
        if (bitmap == null) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);
        setContentView(imageView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate ended early, so recycle is only called on a decoded bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
