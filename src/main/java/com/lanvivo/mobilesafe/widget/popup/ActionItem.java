/*
 * Holds the data for one popup menu entry: the id sent to the click listener, an optional title
 * and icon, a selected flag that keeps the popup open when the entry is clicked, and an optional
 * custom layout.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.graphics.drawable.Drawable;

public class ActionItem
{
  private String title;
  private Drawable icon;
  /**
   * -1 marks an entry with no id; the no-argument constructor passes it explicitly.
   */
  private int id= -1;
  private boolean selected;
  /**
   * At 0 or below, addItem uses the built-in item layout; only a positive resource is inflated.
   */
  private int layoutId = 0;
  
  public ActionItem(int id, String title)
  {
    this.title = title;
    icon =null;
    this.id = id;
  }
  
  public ActionItem()
  {
    this(-1, null);
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final Drawable getIcon()
  {
    return icon;
  }
  
  public final int getId()
  {
    return id;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
  
  public final int getLayoutId()
  {
    return layoutId;
  }
}
