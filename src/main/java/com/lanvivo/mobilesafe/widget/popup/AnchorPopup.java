/*
 * Ties an ActionPopup to one anchor view given at construction, so showAtAnchor needs no
 * arguments, and narrows the click listener type to AnchorActionListener.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.view.View;

public class AnchorPopup
  extends ActionPopup
{
  private View anchor;
  
  public AnchorPopup(Context context, View anchor)
  {
    super(context);
    this.anchor = anchor;
  }
  
  public void showAtAnchor()
  {
    showAt(anchor);
  }
  
  public final void setOnItemClickListener(AnchorActionListener listener)
  {
    super.setOnItemClickListener(listener);
  }
  
  public static  interface AnchorActionListener
    extends ActionPopup.OnActionItemClickListener
  {
  }
}
