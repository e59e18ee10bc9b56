package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view once around a circle of the given diameter,
 * starting and ending at the view's own position.
 */
public final class OrbitAnimation extends Animation {
    private float diameter;
    private float x1;
    private float y1;
    private int xType = ABSOLUTE;
    private int pivotXType = ABSOLUTE;
    private int yType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float xValue = 0.0f;
    private float pivotX = 0.0f;
    private float yValue = 0.0f;
    private float pivotY = 0.0f;

	public OrbitAnimation(float inDiameter)
	{
		diameter = inDiameter;		
		xValue = 0.0f;
		pivotX = 0.0f;
		yValue = 0.0f;
		pivotY = 0.0f;
		xType = ABSOLUTE;
		pivotXType = ABSOLUTE;
		yType = ABSOLUTE;
		pivotYType = ABSOLUTE;
	}
	
    /**
     * Splits one turn into four quarter-circle cases on a circle of the given diameter, centred
     * diameter/2 right of (x1, y1). With diameter 60 px the translate goes (x1, y1) at t=0, then
     * (x1+30, y1-30) at t=0.25, (x1+60, y1) at 0.5, (x1+30, y1+30) at 0.75 and back to (x1, y1) at
     * 1. Screen y grows downward, so the path turns clockwise.
     */
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        PointF p = new PointF();
        float argPI = interpolatedTime * (float)Math.PI * 2;

        if (argPI <= (float)Math.PI/2)
        {
        	float dx = Math.abs((float)Math.cos(argPI) * diameter / 2);
        	float y = y1 - (Math.abs(diameter / 2 * (float)Math.sin(argPI)));
        	float x = x1 + diameter / 2 - dx;
        	p.x = x;
        	p.y = y;
        }
        else if (argPI <= (float)Math.PI && argPI > (float)Math.PI/2)
        {
            // Shifts the angle back into 0..pi/2 so that the same sin/cos magnitudes work with
            // different signs.
            argPI = argPI - (float)Math.PI / 2;
        	float dx = Math.abs((float)Math.sin(argPI) * diameter / 2);
        	float y = y1 - (Math.abs(diameter / 2 * (float)Math.cos(argPI)));
        	float x = x1 + diameter / 2 + dx;
        	p.x = x;
        	p.y = y;
        }
        else if (argPI <= ((float)Math.PI * 1.5) && argPI > (float)Math.PI)
        {
            argPI = argPI - (float)Math.PI;
        	float dx = Math.abs((float)Math.cos(argPI) * diameter / 2);
        	float y = Math.abs(diameter / 2 * (float)Math.sin(argPI)) + y1;
        	float x = x1 + diameter / 2 + dx;
        	p.x = x;
        	p.y = y;
        }
        else
        {
            double offset = argPI - (float)Math.PI * 1.5;
        	float dx = Math.abs((float)Math.sin(offset) * diameter / 2);
        	float y = Math.abs(diameter / 2 * (float)Math.cos(offset)) + y1;
        	float x = x1 + diameter / 2 - dx;
        	p.x = x;
        	p.y = y;
        }
        
        // The translate is absolute, so it replaces any earlier matrix state rather than adding to
        // it.
        transformation.getMatrix().setTranslate(p.x, p.y);
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // With ABSOLUTE type and value 0, resolveSize gives 0 here, so the orbit starts at the
        // view's own layout position.
        x1 = resolveSize(xType, xValue, width, parentWidth);
        y1 = resolveSize(yType, yValue, height, parentHeight);
    }
}
