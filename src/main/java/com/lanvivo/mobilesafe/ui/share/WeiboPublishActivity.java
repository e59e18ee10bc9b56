/*
 * Lets the user edit a share text and an optional screenshot, then publish them through
 * WeiboPoster. onCreate reads the intent extras, loads the image, and wires a TextWatcher that
 * shows the remaining word count. The title-bar action checks length, URLs and network, then
 * starts a PublishTask; onActivityResult can start one too, and the publishTask field keeps a
 * second from starting while one is held. The task shows a LoadingDialog and posts. weiboCallback
 * toasts the outcome, finishing the screen on success. onDestroy cancels the task, recycles the
 * bitmap and dismisses the dialog.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.filerec.ui.common.layout.CommonTitleContainer;
import com.lanvivo.filerec.ui.common.dialog.LoadingDialog;
import com.lanvivo.filerec.ui.common.dialog.PromptDialog;
import com.lanvivo.mobilesafe.opti.privacysmash.task.SafeAsyncTask;
import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.ui.share.core.WeiboTokenFactory;
import com.lanvivo.mobilesafe.ui.share.weibo.api.ErrorInfo;
import com.lanvivo.mobilesafe.ui.share.weibo.api.Status;
import com.lanvivo.mobilesafe.ui.share.weibo.api.StatusList;
import com.lanvivo.mobilesafe.ui.share.weibo.api.WeiboPoster;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;
import com.sina.weibo.sdk.net.c;

public class WeiboPublishActivity extends Activity implements View.OnClickListener {

    /**
     * From key_from with default 1; only the value 3 skips loading the screenshot in onCreate.
     */
    private int from;
    private DialogDismisser shareHelper;
    private com.sina.weibo.sdk.a.a_2 accessToken;
    private WeiboPoster weiboPoster;
    private CommonTitleBar titleBar;
    private EditText textInput;
    private Bitmap shareBitmap;
    private LoadingDialog progressDialog;
    private TextView wordCountView;
    private ImageView imageView;
    private CommonCheckBox1 followCheckBox;
    private boolean following;
    private PublishTask publishTask = null;
    private String shareText;
    private String hiddenText;
    private String imagePath;
    /**
     * Case-sensitive prefixes used by containsUrl; text containing either one blocks publishing.
     */
    private static final String[] URL_PREFIXES = new String[] {
            "http://", "https://" };
    /**
     * Holds key_hiden when present. It is appended after a space to non-empty published text and
     * counted by remainingWords.
     */
    private String suffix = "";
    private Context appContext;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(
                CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // The shown number can go negative; onClick refuses to publish while it is below zero.
            if (s != null) {
                String text = s.toString();
                int chCount = countChars(text);
                wordCountView.setText("" + remainingWords(chCount));
            }
        }
    };

    private final c weiboCallback = new c() {
        @Override
        public final void a(String response) {
            // An empty response shows no toast but still finishes the screen.
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{\"statuses\"")) {
                    // 这是微博的列表消息
                    StatusList statuses = StatusList.parse(response);
                    if ((statuses != null) && (statuses.totalNumber > 0)) {
                        Toast.makeText(
                                WeiboPublishActivity.this,
                                "获取微博信息流成功, 条数: "
                                        + statuses.statuses.size(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 这是发送微博的消息
                    Status.parse(response);
                    Toast.makeText(WeiboPublishActivity.this, "发送微博成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(WeiboPublishActivity.this, response,
                            Toast.LENGTH_SHORT).show();
                }
            }
            WeiboPublishActivity.this.finish();
        }

        @Override
        public final void a(com.sina.weibo.sdk.b.c e) {
            // Errors only show a toast and leave the screen open.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(WeiboPublishActivity.this, info.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, because window features must be requested before
        // content is added.
        this.setContentView(R.layout.weibo_publish);
        appContext = this.getApplicationContext();
        View v = findViewById(R.id.container);
        // The container view must be a CommonTitleContainer, or this cast throws.
        titleBar = ((CommonTitleContainer) v).getTitleBar();
        titleBar.showTextAction();
        titleBar.setActionClickListener(this);
        titleBar.setBackClickListener(this);

        Intent startIntent = this.getIntent();
        if (startIntent != null) {
            from = startIntent.getIntExtra("key_from", 1);
            shareText = startIntent.getStringExtra("key_text");
            hiddenText = startIntent.getStringExtra("key_hiden");
        }

        textInput = ((EditText) findViewById(R.id.text));
        textInput.addTextChangedListener(textWatcher);
        wordCountView = ((TextView) findViewById(R.id.words));
        imageView = ((ImageView) findViewById(R.id.image));
        imageView.setOnClickListener(this);
        followCheckBox = ((CommonCheckBox1) findViewById(R.id.weibo_follow));
        following = ShareSettings.newPrefStore().getBoolean("weibo_follow");
        if (following) {
          followCheckBox.setVisibility(View.GONE);
        }

        boolean needScreenShot = false;
        switch (from) {
          case 3:
              needScreenShot = false;
              break;
          default:
              needScreenShot = true;
              break;
      }

        // Example: from 3 with no imagePath loads nothing, while any other value tries the
        // getImagePath file. decodeFile returns null for a missing or unreadable file, which
        // leaves the image view unchanged.
        if ((needScreenShot) || (!TextUtils.isEmpty(imagePath))) {
            String path = this.getImagePath(appContext);
            if (!TextUtils.isEmpty(path)) {
                shareBitmap = BitmapFactory.decodeFile(path);
                if (shareBitmap != null) {
                    imageView.setImageBitmap(shareBitmap);
                }
            }
        }
        if (null != hiddenText) {
            suffix = hiddenText;
        }
        // setText fires textWatcher, which was added earlier, so the remaining count shows before
        // any typing.
        if (!TextUtils.isEmpty(shareText)) {
            textInput.setText(shareText);
        } else {
            textInput.setText("");
        }
        Editable editable = textInput.getEditableText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }

      // weiboPoster becomes non-null only here, and PublishTask relies on it.
      accessToken = WeiboTokenFactory.buildAccessToken(this);
      weiboPoster = new WeiboPoster(accessToken);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {

        // Cancels and drops the task before the bitmap that it may upload is recycled.
        if (publishTask != null) {
            publishTask.cancel();
            publishTask = null;
        }

        if (shareHelper != null) {
          shareHelper.dismiss();
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        if (progressDialog != null) {
          ShareSettings.getInstance().getHost().dismissDialog(progressDialog);
          progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Falls back to screen_shot_to_share.jpg in the app's private files directory;
     * getFileStreamPath only builds the path, so the file may not exist.
     */
    private String getImagePath(Context context) {
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath;
        } else {
            return context.getFileStreamPath("screen_shot_to_share.jpg")
                    .getAbsolutePath();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK starts a publish unless a task is already held.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (publishTask == null) {
                    publishTask = new PublishTask();
                    publishTask.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Adds the suffix plus a space, then halves the total and rounds up against a limit of 140.
     * Example: "abcd" (4) with an empty suffix (1 for the space) gives 5, then 3, so 137 remain;
     * two CJK characters count 4, giving the same 137.
     */
    private int remainingWords(int words) {
        int realWords = words
                + countChars(suffix + " ");
        if (realWords % 2 == 0) {
            realWords = realWords / 2;
        } else {
            realWords = realWords / 2 + 1;
        }
        return 140 - realWords;
    }

    private void showExitDialog() {
        final PromptDialog dialog = new PromptDialog(
                WeiboPublishActivity.this, R.string.sms_send_dialog_prompt,
                R.string.weibo_publish_back_check_text);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Either button dismisses the dialog; only the positive one finishes the screen.
                ShareSettings settings = ShareSettings.getInstance();
                settings.getHost().dismissDialog(dialog);
                if (view == dialog.getPositiveButton()) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private boolean containsUrl() {
        boolean isContainUrl = false;
        String text = textInput.getEditableText().toString();
        for (String u : URL_PREFIXES) {
            if (text.contains(u)) {
                isContainUrl = true;
                break;
            }
        }
        return isContainUrl;
    }

    // Counts characters encoded in more than one byte as two.
    private static int countChars(String source) {
        int count = 0;
        if (source != null) {
            try {
                int size = source.length();
                for (int i = 0; i < size; i++) {

                    // Encodes each UTF-16 unit with the platform default charset, so under UTF-8
                    // ASCII counts 1 and a CJK character counts 2. Null input gives 0, and an
                    // exception returns the count reached so far.
                    String testString = source.substring(i, (i + 1));
                    if (testString.getBytes().length > 1) {
                        count += 2;
                    } else {
                        count += 1;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image) {
            String imgPath = this.getImagePath(appContext);
            // Opens the preview with the same path that onCreate loaded from, even if that file
            // does not exist.
            Intent intent = new Intent(this, ScreenShotDisplayActivity.class);
            intent.putExtra("key_file_path", imgPath);
            startActivity(intent);
        } else if (id == R.id.common_ll_right || id == R.id.common_tv_setting) {
            // Over the limit or with a URL, no task starts. Otherwise the network must be
            // available, and a non-null publishTask blocks a second task.
            if (remainingWords(countChars(textInput.getEditableText().toString())) < 0) {
                ShareSettings.getInstance().getHost();
            } else if (containsUrl()) {
                ShareSettings.getInstance().getHost();
            } else {
                ShareSettings.getInstance().getSysInfo();
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ShareSettings.getInstance().getShareManager().showNetworkError(this);
                } else if (publishTask == null) {
                    publishTask = new PublishTask();
                    publishTask.execute(new Void[0]);
                }
            }
        } else if (id == R.id.common_ll_left) {
            showExitDialog();
        }
    }

    private final class PublishTask extends SafeAsyncTask {
        private String text = "";
        private String taskImagePath = "";

        @Override
        protected final Object doInBackground() {
            Integer result;
            if (isCancelled()) {
                result = 0;
            } else {
                if (imageView.getDrawable() == null) {
                  weiboPoster.update(text, weiboCallback);
                  
                } else {
                    // The cast holds for images set by setImageBitmap, which wraps the bitmap in a
                    // BitmapDrawable.
                    BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                    Bitmap b = bd.getBitmap();
                    weiboPoster.upload(text, b, weiboCallback);
                }
                // Follows only when the checkbox is checked.
                if (followCheckBox.isChecked()) {
                  ShareSettings.getInstance().getShareManager().followWeibo(appContext);
                }
                result = 1;
            }
            return result;
        }
        
        @Override
        protected final void onPreExecute() {
          // The dialog is built once until it is nulled. Its cancel listener cancels and drops the
          // task, so a later tap can start a new one.
          if (progressDialog == null) {
            progressDialog = new LoadingDialog(WeiboPublishActivity.this, getText(R.string.weibo_progress_publish));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public final void onCancel(DialogInterface dialog) {
                if (publishTask != null) {
                  publishTask.cancel();
                  publishTask = null;
                }
              }
            });
          }
          // Exceptions from show() are ignored.
          try {
            progressDialog.show();
            return;
          } catch (Exception e) {
          }
        }
        
        @Override
        protected final void onPostExecute() {
          // A cancelled task leaves the cleanup to onCancelled.
          if (!isCancelled())
          {
            ShareSettings.getInstance().getHost().dismissDialog(progressDialog);
            progressDialog = null;
            publishTask = null;
          }
        }
        
        @Override
        protected final void onCancelled() {
          ShareSettings.getInstance().getHost().dismissDialog(progressDialog);
          progressDialog = null;
          publishTask = null;
        }
        /**
         * Captures the text when the task is created. Empty input becomes the weibo_text_empty
         * string without the suffix; otherwise it is text + " " + suffix, so "hi" with an empty
         * suffix becomes "hi ".
         */
        public PublishTask() {
            text = textInput.getText().toString();
            if (text.length() == 0) {
                text = getString(R.string.weibo_text_empty);
            } else {
                text = text + " " + suffix;
            }
            if (null != imageView.getDrawable()) {
                taskImagePath = getImagePath(appContext);
            }
        }
    }
}
