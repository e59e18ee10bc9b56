/*
 * Container that inflates the popup button group layout into itself.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.Res;

import java.util.ArrayList;
import java.util.List;

public class CommonPopupButtonGroup extends LinearLayout
{
  private List<CommonPopupButton> buttons = new ArrayList();
  
  public CommonPopupButtonGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    inflate(getContext(), Res.layout.common_popup_button_group, this);
  }
  
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // When disabled, every touch is reported as handled here and never dispatched, so the child
    // buttons cannot be tapped or open their menus.
    if (!isEnabled()) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }
}
