/*
 * Button showing a label that opens a CommonPopupMenu anchored below itself. A tap runs the
 * optional click listener first and then shows the menu. Picking an entry copies that entry's text
 * into the label and then forwards the event to the optional item listener. Items reach the menu
 * only through setItems.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.res.Res;

public class CommonPopupButton extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private View.OnClickListener clickListener;
  private AdapterView.OnItemClickListener itemClickListener;
  private String text;
  private int offsetX;
  private int offsetY;
  private TextView textView;
  private CommonPopupMenu popup;
  
  public CommonPopupButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The label text comes only from the layout's text attribute; when there is none, the layout's
    // own text stays.
    String attrText = CommonUtils.getTextAttribute(getContext(), attrs);
    if (!TextUtils.isEmpty(attrText)) {
      this.text = attrText;
    }
    inflate(getContext(), Res.layout.common_popup_button, this);
    this.textView = ((TextView)findViewById(Res.id.popup_button_text));
    if (!TextUtils.isEmpty(this.text)) {
      this.textView.setText(this.text);
    }
    // The menu is shown 6 dp to the left of the button's bottom-left corner and 1 dp below it.
    this.offsetX = -CommonUtils.dpToPx(getContext(), 6.0F);
    this.offsetY = CommonUtils.dpToPx(getContext(), 1.0F);
    setOnClickListener(this);
    this.popup = new CommonPopupMenu(getContext());
    this.popup.setOnItemClickListener(this);
  }
  
  public final void setItems(String[] items)
  {
    this.popup.setItems(items);
  }
  
  public void onClick(View v)
  {
    if (this.clickListener != null) {
      this.clickListener.onClick(v);
    }
    this.popup.showAsDropDown(this, this.offsetX, this.offsetY);
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.textView.setText(this.popup.getItem(position));
    if (this.itemClickListener != null) {
      this.itemClickListener.onItemClick(parent, view, position, id);
    }
  }
}
