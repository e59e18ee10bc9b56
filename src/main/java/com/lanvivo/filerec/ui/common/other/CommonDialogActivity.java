/*
 * Activity presented as a dialog. onCreate hides the window title, sets the dialog layout and
 * binds its title, icon, message, divider, content container and three buttons into public fields
 * for subclasses to fill. The close button finishes the activity. The button ids are public
 * constants so that click handlers can compare a view's id against them.
 */
package com.lanvivo.filerec.ui.common.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.res.Res;

public class CommonDialogActivity extends Activity
{
  /**
   * These ids match the views bound to positiveButton, negativeButton and neutralButton in
   * onCreate.
   */
  public static final int positiveButtonId = Res.id.dialog_button_positive;
  public static final int negativeButtonId = Res.id.dialog_button_negative;
  public static final int neutralButtonId = Res.id.dialog_button_neutral;
  public TextView titleView;
  public ImageView iconView;
  public TextView messageView;
  public LinearLayout contentContainer;
  public LayoutInflater inflater;
  public View divider;
  public Button positiveButton;
  public Button negativeButton;
  public Button neutralButton;
  private ImageButton closeButton;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(Res.layout.common_dialog_activity);
    this.inflater = getLayoutInflater();
    this.titleView = ((TextView)findViewById(Res.id.dialog_title));
    this.divider = findViewById(Res.id.dialog_divider);
    this.messageView = ((TextView)findViewById(Res.id.dialog_message));
    this.iconView = ((ImageView)findViewById(Res.id.dialog_icon));
    this.contentContainer = ((LinearLayout)findViewById(Res.id.dialog_content));
    this.positiveButton = ((Button)findViewById(positiveButtonId));
    this.negativeButton = ((Button)findViewById(negativeButtonId));
    this.neutralButton = ((Button)findViewById(neutralButtonId));
    this.closeButton = ((ImageButton)findViewById(Res.id.dialog_close));
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        CommonDialogActivity.this.finish();
      }
    });
  }
  
  /**
   * Writes into the dialog's own title view instead of the window title; like addView, it needs
   * onCreate to have run, or titleView is still null.
   */
  public void setTitle(CharSequence title)
  {
    this.titleView.setText(title);
  }
  
  public void setTitle(int titleId)
  {
    this.titleView.setText(titleId);
  }
  
  /**
   * Children are appended after any already in the content area, in call order.
   */
  public void addView(View child)
  {
    this.contentContainer.addView(child);
  }
}
