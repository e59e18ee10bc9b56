/*
 * An ActionItem whose title is read from a string resource, using the given context.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;

public final class ResourceActionItem
  extends ActionItem
{
  public ResourceActionItem() {}
  
  public ResourceActionItem(Context context, int id, int titleId)
  {
    super(id, context.getString(titleId));
  }
}
