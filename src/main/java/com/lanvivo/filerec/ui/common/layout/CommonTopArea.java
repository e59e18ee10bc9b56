/*
 * Header bar that inflates its layout into itself and keeps references to its icon, loading
 * circle, arrow, button, title, subtitle and right-hand content views. The three background
 * setters are overridden so that any background given to the bar also goes to the right-hand
 * container, keeping both areas the same.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.loading.CommonLoadingCircle;
import com.qihoo360.mobilesafe.res.Res;

public class CommonTopArea extends LinearLayout
{
  private ImageView iconView;
  private CommonLoadingCircle loadingCircle;
  private ImageView arrowView;
  private Button actionButton;
  private TextView titleView;
  private TextView subtitleView;
  private LinearLayout rightContainer;
  
  public CommonTopArea(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    inflate(getContext(), Res.layout.common_top_area, this);
    iconView = ((ImageView)findViewById(Res.id.top_area_icon));
    loadingCircle = ((CommonLoadingCircle)findViewById(Res.id.top_area_loading));
    arrowView = ((ImageView)findViewById(Res.id.top_area_arrow));
    actionButton = ((Button)findViewById(Res.id.top_area_button));
    titleView = ((TextView)findViewById(Res.id.top_area_title));
    subtitleView = ((TextView)findViewById(Res.id.top_area_subtitle));
    rightContainer = ((LinearLayout)findViewById(Res.id.top_area_content));
  }
  
  public void setBackgroundColor(int color)
  {
    super.setBackgroundColor(color);
    // The null check covers the view constructor, which can apply an XML background before
    // rightContainer is assigned.
    if (rightContainer != null) {
      rightContainer.setBackgroundColor(color);
    }
  }
  
  public void setBackgroundDrawable(Drawable d)
  {
    super.setBackgroundDrawable(d);
    // Same guard as in setBackgroundColor, because the framework routes an XML background through
    // this setter during construction.
    if (rightContainer != null) {
      rightContainer.setBackgroundDrawable(d);
    }
  }
  
  public void setBackgroundResource(int resid)
  {
    super.setBackgroundResource(resid);
    if (rightContainer != null) {
      rightContainer.setBackgroundResource(resid);
    }
  }
}
