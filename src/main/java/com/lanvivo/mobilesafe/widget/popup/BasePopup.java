package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Wraps a SafePopupWindow. Subclasses must set a content view before show(), or it throws.
 */
public class BasePopup
{
  protected Context context;
  protected View contentView;
  protected SafePopupWindow popupWindow;
  protected WindowManager windowManager;
  protected Drawable background = null;

  public BasePopup(Context paramContext)
  {
    context = paramContext;
    popupWindow = new SafePopupWindow(paramContext);
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
      {
        boolean bool = false;
        // Action 4 is MotionEvent.ACTION_OUTSIDE: a touch outside the popup dismisses it and
        // consumes the event.
        if (paramMotionEvent.getAction() == 4)
        {
          popupWindow.dismiss();
          bool = true;
        }
        return bool;
      }
    });
    windowManager = ((WindowManager)paramContext.getSystemService("window"));
  }

  protected void onDismiss()
  {
  }

  protected final void show()
  {
    if (contentView == null)
      throw new IllegalStateException("setContentView was not called with a view to display.");
    // PopupWindow needs a non-null background for outside touches and back to dismiss it on older
    // platforms, so an empty BitmapDrawable stands in.
    if (background == null)
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
    else
      popupWindow.setBackgroundDrawable(background);
    // -2 is WRAP_CONTENT, so the window sizes itself to its content.
    popupWindow.setWidth(-2);
    popupWindow.setHeight(-2);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(contentView);
  }

  public final void setContentView(View paramView)
  {
    contentView = paramView;
    popupWindow.setContentView(paramView);
  }

  /**
   * Never throws; any failure while dismissing is ignored.
   */
  public final void dismiss()
  {
    try
    {
      popupWindow.dismiss();
    }
    catch (Exception localException)
    {
    }
  }
}
