package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Every show and dismiss call swallows exceptions, so a failed show leaves the popup hidden
 * without any signal to the caller.
 */
public final class SafePopupWindow extends PopupWindow
{
  public SafePopupWindow(Context paramContext)
  {
    super(paramContext);
  }
  
  public final void showAsDropDown(View paramView)
  {
    try
    {
      super.showAsDropDown(paramView);
    }
    catch (Exception localException) {}
  }
  
  public final void showAtLocation(View paramView, int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      super.showAtLocation(paramView, paramInt1, paramInt2, paramInt3);
    }
    catch (Exception localException) {}
  }
  
  public final void showAsDropDown(View paramView, int paramInt1, int paramInt2)
  {
    try
    {
      super.showAsDropDown(paramView, paramInt1, paramInt2);
    }
    catch (Exception localException) {}
  }
  
  public final void dismiss()
  {
    try
    {
      super.dismiss();
    }
    catch (Exception localException) {}
  }
}
