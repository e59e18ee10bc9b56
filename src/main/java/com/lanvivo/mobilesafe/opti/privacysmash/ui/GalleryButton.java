/*
 * Inflates a layout holding a description label, a GalleryFlow, a find label and a magnifier
 * image, and exposes setters that the screen calls while a search runs. The gallery consumes every
 * touch and only shows a toast on press, so users cannot scroll it. setFinding starts or stops the
 * magnifier circling through OrbitAnimation.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

/**
 * Gallery button
 */
public final class GalleryButton extends LinearLayout {

    private TextView descText = null;

    public GalleryFlow gallery = null;

    private TextView findText = null;

    private ImageView findImage = null;

    public GalleryButton(final Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.privacy_inner_gallery_button,
                this,
                true);

        // description text
        descText = (TextView) this.findViewById(R.id.innerGalleryDesTextView);

        gallery = (GalleryFlow) this
                .findViewById(R.id.innerGalleryImageView);
        // Returning true for every event consumes it, so the gallery never scrolls or selects by
        // touch; the toast fires once per press, on ACTION_DOWN.
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Toast.makeText(context,
                            R.string.privacy_smash_click_gallery_view_when_finding,
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        findText = (TextView) this.findViewById(R.id.innerGalleryFindTextView);
        findImage = (ImageView) this.findViewById(R.id.findingImageView);
        findImage.setImageResource(R.drawable.finding_magnifier);

        // Clickable and focusable, so the whole layout takes clicks as one button.
        setClickable(true);
        setFocusable(true);
    };

    public final void setFindText(final String text) {
        findText.setText(text);
    }

    public final void setGalleryAdapter(GalleryAdapter adapter) {
        gallery.setAdapter(adapter);
    }

    /**
     * Hides the adapter's view at the index, which the gallery shows from its next layout on, so
     * it works before the gallery holds any child.
     */
    public final void hideChild(int index) {
        this.gallery.getAdapter().getView(index, null, this.gallery).setVisibility(View.GONE);
    }


    /**
     * A null argument throws NullPointerException when unboxed.
     */
    public void setFinding(Boolean finding){
        if(finding){
            findImage.setVisibility(View.VISIBLE);
            // One full 60 dp circle every 3 seconds, repeated until setFinding(false) clears it.
            Animation anim = new OrbitAnimation(CommonUtils.dpToPx(getContext()
											, 60.0f));
        	anim.setDuration(3000);
            anim.setRepeatCount(Animation.INFINITE);
        	findImage.setAnimation(anim);
            findImage.startAnimation(anim);            
		}
        else{
        	findImage.clearAnimation();
            findImage.setVisibility(View.GONE);
        }     
    }

}
