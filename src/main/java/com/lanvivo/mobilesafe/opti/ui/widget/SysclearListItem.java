/*
 * Builds a list row from a fixed layout, filling its icon and name from the text and src
 * attributes given in XML and hiding the size text and right icon area. setEnabled passes the
 * resulting state on through CommonUtils. Each background setter is mirrored onto the inner root
 * layout, so the row and its root show the same background.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

public class SysclearListItem extends LinearLayout {
	protected ImageView icon;
	protected TextView nameText;
	protected TextView summaryText;
	protected TextView sizeText;
	protected TextView actionButton;
	protected LinearLayout rootLayout;
	private Drawable iconDrawable;
	private String labelText;

	public SysclearListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		String label = CommonUtils.getTextAttribute(context, attrs);
		iconDrawable = CommonUtils.getDrawableAttribute(context, attrs, "src");
		
		if (!TextUtils.isEmpty(label)) {
			labelText = label;
		}

		inflate(context, R.layout.sysclear_common_list_item4, this);

		icon = (ImageView) findViewById(R.id.left_icon_small);
		nameText = (TextView) findViewById(R.id.app_name_text);
		summaryText = (TextView) findViewById(R.id.app_summary_text);
		sizeText = (TextView) findViewById(R.id.app_size_text);
		sizeText.setVisibility(View.GONE);
		actionButton = (TextView) findViewById(R.id.right_btn);
		rootLayout = (LinearLayout) findViewById(R.id.common_ll_root);
		findViewById(R.id.right_icon_parent).setVisibility(View.GONE);
		findViewById(R.id.right_status_space).setVisibility(View.VISIBLE);
		
		// With no src drawable the icon keeps whatever the layout gives it.
		if (iconDrawable != null) {
			if (iconDrawable != null) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageDrawable(iconDrawable);
			} else { 
				icon.setVisibility(View.GONE);
				icon.setImageDrawable(null);
			}
		}
		
		// An empty or absent text attribute leaves the layout's own name text in place.
		if (!TextUtils.isEmpty(labelText)) {
			nameText.setText(labelText);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passes isEnabled() rather than the argument, reading back the state the superclass
		// actually stored.
		CommonUtils.setChildrenEnabled(this, isEnabled());
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The View constructor may apply an XML background before rootLayout is found, so the null
		// check avoids a NullPointerException then.
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(color);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
		if (rootLayout != null) {
			rootLayout.setBackgroundDrawable(d);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(resid);
		}
	}
}
