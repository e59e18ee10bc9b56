/*
 * Wraps a Dialog around the dialog_factory layout. The constructor looks up the title, message,
 * content area, three buttons, dividers and scroll view once and exposes them as public fields for
 * callers to fill. The public constructor sets the title and message from resource ids, the close
 * view dismisses, and show swallows any exception thrown while displaying.
 */
package com.lanvivo.mobilesafe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * 使用 dialog_factory 布局的对话框
 */
public final class FactoryDialog extends Dialog {

	public LayoutInflater inflater;

	public Context context;
	public TextView titleView;
	public TextView messageView;
	public LinearLayout contentView;
	public Button middleButton;
	public Button leftButton;
	public Button rightButton;
	public View buttonDivider;
	public View buttonDivider2;
	public View divider;
	public LinearLayout buttonBar;

	public LinearLayout dialogContent;
	public LinearLayout titleBar;
	public LinearLayout singleListItem;

	public ScrollView scrollView;

	public View closeView;
	protected ImageView bottomLine;

	private FactoryDialog(Context context) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_factory);
		this.context = context;

		inflater = getLayoutInflater();
		titleView = (TextView) findViewById(R.id.dialog_factory_title);
		messageView = (TextView) findViewById(R.id.dialog_factory_msg);
		contentView = (LinearLayout) findViewById(R.id.dialog_factory_content);
		middleButton = (Button) findViewById(R.id.btn_middle);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		// Inflated with no parent, so it isn't in the dialog until a caller adds it somewhere.
		divider = inflater.inflate(R.layout.divider, null);
		buttonBar = (LinearLayout) findViewById(R.id.btns_bar);
		buttonDivider = findViewById(R.id.btn_divider);
		buttonDivider2 = findViewById(R.id.btn_divider2);
		titleBar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		dialogContent = (LinearLayout) findViewById(R.id.dialog_content);
		singleListItem = (LinearLayout) findViewById(R.id.dialog_single_list_item);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		bottomLine = (ImageView) findViewById(R.id.dialog_factory_bottom_line);
		closeView = findViewById(R.id.dialog_factory_fork);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A touch outside cancels by default; callers can turn this off.
		setCanceledOnTouchOutside(true);
	}

	public FactoryDialog(Context context, int titleId, int messageId) {
		this(context);
		// An id of 0 or less is skipped, leaving the layout's own text in place.
		if (titleId > 0) {
			setTitle(titleId);
		}

		if (messageId > 0) {
			messageView.setText(messageId);
		}
	}

	public final void showProgressBar() {
		// After the first inflate the stub is replaced and the lookup returns null, so later calls
		// do nothing.
		ViewStub stub = (ViewStub) findViewById(R.id.dialog_factory_progressbar);
		if (stub != null)
			stub.inflate();
	}

	@Override
	public final void setTitle(CharSequence text) {
		titleView.setText(text);
	}

	@Override
	public final void setTitle(int resId) {
		titleView.setText(resId);
	}

	@Override
	public final void show() {
		// Any exception from super.show() is discarded, so a failed show leaves the dialog hidden
		// and gives the caller no error.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

}
