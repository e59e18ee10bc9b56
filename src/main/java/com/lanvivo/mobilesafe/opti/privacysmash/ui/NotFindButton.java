/*
 * Inflates a fixed not-found image layout and turns off clicking and focus, so it acts as a plain
 * picture where a button would sit.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;

/**
 * Non-clickable button that shows the "not found" image.
 */
public final class NotFindButton extends LinearLayout {

	private ImageView imageView = null;

	public NotFindButton(final Context context) 
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.privacy_not_find_image_button, this, true);

		imageView = (ImageView) findViewById(R.id.notFindImageView);
		// set un-clickable
		setClickable(false);
		setFocusable(false);
	}
}
