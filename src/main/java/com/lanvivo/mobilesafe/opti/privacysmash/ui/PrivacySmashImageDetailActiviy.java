/*
 * Shows a swipeable full-size viewer over the scanner's found images, limited to the keys passed
 * in the launching intent, and lets the user recover or smash the image on screen. Each page asks
 * PrivacySmashScanner for image data by a "type:offset:length" key. The listener decodes each
 * reply into bitmapCache under that key plus an "l" suffix and posts a message to ImageHandler.
 * ImageHandler repaints the attached pages and, when a restore is pending, writes the bytes to
 * DCIM. A smash reply removes the record from both the scanner results and items and rebuilds the
 * pager. Click handling, the listener and the handler share currentIndex, items, restoringKey and
 * the two dialogs; the listener is added in onCreate and removed in onDestroy.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.LoadingDialog;
import com.lanvivo.filerec.ui.common.layout.CommonBottomBar1;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.filerec.ui.common.other.CommonToast;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner;
import com.lanvivo.mobilesafe.opti.privacysmash.SmashPacket;
import com.lanvivo.mobilesafe.opti.privacysmash.image.BitmapDecoder;
import com.lanvivo.mobilesafe.opti.privacysmash.image.ImageCache;
import com.lanvivo.mobilesafe.ui.fragment.BaseActivity;
import com.lanvivo.mobilesafe.ui.share.impl.ShareDialogs;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacySmashImageDetailActiviy extends BaseActivity
		implements
			View.OnClickListener {
	private ViewPager pager;// 滚动图片的控件
	 /**
	  * Found by the same id as bar in onCreate; onClick compares clicks against it and against its
	  * action button.
	  */
	 CommonTitleBar titleBar;
	private CommonBottomBar1 bottomBar;
	private View detailView;
	/**
	 * Dialog shown while a recovery is pending; built on a recover click when null, and set back
	 * to null by dismissLoadingDialog, so a new one is made the next time.
	 */
	private LoadingDialog loadingDialog;
    private TextView dpiText;
    private TextView timeText;
    private TextView cameraText;
    private TextView sizeText;
    private TextView positionText;
    private View greyCover;
    private TextView hintText;
    private ImageView recoveryOkImage;
    private ImagePagerAdapter pagerAdapter;
	/**
	 * Index of the shown page in items, which saveRecoveredImage, updateButtons and
	 * updateDetailInfo also read; message 1 clamps it after removals.
	 */
	int currentIndex; // 当前在pager的index
	/**
	 * Holds only the scanner results whose key appears in extra_keys, kept in the results' order
	 * rather than the order of the keys.
	 */
	ArrayList<PrivacySmashScanner.FileRecord> items = new ArrayList<PrivacySmashScanner.FileRecord>(); // 还原的item
	/**
	 * Loading dialog for a smash request from the secondary button, separate from loadingDialog;
	 * while it is non-null a repeat click only resends, with no new dialog or timeout.
	 */
	private Dialog dialog = null;
	/**
	 * Bitmap cache 用于缓存
	 */
	final ImageCache bitmapCache = new ImageCache();
	/**
	 * Handler 用于处理包括还原还是数据加载等很多操作
	 */
    private final Handler handler = new ImageHandler(this);
	private final boolean restoreFlag = false;
	/*
	 * 记录下当前调用还原的图片的key 
	 */
	private String restoringKey = null;
	/**
	 * 用于记录当前所有显示imageView
	 */
	final List<ImageView> visibleViews = new ArrayList<ImageView>();
	// 记录那些正在加载的图片的key
	private final Set<String> loadingKeys = new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setContentView(PrivacySmashImageDetailActiviy.this, R.layout.privacy_smash_image_detail_broswer);
		 final CommonTitleBar bar = (CommonTitleBar) findViewById(R.id.sysclear_titlebar);
			// A null or empty result list, or missing extra_keys, finishes the activity before any
			// view is set up.
			ArrayList<PrivacySmashScanner.FileRecord> temp = PrivacySmashScanner
					.getResults();
			// 如果空的
			if (temp != null) {
				if (temp.size() == 0) {
					finish();
					return;
				}
			} else {
				finish();
				return;
			}
			// 请求序列为空的话
			String[] keys = getIntent().getStringArrayExtra("extra_keys");
			if (keys == null || keys.length == 0) {
				finish();
				return;
			}
			// 添加到还原列表
			for (int i = 0; i < temp.size(); i++) {
				// The break adds each result record at most once, even if extra_keys lists its key
				// twice.
				for (int j = 0; j < keys.length; j++) {
					if (keys[j].equals(temp.get(i).key)) {
						items.add(temp.get(i));
						break;
					}
				}
			}
			// The index counts positions in the filtered items list and defaults to 0.
			currentIndex = getIntent().getIntExtra("extra_index", 0);
			// 设置布局
			titleBar = (CommonTitleBar) findViewById(R.id.sysclear_titlebar);
			titleBar.showInfoIcon();
			titleBar.setActionClickListener(this);
			titleBar.applyDefaultBackground();
			pager = (ViewPager) findViewById(R.id.page_container);
			bottomBar = (CommonBottomBar1) findViewById(R.id.btnSmash);
			bottomBar.getSecondaryButton().setOnClickListener(this);
			// Starts hidden; updateButtons shows it only for a recovered record.
			bottomBar.getSecondaryButton().setVisibility(View.GONE);
			bottomBar.getPrimaryButton().setOnClickListener(this);
			bottomBar.getPrimaryButton().setTextColor(
					getResources().getColorStateList(
							R.drawable.common_btn_a_txt_color));
			bottomBar.getPrimaryButton().setShadowLayer(3, 0, 2, 0x26000000);
			bottomBar.getPrimaryButton().setBackgroundResource(
					R.drawable.sysclear_btn_blue);
			detailView=findViewById(R.id.image_detial_view);
	        dpiText = (TextView)findViewById(R.id.image_detail_dpi);
	        timeText = (TextView)findViewById(R.id.image_detail_time);
	        cameraText = (TextView)findViewById(R.id.image_detail_camera);
	        sizeText = (TextView)findViewById(R.id.image_detail_size);
	        positionText = (TextView)findViewById(R.id.image_detail_position);
	        greyCover = findViewById(R.id.image_detail_grey_cover);
	        greyCover.setOnClickListener(this);
	        // The grey overlay appears only while the image_detail_cover_first_show pref is false,
	        // which is then set true; a tap on it hides it in onClick.
	        if(!MainPrefs.getBoolean("image_detail_cover_first_show", false)) {
	        	greyCover.setVisibility(View.VISIBLE);
	        	MainPrefs.putBoolean("image_detail_cover_first_show", true);
	        }
	        // The bottom bar's label is reused both for the finish tip and for the clickable
	        // failure text from showRecoveryFailure.
	        hintText = (TextView) bottomBar.getLabel();
	        hintText.setText(R.string.sysclear_recovery_finish_tips);
	        recoveryOkImage = (ImageView) findViewById(R.id.smash_recovery_ok_image);
	        updateButtons();//更新按钮
	        // 初始化pager
			pagerAdapter = new ImagePagerAdapter();
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentIndex);
			// The title shows a 1-based position; for example, currentIndex 2 with 5 items gives
			// "3/5".
			titleBar.setTitle((currentIndex + 1) + "/" + items.size());
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int index) {
					currentIndex = index;
					titleBar.setTitle((currentIndex + 1) + "/" + items.size());
			        for (ImageView v : visibleViews) {
			           String curKey = (String) v.getTag();
			        		   // Each attached page whose key is cached gets its bitmap again;
			        		   // when the cache returns null, the image is requested once more
			        		   // with the "l" suffix removed, so "1:4096:20480l" gives 1, 4096 and
			        		   // 20480.
			        		   if (bitmapCache.contains(curKey)) {
			        			   Bitmap bitmap = bitmapCache.get(curKey);
			        			   v.setImageBitmap(bitmap);
			        			   if (null == bitmap) {
			        				   String[] arrs = curKey.substring(0,
			        						   curKey.length() - 1).split(":");
			        				   PrivacySmashScanner.send(SmashPacket.createPositioned(
			        						   Integer.parseInt(arrs[0]),
			        						   Long.parseLong(arrs[1]),
			        						   Integer.parseInt(arrs[2])));
			        				   
			        			   }
			        		   }
			        }
			        //更新底部的详细信息
			        updateDetailInfo();
			        updateButtons();
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			
			});
			// 注册监听器
			PrivacySmashScanner.addListener(loadListener);
			PrivacySmashScanner.bind(this);
			// bar is the same title bar view, so its context is this activity and back finishes
			// it.
			bar.setBackClickListener(new View.OnClickListener() {// 回退
				@Override
				public void onClick(View v) {
					((Activity) bar.getContext()).finish();
				}
			});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addListener and bind calls made in onCreate, then releases this activity from
		// the scanner.
		PrivacySmashScanner.removeListener(loadListener);
		PrivacySmashScanner.unbind(this);
		PrivacySmashScanner.release(this);
	}

	/**
	 * Writes the raw payload bytes, not the decoded bitmap, to DCIM/已恢复照片/IMG_<millis>.jpg. The
	 * record at currentIndex is marked recovered once the bytes are written.
	 */
	private boolean saveRecoveredImage(String rootPath, ImagePayload payload) {
		FileOutputStream pos = null;
		try {
			File dir = new File(rootPath + "/DCIM/已恢复照片");
			// /DCIM/已恢复照片
			String path = rootPath + "/DCIM/已恢复照片" + "/IMG_"
					+ System.currentTimeMillis() + ".jpg";
			// A failed mkdirs is caught by checking exists again, and the method returns false.
			if (!dir.exists()) {
				dir.mkdirs();
				if (!dir.exists()) {
					return false;
				}
			}
			// 还原
			pos = new FileOutputStream(new File(path));
			pos.write(payload.data);
			pos.flush();
			// The record is taken at currentIndex when the reply is handled, so the page on screen
			// at that moment is the one marked as recovered.
			PrivacySmashScanner.FileRecord r = items.get(currentIndex);
			r.savedPath = path;
			r.recovered = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if (pos != null) {
					pos.close();
				}
			} catch (Exception e) {
				// 关闭失败也视为保存失败
				return false;
			}
		}
		// This runs only after the write and close succeed: first the media scan, then the buttons
		// switch to the recovered layout.
		notifyMediaScan();
		updateButtons();//更新按钮
		return true;
	}

	private void showRecoveryFailure() {
		// The clickable span covers the first place sentenceMark occurs in fileRetrySentence; a
		// phrase of length 4 at offset 10 spans [10, 14).
		String fileRetrySentence = getString(R.string.privacy_smash_recovery_image_failure);
		String sentenceMark = getString(R.string.privacy_smash_recovery_image_failure_look);
        hintText.setVisibility(View.VISIBLE);
        hintText.setClickable(true);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fileRetrySentence);
        final Activity activity = this;
        class RecoveryLinkSpan extends ClickableSpan{

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.recovery_image_failure_look));
            }

            @Override
            public void onClick(View widget) {
                // Tapping the underlined phrase opens the help page.
                Intent about = new Intent(activity, PrivacySmashAbout.class);
                ActivityHelper.startActivity(activity, about);
            }
        };
        ssb.setSpan(new RecoveryLinkSpan(), fileRetrySentence.indexOf(sentenceMark), fileRetrySentence.indexOf(sentenceMark)+sentenceMark.length(), Spanned.SPAN_COMPOSING);
        hintText.setText(ssb);
        // LinkMovementMethod is what lets a ClickableSpan in a TextView receive taps.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		// The branches are picked by the button's current text, which updateButtons sets, not only
		// by which button was pressed.
		if (v == bottomBar.getSecondaryButton()) {
			// 查看结果或者找回文件
			if (currentIndex >= items.size()) {
				return;
			}
			// With the folder label, the saved file opens in any image viewer, but only if it
			// still exists.
			if (getString(R.string.sysclear_dilog_btn_dir).equals(bottomBar.getSecondaryButton().getText())) {
				String saved = items.get(currentIndex).savedPath;
				if (saved != null) {
					File file = new File(saved);
					if (file != null && file.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "image/*");
						ActivityHelper.startActivity(this, intent);
					}
				}
			}else {
				// Otherwise a smash request is sent. The bar is disabled, and message 2 is queued
				// for 10000 ms so the screen comes back if no onSmashed reply arrives; message 1
				// cancels it.
				bottomBar.setEnabled(false);
				if (this.dialog == null) {
					Dialog d = this.dialog = new LoadingDialog(this, (byte) 0);
					d.setCancelable(false);
					d.show();
					handler.sendEmptyMessageDelayed(2, 10000);
				}
				PrivacySmashScanner.send(SmashPacket.fromRecord(items
						.get(this.currentIndex)));
			}
		} else if (v == titleBar) {
			finish();
		} else if (v == titleBar.getActionButton()) {
			// The info icon toggles the detail panel and fills it in each time it is shown.
			if (detailView.getVisibility() == View.GONE) {
				detailView.setVisibility(View.VISIBLE);
				updateDetailInfo();
			}else {
				detailView.setVisibility(View.GONE);
			}
		} else if (v == greyCover) {
			greyCover.setVisibility(View.GONE);
		} else if (v == bottomBar.getPrimaryButton()) {
			if (getString(R.string.sysclear_dilog_btn_share).equals(bottomBar.getPrimaryButton().getText())) {
				try {//建立分享对话框
					// The share text always counts one photo.
					String photoCount = getString(R.string.sysclear_share_smash_dialog_short_tips2,
							1);
					String shareContent = getString(R.string.sysclear_share_smash_dialog_share_content, photoCount);
					ShareDialogs.showShareDialog(this,
							getString(R.string.weibo_share_text), shareContent);
				} catch (Exception e) {
				}

			} else {// 找回
				// The key is split into type, offset and length for the request. restoringKey is
				// set first, so that message 0 for the same key triggers the save and message 4
				// reports failure.
				PrivacySmashScanner.FileRecord r = items.get(currentIndex);
				// 拆key
				String[] sp = r.key.split(":");
				restoringKey = r.key;
				PrivacySmashScanner.send(SmashPacket.createPositioned(
						Integer.parseInt(sp[0]), Long.parseLong(sp[1]), Integer
								.parseInt(sp[2])));
				ExperienceReporter.report(getApplicationContext(),
						ExperienceReporter.EventCode.FILEREC_START_RESTORE.code);
				if (loadingDialog == null) {// 加载框
					loadingDialog = new LoadingDialog(this);
					loadingDialog.setTitle(R.string.privacy_smash_root_failure_title);
					loadingDialog.setCancelable(false);
					loadingDialog.setLoadingMessage(getString(R.string.privacy_smash_recovery_image_loading));
				}
				loadingDialog.show();
			}
		}
	}

	final void updateDetailInfo() {
		try {//更新底部详细信息
			// The fields stay empty until a decoded image is cached under key + "l". The
			// resolution comes from the stored Options, for example "1920*1080". The position is
			// offset / 512, so offset 1048576 shows 2048. Any exception, such as a bad index, is
			// only printed.
			String key = items.get(currentIndex).key + "l";
			String dpi = "";
			String size = "";
			PrivacySmashScanner.FileRecord record = items.get(currentIndex);
			if (bitmapCache.contains(key)) {// 是否加载好了
				BitmapFactory.Options op = bitmapCache.getOptions(key);
				if (op != null) {
					dpi = String.valueOf(op.outWidth) + "*"
							+ String.valueOf(op.outHeight);
				}
				size = NetworkUtils.formatSize(record.length);
			}
			dpiText.setText(getString(R.string.privacy_smash_imagedetail_tips1,
					dpi));
			sizeText.setText(getString(R.string.privacy_smash_imagedetail_tips4,
					size));
			positionText.setText(getString(
					R.string.privacy_smash_imagedetail_tips5, record.offset
							/ 512L));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取消对话框
	private void dismissLoadingDialog() {
		// Also removes any queued message 2, but only when a recovery dialog was showing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
			handler.removeMessages(2);
		}
	}



	final void updateButtons() {
		// With no items there is no record to show, so nothing changes.
		if (null == items || items.isEmpty()) {
			return;
		}
		try {
			PrivacySmashScanner.FileRecord r = items.get(currentIndex);
			if (r != null) {
				// For a recovered record, the hint, the check image and the secondary folder
				// button are shown. The primary button is set to share and then hidden, so only
				// the folder button stays.
				if (r.recovered) {
					hintText.setVisibility(View.VISIBLE);
					bottomBar.getSecondaryButton().setVisibility(View.VISIBLE);
					bottomBar.getPrimaryButton().setVisibility(View.VISIBLE);//底部的按钮
					bottomBar.getPrimaryButton().setText(R.string.sysclear_dilog_btn_share);
					bottomBar.getSecondaryButton().setText(R.string.sysclear_dilog_btn_dir);
					bottomBar.getPrimaryButton().setTextColor(
							getResources().getColorStateList(
									R.drawable.common_btn_d_txt_color));
					bottomBar.getPrimaryButton().setBackgroundResource(
							R.drawable.sysclear_btn_white);
					recoveryOkImage.setVisibility(View.VISIBLE);
					bottomBar.getPrimaryButton().setVisibility(View.GONE);
				} else {
					// For an unrecovered record, only the blue recover-one primary button is
					// shown; the hint, the secondary button and the check image are hidden.
					hintText.setVisibility(View.GONE);
					bottomBar.getPrimaryButton().setVisibility(View.VISIBLE);//底部的按钮
					bottomBar.getSecondaryButton().setVisibility(View.GONE);
					bottomBar.getPrimaryButton().setText(R.string.privacy_smash_recovery_one);
					bottomBar.getPrimaryButton().setTextColor(
							getResources().getColorStateList(
									R.drawable.common_btn_a_txt_color));
					bottomBar.getPrimaryButton().setShadowLayer(3, 0, 2,
							0x26000000);
					bottomBar.getPrimaryButton().setBackgroundResource(
							R.drawable.sysclear_btn_blue);
					if (recoveryOkImage != null) {
						recoveryOkImage.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void notifyMediaScan() {
		try {
			File sds = Environment.getExternalStorageDirectory();
			String path = sds.getAbsolutePath() + "/DCIM/已恢复照片";
			File f = new File(path);
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				// A scan is broadcast for every file in the folder whose name contains ".jpg", so
				// earlier recoveries are scanned again along with the new one; errors are ignored.
				for (File c : children) {
					if (c.isFile() && c.getName().contains(".jpg")) {
						final Intent mediaIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + c.getAbsolutePath()));
						sendBroadcast(mediaIntent);
					}
				}
			}
		} catch (Exception ex) {
		}
	}


	/**
	 * 资源监听器
	 */
	private final PrivacySmashScanner.PrivacySmashListener loadListener = new PrivacySmashScanner.PrivacySmashListener() {
		@Override
		public void onStateChanged(int status) {
		}

		@Override
		public void onSmashed(int type, long offset, int length) {
			// This key has no "l" suffix, so it equals FileRecord.key and message 1 can find the
			// record in the scanner results.
			String smashedKey = type + ":" + offset + ":" + length;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = smashedKey;
			handler.sendMessage(msg);
		}

		@Override
		public void onThumbnail(int type, long offset, int len, byte[] data) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// The decoder is passed 640 * 240 = 153600 and fills op, which is later read for the
			// resolution shown.
			BitmapDecoder.DecodeResult result = BitmapDecoder.decode(data,
					640 * 240, op);
			// 缓存
			String curKey = type + ":" + offset + ":" + len + "l";//l是自定义的后缀名
			// Clearing the loading mark lets instantiateItem request this key again if needed.
			loadingKeys.remove(curKey);
			ImagePayload payload = new ImagePayload();
			payload.key = type + ":" + offset + ":" + len;
			payload.data = data;
			// A decoded bitmap is cached and message 0 is posted. A failed decode caches nothing
			// and posts message 4, so a pending restore can report failure. All view updates go
			// through the handler.
			if (result != null) {// 缓存
				bitmapCache.put(curKey, result.getBitmap());
				bitmapCache.putOptions(curKey, op);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = payload;
				handler.sendMessage(msg);
			} else {// 这是考虑到 不合法的情况
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = payload;
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onFileFound(int type, long offset, int size,
				String path) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onProgress(long current, long total) {
		}
	};

	private final class ImagePagerAdapter extends PagerAdapter  {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so the page object and its view are
			// the same.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView per page, tagged with its cache key; it is added to visibleViews so
			// that later replies can repaint it.
			ImageView v = new ImageView(PrivacySmashImageDetailActiviy.this);
			if (position < items.size()) {
				String key = items.get(position).key + "l";
				v.setTag(key);
	    	visibleViews.add(v);
	      container.addView(v, 0);
		      Bitmap curBmp = null;
				if (bitmapCache.contains(key)) {
					curBmp = bitmapCache.get(key);
					v.setImageBitmap(curBmp);
				}
				// A request is sent only when nothing is cached and no request for this key is
				// still open in loadingKeys, so swiping back and forth does not resend.
				if (curBmp == null && !loadingKeys.contains(key)) {
					loadingKeys.add(key);
	    	   //如果没有缓存就通知去加载对应位置的大图片
					String[] arrs = key.substring(0, key.length() - 1).split(
							":");
					PrivacySmashScanner.send(SmashPacket.createPositioned(
							Integer.parseInt(arrs[0]),
							Long.parseLong(arrs[1]),
							Integer.parseInt(arrs[2])));
				}
				updateDetailInfo();
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Keeps visibleViews limited to pages that are still attached.
			visibleViews.remove(object);
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how removals
			// from items appear on screen.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * key has no "l" suffix; data holds the raw bytes that saveRecoveredImage writes as they are.
	 */
	private static final class ImagePayload {
		public String key;
		public byte[] data;
	}
	/**
	 * Handler方式处理Message
	 */
	private static final class ImageHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still queued.
		 */
		private final WeakReference<PrivacySmashImageDetailActiviy> activityRef;

		ImageHandler(PrivacySmashImageDetailActiviy act) {
			activityRef = new WeakReference<PrivacySmashImageDetailActiviy>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, the message is dropped.
			PrivacySmashImageDetailActiviy act = activityRef.get();
			if (act == null) {
				return;
			}

			switch (msg.what) {
			// Message 0: all attached pages are repainted from the cache. If the payload is the
			// pending restore, it is saved to external storage, and a null storage path shows a
			// no-sdcard toast along with the failure text.
			case 0 : {//显示图片
				 for (ImageView v : act.visibleViews) {
			           String curKey = (String) v.getTag();
			        		   if (act.bitmapCache.contains(curKey)) {
			        			   Bitmap bitmap = act.bitmapCache.get(curKey);
			        			   v.setImageBitmap(bitmap);
			        			   if (null == bitmap) {
			        				   String[] arrs = curKey.substring(0,
			        						   curKey.length() - 1).split(":");
			        				   PrivacySmashScanner.send(SmashPacket.createPositioned(
			        						   Integer.parseInt(arrs[0]),
			        						   Long.parseLong(arrs[1]),
			        						   Integer.parseInt(arrs[2])));
			        				   
			        			   }
			        		   }
				 	}
				ImagePayload rst = (ImagePayload) msg.obj;
				if (act.restoringKey != null && rst.key.equals(act.restoringKey)) {
					act.restoringKey = null;
					act.dismissLoadingDialog();
					String path = Environment.getExternalStorageDirectory()
							.getPath();
					if (path == null) {
						Toast.makeText(
								act,
								act.getString(R.string.appmgr_popup_backup_none_sdcard),
								Toast.LENGTH_SHORT).show();
						act.showRecoveryFailure();
					} else if (!act.saveRecoveredImage(path, rst)) {
						act.showRecoveryFailure();
					} else {
						// On success, saveRecoveredImage has already switched to the recovered
						// layout; the primary button is restyled and hidden again here.
						act.bottomBar
								.getPrimaryButton()
								.setTextColor(
										act.getResources()
												.getColorStateList(
														R.drawable.common_btn_d_txt_color));
						act.bottomBar.getPrimaryButton()
								.setBackgroundResource(
										R.drawable.sysclear_btn_white);
						act.bottomBar.getPrimaryButton().setVisibility(
								View.GONE);
					}
				}
			}
				break;
			case 1:{
				// 先取消倒计时
				act.handler.removeMessages(2);
				if(act.dialog != null) {
					act.dialog.dismiss();
					act.dialog = null;
				}
				//移除item并重新设置适配器内容
				String smashedKey = (String) msg.obj;
				ArrayList<PrivacySmashScanner.FileRecord> tmp = PrivacySmashScanner.getResults();
				if(tmp != null)
					synchronized(tmp) {
						// The scan runs backwards so that removing an entry doesn't skip the one
						// after it; it locks the shared list while removing.
						for (int i=tmp.size()-1; i>=0; i--) {
							PrivacySmashScanner.FileRecord fr = tmp.get(i);
							if (fr.key.equals(smashedKey))
								tmp.remove(i);
						}
					}
				CommonToast.makeText(act, act.getString(R.string.privacy_smash_image_done_tip, 1)).show();
				// The removed records leave the filtered items too; the rest keep their order.
				act.items.retainAll(tmp);
				if (act.items.size() == 0) {
					// 所有记录已还原
					act.finish();
				} else {
					// Clamps an index past the new end; for example, removing the last of 3 items
					// while on index 2 leaves 2 items, and the index becomes 1.
					if (act.currentIndex > act.items.size() -1)
						act.currentIndex = act.items.size() -1;
					act.pager.setCurrentItem(act.currentIndex);
					act.titleBar.setTitle((act.currentIndex + 1) + "/" + act.items.size());
					act.pagerAdapter.notifyDataSetChanged();
					// Enables the bottom bar again, after it was disabled by the smash click.
					act.bottomBar.setEnabled(true);
				}
			}
				break;
			case 2:{//恢复图片出错
				// Timeout: drops the pending restore, so a late reply is no longer saved, and ends a
				// resend that got no reply, so the screen can be used again.
				act.restoringKey = null;
				act.dismissLoadingDialog();
				if (act.dialog != null) {
					act.dialog.dismiss();
					act.dialog = null;
				}
				act.bottomBar.setEnabled(true);
			}
				break;
			case 3:{//Toast 情况
				// arg1 is read as a string resource id.
				Toast.makeText(act, act.getString(msg.arg1),
								Toast.LENGTH_SHORT).show();
			}
				break;
			case 4:{//是不是合法
				// Message 4 comes from a failed decode and matters only if it is the pending
				// restore, which then ends with the failure text.
				ImagePayload rst = (ImagePayload) msg.obj;
				if (act.restoringKey != null && rst.key.equals(act.restoringKey)) {
					act.restoringKey = null;
					act.dismissLoadingDialog();
					act.showRecoveryFailure();
				}
			}
				break;
				}
		}
  }
}
