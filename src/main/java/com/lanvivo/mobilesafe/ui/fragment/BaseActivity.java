/*
 * Provides a base screen whose back key simply finishes it, and a title-bar fragment whose heading
 * is picked from a numeric label. The label first comes from the fragment's XML attribute in
 * onInflate. Arguments, set by newInstance or a caller, replace it in onCreate. onCreateView then
 * parses the label as an integer to choose the title string and whether the right-hand line is
 * shown. A tap on the back view finishes the hosting activity only after setContext has been
 * called, asking a FinishCheck first when one is set.
 */
package com.lanvivo.mobilesafe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

public class BaseActivity extends BaseFragmentActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Calls finish() instead of super, so the BaseFragmentActivity back handling and any
        // fragment back stack are skipped.
        finish();
    }

    public static class TitleBarFragment extends Fragment
            implements View.OnClickListener {
        /**
         * Argument key whose value must be a decimal string such as "24", because onCreateView
         * parses it with Integer.parseInt.
         */
        private static final String PARAM_LABEL = "label";
        private View backView;
        private TextView titleView;
        private Button setButton;
        private LinearLayout leftLine;
        private LinearLayout rightLine;
        private LinearLayout titleBarLayout;
        private CharSequence label;
        private Context context;
        private String ownTitle = null;
        /**
         * Title from setTitle; at view creation it is applied only in the default case, that is,
         * when the label is set but matches none of the listed codes.
         */
        private String customTitle = null;
        private FinishCheck backGuard = null;
        private FinishCheck setGuard = null;
        /**
         * Holds the last FinishCheck answer; while backGuard is null it keeps its previous value,
         * initially true.
         */
        private boolean allowBack = true;

        public static TitleBarFragment newInstance() {
            TitleBarFragment f = new TitleBarFragment();
            Bundle args = new Bundle();
            // Label 24 selects the help title in onCreateView.
            args.putCharSequence(PARAM_LABEL,Integer.toString(24));
            f.setArguments(args);
            return f;
        }

        public final void setContext(Context context) {
            this.context = context;
        }

        /**
         * Updates the text at once if the view already exists. Before that, the value is used only
         * as the default-case title, so with a null label it is never shown.
         */
        public final void setTitle(String title) {
            customTitle = title;
            if (null != titleView) {
                titleView.setText(customTitle);
            }
        }

        @Override
        public void onInflate(Activity activity, AttributeSet attrs,
                Bundle savedInstanceState) {
            super.onInflate(activity, attrs, savedInstanceState);
            TypedArray a = activity.obtainStyledAttributes(attrs,
                    R.styleable.LABEL_ATTRS);
            // Reads the first attribute of LABEL_ATTRS. recycle() returns the TypedArray to the
            // system, so it must not be read afterwards.
            label = a.getText(0);
            a.recycle();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // Arguments win over the inflated label; a missing bundle or a null argument keeps the
            // XML value.
            if (args != null) {
                CharSequence argLabel = args.getCharSequence(PARAM_LABEL);
                if (argLabel != null) {
                    label = argLabel;
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.common_fragment_title_bar,
                    container, false);
            backView = rootView.findViewById(R.id.title_bar_back);
            titleView = ((TextView) rootView.findViewById(R.id.title_bar_title));
            setButton = (Button) rootView.findViewById(R.id.title_bar_set_btn);
            leftLine = ((LinearLayout) rootView.findViewById(R.id.left_line));
            rightLine = ((LinearLayout) rootView.findViewById(R.id.right_line));
            titleBarLayout = ((LinearLayout) rootView
                    .findViewById(R.id.title_bar_layout));
            // A null label leaves the layout's own title and right line. Otherwise the label must
            // parse as an integer, or Integer.parseInt throws NumberFormatException. Example:
            // label "40" shows the account title, makes the right line visible and sets the button
            // text to the logout string.
            if (null != label) {
                switch (Integer.parseInt(label.toString())) {
                case 16:
                    showTitle(getString(R.string.item_label_apn_set), false);
                    break;
                case 10:
                    showTitle(getString(R.string.feedback_title), false);
                    break;
                case 22:
                    showTitle(getString(R.string.item_label_privacy), false);
                    break;
                case 11:
                    showTitle(getString(R.string.menu_item_setting), false);
                    break;
                case 18:
                    showTitle(getString(R.string.item_label_switcher), false);
                    break;
                case 29:
                    showTitle(getString(R.string.privacy_message_list_title), false);
                    break;
                case 41:
                    showTitle(getString(R.string.weibo_title), false);
                    break;
                case 40:
                    showTitle(getString(R.string.weibo_title_account),true);
                    setButton.setText(R.string.weibo_accont_logout);
                    break;
                case 42:
                    showTitle(getString(R.string.weibo_title_publish),true);
                    setButton.setText(R.string.sms_send_sendbutton);
                    break;
                case 24:
                    showTitle(getString(R.string.help), false);
                    break;
                default:
                    if (null != customTitle) {
                        showTitle(customTitle, false);
                    }
                    break;
                }
            }
            backView.setOnClickListener(this);
            setButton.setOnClickListener(this);
            return rootView;
        }

        /**
         * INVISIBLE rather than GONE keeps the right line's space in the layout.
         */
        private void showTitle(String title, boolean showRightLine) {
            titleView.setText(title);
            if (!showRightLine) {
                rightLine.setVisibility(View.INVISIBLE);
            } else {
                rightLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_bar_back:
                // Needs setContext with an Activity, since the context is cast for finish();
                // without it a back tap does nothing.
                if (null != context) {
                    if (backGuard != null) {
                        allowBack = backGuard.allowFinish();
                    }
                    if (allowBack) {
                        ((Activity) context).finish();
                    }
                }
                break;
            case R.id.title_bar_set_btn:
                if (setGuard != null) {
                    FinishCheck guard = setGuard;
                }
                break;
            default:
                break;
            }
        }
    }
}
