/*
 * Inflates a button layout, shows a fixed released-state icon next to an image and a label picked
 * by the caller's resource IDs, and lets the main icon be swapped later through setIcon.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * The inner button
 */
public final class InnerButton extends LinearLayout {

    private ImageView imageView = null;
	private ImageView recoverView = null;
    private TextView textView = null;

    /**
     * resIDRec must be a drawable resource and resIDInfo a string resource; both are applied once,
     * here.
     */
    public InnerButton(Context context, final int resIDRec, final int resIDInfo) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.privacy_inner_button, this, true);
                
        imageView = (ImageView)findViewById(R.id.innerImageView);
		recoverView = (ImageView)findViewById(R.id.innerRecover);
        textView = (TextView)findViewById(R.id.innerTextView);
        
        //set button icon
        imageView.setImageResource(R.drawable.main_activity_button_released);
		recoverView.setImageResource(resIDRec);
        //set button text
        textView.setText(resIDInfo);

		// Makes the whole layout respond as a single clickable, focusable control.
		setClickable(true);
		setFocusable(true);
    }
    
    public final void setIcon(final int resID) {
		this.imageView.setImageResource(resID);
    }

}
