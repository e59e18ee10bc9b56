/*
 * Draws 100 short rectangular ticks evenly round a ring, painting those up to the current progress
 * white and the rest in a translucent track colour. Sizes come from fixed dp values converted in
 * the constructor, and onMeasure reports that square size whatever the parent asks. Progress
 * arrives through setProgress, either directly or from a Handler that holds the view weakly and
 * forwards each message's what field, and each change triggers a redraw.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * A ring of 100 ticks; ticks up to the current progress are drawn white.
 */
public final class CircularProgressView extends View
{
  private int diameter;
  private int tick;

  private int innerDiameter;
  private RectF tickRect;
  private Handler handler;
private static final int TRACK_COLOR = Color.parseColor("#19ffffff");
  private int progress;
  private Paint paint;
  private ProgressCallback listener;
  public Boolean attached = Boolean.valueOf(true);

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(this.diameter, diameter);
  }

  @Override
protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Moves the origin to the view's centre so each tick can be placed by rotating about it.
    canvas.translate(this.diameter / 2, this.diameter / 2);
    int i = 0;
    while (true)
    {
      if (i >= 100)
        return;
      // Save and restore round each tick keep the rotation and offset from piling up across
      // iterations; 100 ticks at 3.6 degrees cover 360.
      canvas.save();
      canvas.rotate(3.6F * i);
      // Shifts up by the inner radius, and the tick rectangle spans from -tickHeight to 0, so it
      // sits just outside that radius: 97 dp to 108 dp from the centre within a 113 dp half-size.
      canvas.translate(0.0F, -this.innerDiameter / 2);
      // Ticks 0..progress inclusive are opaque white. Progress 0 already lights
      // one tick, and 99 or more lights all of them.
      if (i <= this.progress)
        this.paint.setColor(Color.WHITE);
      else
        this.paint.setColor(TRACK_COLOR);
      canvas.drawRect(this.tickRect, this.paint);
      canvas.restore();
      ++i;
    }
  }

public CircularProgressView(Context context)
  {
    super(context);
    this.innerDiameter = CommonUtils.dpToPx(context, 194.0F);
    this.diameter = CommonUtils.dpToPx(context, 226.0F);
    int tickWidth = CommonUtils.dpToPx(context, 2.0F);
    int tickHeight = CommonUtils.dpToPx(context, 11.0F);
    // Centred on x with its bottom edge at y 0, so after the translate the tick extends outward
    // from the inner radius.
    this.tickRect = new RectF(-tickWidth / 2, -tickHeight, tickWidth / 2, 0.0F);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(TRACK_COLOR);
    // The handler binds to the looper of the thread that builds the view, and its weak reference
    // lets the view be collected while messages are pending.
    this.handler = new WeakProgressHandler(this);
  }

  private static final class WeakProgressHandler extends Handler
  {
    private final WeakReference<CircularProgressView> viewRef;

    WeakProgressHandler(CircularProgressView view)
    {
      this.viewRef = new WeakReference<CircularProgressView>(view);
    }

    @Override
	public final void handleMessage(Message msg)
    {
      CircularProgressView view = this.viewRef.get();
      if (view == null)
        return;
      view.setProgress(msg.what);
    }
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
    invalidate();
  }

  public void start()
  {
    // Queues a message whose what is 0, so handling it sets the drawn progress to 0.
    this.handler.sendEmptyMessage(0);
  }
  
  public void reset()
  {
    tick = 0;
  }
  
  public static interface ProgressCallback
  {
    void setProgress(int progress);

    void setGalleryAdapter(GalleryAdapter adapter);

    void removeSpacing();
  }

  @Override
protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.attached = Boolean.valueOf(false);
  }

  @Override
protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.attached = Boolean.valueOf(true);
  }
}
