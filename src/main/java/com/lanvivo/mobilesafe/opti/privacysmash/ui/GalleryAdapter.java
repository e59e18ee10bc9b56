/*
 * Supplies exactly three image views to a Gallery, built from the last three bitmaps of a
 * BoundedLinkedList, with the middle one larger and fully opaque. getView hands back the stored
 * views as they are and ignores convertView, so updateFromBitmaps has to run before the gallery
 * asks for views or it receives null.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

public final class GalleryAdapter extends BaseAdapter {

	/**
     * current activity context
     */
    private Context context;

    /**
     * the image views shown in the gallery
     */
    private ImageViewMargin[] margins;
    private Bitmap[] bitmaps;


	public GalleryAdapter(MainActivity inContext)
	{
        bitmaps = new Bitmap[3];
		context = inContext;
        margins = new ImageViewMargin[3];
	}
	
	public int getCount() {
		return margins.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return margins[position];
	}

    /**
     * Needs at least three bitmaps; fewer makes get throw IndexOutOfBoundsException. With five,
     * indices 2, 3 and 4 fill slots 0 to 2, oldest first. Each call builds three new views that
     * replace the old ones, and it always returns true.
     */
    public final boolean updateFromBitmaps(final BoundedLinkedList<Bitmap> bitmapList) {
        int j = bitmapList.size();
        bitmaps[0] = bitmapList.get(j - 3);
        bitmaps[1] = bitmapList.get(j - 2);
        bitmaps[2] = bitmapList.get(j - 1);

        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = bitmaps[i];
            ImageViewMargin margin = new ImageViewMargin(context);
            margin.setImageBitmap(bitmap);

            int size = 0;
            if (i == 1)
                size = CommonUtils.dpToPx(context, 66.0F);
            else {
                size = CommonUtils.dpToPx(context, 60.0F);
                // Side images get alpha 128 of 255 and 60 dp, against 66 dp at full opacity for
                // the centre.
                margin.setAlpha(128);
            }
            Gallery.LayoutParams params = new Gallery.LayoutParams(size, size);
            margin.setLayoutParams(params);
            margin.setScaleType(ImageView.ScaleType.CENTER_CROP);
            margins[i] = margin;
        }

        return true;
    }
}
