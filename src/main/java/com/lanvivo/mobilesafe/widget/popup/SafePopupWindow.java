/*
 * A PopupWindow whose show and dismiss overrides catch and ignore every exception, so a failing
 * call leaves the popup as it was instead of propagating the error to callers.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public final class SafePopupWindow extends PopupWindow
{
  public SafePopupWindow(Context context)
  {
    super(context);
  }
  
  public final void showAsDropDown(View anchor)
  {
    try
    {
      super.showAsDropDown(anchor);
    }
    catch (Exception e) {}
  }
  
  public final void showAtLocation(View parent, int gravity, int x, int y)
  {
    try
    {
      super.showAtLocation(parent, gravity, x, y);
    }
    catch (Exception e) {}
  }
  
  public final void showAsDropDown(View anchor, int xoff, int yoff)
  {
    try
    {
      super.showAsDropDown(anchor, xoff, yoff);
    }
    catch (Exception e) {}
  }
  
  /**
   * Both the outside-touch handler in BasePopup and BasePopup.dismiss end up here.
   */
  public final void dismiss()
  {
    try
    {
      super.dismiss();
    }
    catch (Exception e) {}
  }
}
