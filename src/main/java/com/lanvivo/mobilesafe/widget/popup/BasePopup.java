/*
 * Wraps a SafePopupWindow with the setup shared by these popups. The constructor installs
 * dismissal on outside touches and fetches the window manager for subclasses. setContentView
 * stores the content and applies it. show applies the background, sizing, touch and focus settings
 * but does not display the window, and it requires setContentView to have been called first;
 * subclasses then show the window themselves.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BasePopup
{
  protected Context context;
  protected View contentView;
  protected SafePopupWindow popupWindow;
  protected WindowManager windowManager;
  /**
   * When this is null, show substitutes an empty BitmapDrawable.
   */
  protected Drawable background = null;

  public BasePopup(Context context)
  {
    this.context = context;
    popupWindow = new SafePopupWindow(context);
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      public final boolean onTouch(View view, MotionEvent event)
      {
        boolean handled = false;
        // A touch outside the popup dismisses it and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
          popupWindow.dismiss();
          handled = true;
        }
        return handled;
      }
    });
    windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
  }

  protected void onDismiss()
  {
  }

  protected final void show()
  {
    if (contentView == null)
      throw new IllegalStateException("setContentView was not called with a view to display.");
    if (background == null)
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
    else
      popupWindow.setBackgroundDrawable(background);
    // The window sizes itself to its content.
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    // Outside-touchable is what delivers ACTION_OUTSIDE to the interceptor installed in the
    // constructor.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(contentView);
  }

  public final void setContentView(View view)
  {
    contentView = view;
    popupWindow.setContentView(view);
  }

  public final void dismiss()
  {
    // Failures are swallowed here as well as inside SafePopupWindow, so dismissing a popup that is
    // not showing has no effect.
    try
    {
      popupWindow.dismiss();
    }
    catch (Exception e)
    {
    }
  }
}
