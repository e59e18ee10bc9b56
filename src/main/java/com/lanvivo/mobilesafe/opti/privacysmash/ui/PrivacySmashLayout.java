/*
 * Builds the privacy-scan screen as a FrameLayout that stacks centered children: a circular
 * progress ring, root and scan buttons, a not-found prompt, a rotating arc and two ripple rings,
 * with later-added children drawn on top. It opens in a root-button state with the ripples
 * running. A scan tap, or triggerScan, swaps in a fresh result gallery, shows the ring and arc,
 * and calls the activity's rescan. Callers then drive the screen through the setters here for
 * progress, found count, gallery adapter and stop state, and showScanIdle or setRootPromptVisible
 * switch between whole states.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter;

public final class PrivacySmashLayout extends FrameLayout implements CircularProgressView.ProgressCallback {

    /**
     * Holds the activity passed to the constructor, not the context argument; it supplies the
     * strings for setFoundCount and the scan description.
     */
    private final Context context;
	private CircularProgressView progressView;
	private ImageView rotateArcView ;
	private GalleryButton resultList;
	private InnerButton scanButton ;
	public  InnerButton rootButton;
	private NotFindButton promptView;
	private ImageView rippleView1;
	private ImageView rippleView2;

    public PrivacySmashLayout(final Context context,final MainActivity activity) {
		super(context);
		this.context = activity;
		
		progressView = new CircularProgressView(context);
		progressView.reset();
		
		LayoutParams pLp = new LayoutParams( 
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pLp.gravity = Gravity.CENTER;
		// Added first, so the ring sits beneath every later child in the frame's drawing order.
		addView(progressView, pLp);

		scanButton = new InnerButton(context
			        ,R.drawable.main_acitivity_button_icon,R.string.privacy_one_key_scan);
		rootButton = new InnerButton(context
			        ,R.drawable.main_acitivity_root_icon,R.string.privacy_get_root_desc);
		promptView = new NotFindButton(context);
		
		scanButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// hideRipple sets both rings GONE, and only startRippleAnimation makes them
				// visible again.
				hideRipple();
				setScanButtonVisible(false); 
				// A new GalleryButton replaces the previous one on every click. resultList stays null
				// until the first click, so every method that touches it throws
				// NullPointerException before a scan has started (setRootPromptVisible checks).
				if (resultList != null) {
					removeView(resultList);
				}
				resultList = new GalleryButton(context);
				LayoutParams lp = new LayoutParams( 
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
				addView(resultList, lp);

				setResultListVisible(true);
				setLoadingVisible(true);
				startLoading();
				ExperienceReporter.report(
				                context, ExperienceReporter.EventCode.FILEREC_START_SCAN.code);
				
				// rescan runs after the new resultList is attached, so any setter it calls that
				// touches resultList reaches the new gallery rather than the removed one.
				activity.rescan();
				resultList.setFinding(true);
				activity.stopButton.setVisibility(View.VISIBLE);
				activity.setDescription(
				        PrivacySmashLayout.this.context.getString(R.string.privacy_smash_need_time));
				
			}

			
		});
	
		scanButton.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					scanButton.setIcon(R.drawable.main_activity_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					scanButton.setIcon(R.drawable.main_activity_button_released);
				}
				// Returning false leaves the event unconsumed, so the view's own handling still
				// runs and the click listener fires on release; only the icon is swapped here.
				return false;
			}
			
		});
		
		
        LayoutParams rootButtonLp = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        rootButtonLp.gravity = Gravity.CENTER;
        addView(rootButton, rootButtonLp);
		
    	LayoutParams flbLp = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        flbLp.gravity = Gravity.CENTER;
    		    // scanButton is added after rootButton, so it draws over it whenever both are
    		    // visible.
    		    addView(scanButton,flbLp);
		
        LayoutParams nflLp = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        nflLp.gravity = Gravity.CENTER;
        addView(promptView,nflLp);
		
		rotateArcView = new ImageView(context);
		LayoutParams raLp = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        raLp.gravity = Gravity.CENTER;
		rotateArcView.setBackgroundResource(R.drawable.rotate_arc);
		addView(rotateArcView, raLp);
		 
		rippleView1 = new ImageView(context);
		LayoutParams rvLp1 = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        rvLp1.gravity = Gravity.CENTER;
    	 rippleView1.setBackgroundResource(R.drawable.ripple_circle);
    	 // The ripple rings are the last children, so while visible they draw over the buttons.
    	 addView(rippleView1, rvLp1);
		
    	 rippleView2 = new ImageView(context);
		LayoutParams rvLp2 = new LayoutParams( 
    	        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        rvLp2.gravity = Gravity.CENTER;
    	 rippleView2.setBackgroundResource(R.drawable.ripple_circle);
    	 addView(rippleView2, rvLp2);
		// The ripples start before the visibility setters below, so the screen opens with them
		// animating around the root button.
		startRippleAnimation(context);
		
		// Starting state: only the root button and the ripples are visible, while the scan button,
		// prompt, arc and ring are hidden.
		setRootButtonVisible(true);
		setScanButtonVisible(false);
		setRootPromptVisible(false);
        scanButton.setVisibility(GONE);
		setRotateArcVisible(false);
	     setProgressViewVisible(false);
	}

    
         /**
          * Starts both loading cues: the arc spins with the data_loading_rotate animation and
          * progressView.start() runs the ring; visibility is left to setLoadingVisible.
          */
         public void startLoading(){
             Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.data_loading_rotate);
             rotateArcView.setAnimation(operatingAnim);
             operatingAnim.start();
    	    progressView.start();
    	    rotateArcView.startAnimation(operatingAnim);
         }; 
    	
    	 /**
    	  * Restarts only the arc spin, without calling progressView.start().
    	  */
    	 public void setLoadingAnimation(){
                 Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.data_loading_rotate);
                 rotateArcView.setAnimation(operatingAnim);
                 rotateArcView.startAnimation(operatingAnim);
    	 }; 

    	/**
    	 * Boolean parameters here and in the other setters are unboxed, so a null argument throws
    	 * NullPointerException.
    	 */
    	public void setLoadingVisible(Boolean visible){
    		setProgressViewVisible(visible);
    	    setRotateArcVisible(visible);
    	};

    	
        public void setProgressViewVisible(Boolean visible){
		if(visible){
			progressView.setVisibility(VISIBLE);
		}else{
			// The animation is cleared before hiding; showing the view again does not restart it,
			// startLoading does.
			progressView.clearAnimation(); 
			progressView.setVisibility(GONE);
		}
	}

	public void setRotateArcVisible(Boolean visible){
		if(visible){
			rotateArcView.setVisibility(VISIBLE);
		}else{
			rotateArcView.clearAnimation(); 
			rotateArcView.setVisibility(GONE);
		}
	};

	public void setScanButtonVisible(Boolean visible){
		if(visible){
			scanButton.setVisibility(VISIBLE);
		}else{
			scanButton.setVisibility(GONE);
		}
	};

	public void setResultListVisible(Boolean visible){
		if(visible){
			resultList.setVisibility(VISIBLE);
		}else{
			resultList.clearAnimation();
			resultList.setVisibility(GONE);
		}
	};
	
	public void setRootButtonVisible(Boolean visible){
		if(visible){
			rootButton.setVisibility(VISIBLE);
		}else{
			rootButton.setVisibility(GONE);
		}
		
	};
    
	@Override
	public void setProgress(int progress) {
		progressView.setProgress(progress);	
	}
	public void setFoundCount(int count)
	{
		// The count comes first, then the unit string with no space added, so 12 gives "12"
		// followed by the unit.
		String str = count + context.getString(R.string.sysclear_picture_folder_count_unit);
		resultList.setFindText(str);
	}

	@Override
	public void setGalleryAdapter(GalleryAdapter adapter) {
		resultList.setGalleryAdapter(adapter);		
	}
	
	public void disableFadingEdge(){
		Gallery g = resultList.gallery;
		// Sets the fade length to 2 pixels rather than removing it.
		g.setFadingEdgeLength(2);
	}
	@Override
	public void removeSpacing() {
		Gallery g = resultList.gallery;
		// Negative spacing makes neighbouring items overlap by 32 pixels.
		g.setSpacing(-32);		
	}    	

	public void setListSelection(Boolean scrollToStart){
		Gallery g = resultList.gallery;		
		// Selects position 1, the second item; scrollToStart is passed as the animate flag, so it
		// only decides whether the move is animated.
		g.setSelection(1,scrollToStart);
	};     	
	
	public void hideResultItem(int index) {
		resultList.hideChild(index);
	}
	
	//show scan button state
	public void showScanIdle(){
		// Returns to the scan-ready state but leaves the ripples and resultList as they are;
		// setLoadingVisible(false) repeats the two hides above.
		setRootButtonVisible(false);
		setScanButtonVisible(true);
    
    	setRotateArcVisible(false);
	    setProgressViewVisible(false);
	    setLoadingVisible(false);
	}
	
	public void resetResultList(){
		// Turns off the gallery's finding state without hiding it.
		resultList.setFinding(false);
	}
     
    //root prompt view
    public void setRootPromptVisible(Boolean visible){
		if(visible){
			setRootButtonVisible(false);
			setScanButtonVisible(false);
    	    setRotateArcVisible(false);
    	    setProgressViewVisible(false);
			// resultList exists only once a scan has started.
			if (resultList != null) {
				setResultListVisible(false);
				resetResultList();
			}
    	    setLoadingVisible(false);
    	    
			// The prompt is shown only after every other control is hidden, so the only other
			// thing still on screen is any ripple still running.
			promptView.setVisibility(VISIBLE);;
		} else {
			promptView.setVisibility(GONE);
		}
		
	}
    
     public void triggerScan(){
 		// Runs the same path as a tap, which replaces the GalleryButton and starts a scan.
 		scanButton.performClick();
 	}
    //start animation
    public void startRippleAnimation(Context context){
    	rippleView1.setVisibility(View.VISIBLE);
    	rippleView2.setVisibility(View.VISIBLE);
		Animation operatingAnim1 = AnimationUtils.loadAnimation(
				        context, R.anim.ripple_loading_rotate);
		// Both rings use the same animation, starting 100 ms and 800 ms from now, so the second
		// trails the first by 700 ms; setAnimation lets each begin at its start time when the view
		// next draws.
		operatingAnim1.setStartTime(AnimationUtils.currentAnimationTimeMillis()+100);
		Animation operatingAnim2 = AnimationUtils.loadAnimation(
    			          context, R.anim.ripple_loading_rotate);
		operatingAnim2.setStartTime(AnimationUtils.currentAnimationTimeMillis()+800);
		rippleView1.setAnimation(operatingAnim1);
		rippleView2.setAnimation(operatingAnim2);
    }
    
    /**
     * A stopped scan stops the arc and the magnifier; a restarted one sets the magnifier going.
     */
    public void setScanStopped(Boolean stopped){
    	if (stopped) {
    		// Only hides the arc: a restart (stopped false) does not show it again, and
    		// progressView is untouched either way.
    		setRotateArcVisible(false);
    	}
    	if (resultList != null) {
    		resultList.setFinding(!stopped);
    	}
    }

    /**
     * The view already talks to the activity it was built with, so there is nothing to set up.
     */
    public void setup(MainActivity activity){
    }

    /**
     * A forced update is pending: the scan and root buttons no longer start anything.
     */
    public void onForceUpdate(){
    	// Disabled views deliver no clicks, so neither button can be tapped, and no method in this
    	// class enables them again.
    	scanButton.setEnabled(false);
    	rootButton.setEnabled(false);
    }

    public Boolean isRippleShowing(){
    	// True if either ring is visible; ring visibility changes only in startRippleAnimation and
    	// hideRipple.
    	if(rippleView1.getVisibility() == VISIBLE|| rippleView2.getVisibility() == VISIBLE) {
    		return true;
    	}
    	return false;
    }
    
    public void hideRipple(){
    	 // Animations are cleared before hiding, so no ripple keeps running on a GONE view.
    	 rippleView1.clearAnimation();
     	 rippleView2.clearAnimation();
     	 rippleView1.setVisibility(View.GONE);
     	 rippleView2.setVisibility(View.GONE);
    }
    
    public void clearRippleAnimation(){
    	// Stops the rings but leaves them visible, so isRippleShowing still returns true
    	// afterwards.
    	rippleView1.clearAnimation();
    	rippleView2.clearAnimation();
    }
 
}
