/*
 * Draws a circular scan progress indicator: a faint full ring, a progress arc starting at the top
 * and sweeping clockwise, and a shadow ring on top. Stroke widths and colours come from XML
 * attributes, with dimension-resource and fixed-colour defaults. The three radii and the arc
 * bounds are computed in onSizeChanged. setProgress stores a value out of 100 and requests a
 * redraw, and onDraw reuses one Paint for all three shapes.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvivo.filerec.R;

public class ClearMasterScanProgressView extends View {
	private int viewHeight;
	private RectF arcBounds;
	private float freeStrokeWidth;
	private float progressStrokeWidth;
	private float shadowStrokeWidth;
	private final Context context;
	private final Paint paint;
	private int freeColor;
	private int progressColor;
	private int viewWidth;
	private int shadowColor;
	private final int maxProgress;
	private int progress;
	private final int fullAngle;
	private float freeRadius;
	private float progressRadius;
	private float shadowRadius;
	private final float minOffset;
	
	public ClearMasterScanProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		freeStrokeWidth = -1.0f;
		progressStrokeWidth = -1.0f;
		shadowStrokeWidth = -1.0f;
		freeColor = Color.parseColor("#19FFFFFF");
		progressColor = Color.parseColor("#E6FFFFFF");
		shadowColor = Color.parseColor("#19000000");
		maxProgress = 100;	// 最大进度
		progress = 0; // 当前进度
		fullAngle = 360;
		freeRadius = 0.0f; // 自由部分半径
		progressRadius = 0.0f; // 进度半径
		shadowRadius = 0.0f;// 阴影半径
		minOffset = 0.0f;

		this.context = context;
		float defStrokeWidth = this.context.getResources().getDimension(R.dimen.sysclear_scan_view_free_strokewidth);// 自由线宽
		float defProgressStrokeWidth = this.context.getResources().getDimension(R.dimen.sysclear_scan_view_progress_strokewidth);// 进度条线宽
		float defShadowStrokeWidth = this.context.getResources().getDimension(R.dimen.sysclear_scan_view_shadow_strokewidth);// 阴影线宽
		
		// Indices 0 to 5 follow the attribute order of the scanProgressView styleable, so
		// reordering its attributes changes which value each read gets.
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.scanProgressView);
		freeStrokeWidth = typedArray.getDimension(0, defStrokeWidth);// 自由线宽
		progressStrokeWidth = typedArray.getDimension(1, defProgressStrokeWidth);// 进度条线宽
		shadowStrokeWidth = typedArray.getDimension(2, defShadowStrokeWidth);// 阴影线宽
		freeColor = typedArray.getColor(3, Color.parseColor("#19FFFFFF"));// 背景颜色
		progressColor = typedArray.getColor(4, Color.parseColor("#FFFFFF"));// 进度条颜色
		shadowColor = typedArray.getColor(5, Color.parseColor("#19000000"));// 阴影颜色
		// The array must not be read after recycle.
		typedArray.recycle();
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public ClearMasterScanProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * No clamping: values above 100 give a sweep of 360 or more, which drawArc draws as a full
	 * ring.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and colour are set again before each shape because the one Paint is shared across
        // all three draws.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(freeStrokeWidth);
        paint.setColor(freeColor);
        canvas.drawCircle((float)(viewWidth / 2), (float)(viewHeight / 2), freeRadius, paint);

        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(progressColor);
        // Integer arithmetic happens before the cast, e.g. progress 33 gives 11880 / 100 = 118
        // degrees.
        float sweep = (float) (progress * fullAngle / maxProgress);
        // 270 degrees is the top of the circle; arcBounds is only built in onSizeChanged, which
        // runs during layout before the first draw of a sized view.
        canvas.drawArc(arcBounds, 270.0f, sweep, false, paint);

        paint.setStrokeWidth(shadowStrokeWidth);
        paint.setColor(shadowColor);
        canvas.drawCircle((float) (viewWidth / 2), (float) (viewHeight / 2), shadowRadius, paint);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Diameters are halved with integer division, so an odd pixel diameter such as 201 yields
        // a radius of 100.
        freeRadius = (float)(this.context.getResources().getDimensionPixelSize(R.dimen.sysclear_scan_view_free_diameter) / 2);
        progressRadius = (float)(this.context.getResources().getDimensionPixelSize(R.dimen.sysclear_scan_view_progress_diameter) / 2);
        shadowRadius = this.context.getResources().getDimensionPixelSize(R.dimen.sysclear_scan_view_shadow_diameter) / 2;
        int x1 = (getWidth() / 2) - ((int) progressRadius);
        int x2 = (getWidth() / 2) + ((int) progressRadius);
        int y1 = (getHeight() / 2) - ((int) progressRadius);
        int y2 = (getHeight() / 2) + ((int) progressRadius);
        // A square of side twice the progress radius centred in the view, so the arc shares the
        // circles' centre.
        Rect arcRect = new Rect(x1, y1, x2, y2);
        arcBounds = new RectF(arcRect);
	}
}
