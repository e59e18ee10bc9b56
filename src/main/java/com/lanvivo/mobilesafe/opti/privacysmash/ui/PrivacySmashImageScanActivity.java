/*
 * Shows the images found by a privacy scanner as a grid and lets the user delete selected ones.
 * The grid is a ListView whose rows each hold gridColumns cells. Scanner callbacks in scanListener
 * never touch views; they post messages to UiHandler, which applies progress, pending results,
 * thumbnails and deletion counts on the main thread. pendingResults and doneKeys are shared with
 * those callbacks and guarded by synchronized blocks, while items is read by the adapter.
 * Thumbnails are requested lazily while cells bind, cached in imageCache, then matched to visible
 * cells by the key stored in the cover view's tag. onCreate registers the listener and binds the
 * scanner; finish and onDestroy undo this.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.filerec.ui.common.dialog.LoadingDialog;
import com.lanvivo.filerec.ui.common.layout.CommonBottomBar2;
import com.lanvivo.filerec.ui.common.other.CommonToast;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner.FileRecord;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner.PrivacySmashListener;
import com.lanvivo.mobilesafe.opti.privacysmash.SmashPacket;
import com.lanvivo.mobilesafe.opti.privacysmash.image.BitmapDecoder;
import com.lanvivo.mobilesafe.opti.privacysmash.image.ImageCache;
import com.lanvivo.mobilesafe.opti.ui.main.AppEnterActivity;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterCenterSmall;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterTitleBar;
import com.lanvivo.mobilesafe.opti.util.DialogUtils;
import com.lanvivo.mobilesafe.ui.fragment.BaseActivity;
import com.lanvivo.mobilesafe.widget.popup.MainMenuWindow;
import com.qihoo360.mobilesafe.util.ActivityHelper;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A single onClick dispatches the bottom bar's secondary button, the grey first-run cover and the
 * title bar's settings and scan-again views, so each new clickable view given this listener needs
 * a branch there.
 */
public class PrivacySmashImageScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One grid cell. The cover view's tag holds either the key string of a thumbnail being fetched
     * or, while the scanner is idle, the item's index. openListener reads that tag as an Integer.
     */
    private final class ScanItemView extends RelativeLayout {

        private final ImageView coverView;
        private final ImageButton checkBox;
        private final TextView sizeText;
        private ScanItem item;
        private final ImageView mark;
        private final ImageView hasRecovery;

        public ScanItemView(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R.layout.privacy_smash_list_item_single_row, this);

            coverView = (ImageView) findViewById(R.id.ivIcon);
            checkBox = (ImageButton) findViewById(R.id.cbCheck);
            sizeText = (TextView) findViewById(R.id.tv_size);
            mark = (ImageView) findViewById(R.id.ivShade);
            hasRecovery = (ImageView) findViewById(R.id.has_recovery);

            // The size label stays hidden in every state. The checkbox handler reads the ScanItem
            // that bind stores as the checkbox tag.
            sizeText.setVisibility(View.GONE);
            checkBox.setOnClickListener(selectListener);
            coverView.setOnClickListener(openListener);
        }

        /**
         * Rebinding happens on every notifyDataSetChanged, so each step here must be repeatable:
         * sizing the cover, showing the one-time highlight, showing or requesting the thumbnail,
         * and setting the overlay for recovered or selected state.
         */
        public void bind(ScanItem item, int position) {
            this.item = item;

            //	调整封面的高度和宽度一致
            int width = coverView.getWidth();
            // coverSize is shared by all cells and overwritten on each bind. The first-run
            // highlight reads it and skips while it is still 0.
            coverSize = width;
            // Before layout the cover width is 0, so the height comes from the list width. With a
            // 720 px list, 4 columns and 1 dp equal to 2 px, the height is (720 - 2*2*4) / 4 =
            // 176.
            if (coverView.getHeight() != width || width == 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                if (width != 0) {
                    layoutParams.height = coverView.getWidth();
                } else {
                    width = mediaListView.getWidth();
                    if (width > 0) {
                        layoutParams.height = (width - CommonUtils.dpToPx(PrivacySmashImageScanActivity.this, 1.0F) * 2 * gridColumns) / gridColumns;
                    }
                }
                coverView.setLayoutParams(layoutParams);
                coverSize = layoutParams.height;
            }
            // The preference flag is set before the highlight is shown, so the grey cover appears
            // at most once per install, and only after a non-zero cover size is known.
            if (!MainPrefs.getBoolean(IMAGE_COVER_FIRST_SHOW, false) && coverSize != 0) {
                MainPrefs.putBoolean(IMAGE_COVER_FIRST_SHOW, true);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverHighlight.getLayoutParams();
                params.height = coverSize + 3;
                params.width = coverSize + 3;
                coverHighlight.setLayoutParams(params);
                greyCover.setVisibility(View.VISIBLE);
            }

            // A cache hit is drawn directly and the tag is cleared so applyThumbnail skips this
            // cell. A miss shows the loading drawable and may send a request to the scanner.
            Bitmap bitmap = imageCache.get(item.info.key);
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
                coverView.setTag(null);
            } else {
                coverView.setImageDrawable(loadingDrawable);
                // Requests go out when the list is not flinging, or when ScrollTracker judged the
                // fling slow. requestedKeys stops the same key from being sent twice until
                // onThumbnail removes it.
                if (!scrolling || allowLoad) {
                    if (requestedKeys.contains(item.info.key) == false) {
                        requestedKeys.add(item.info.key);

                        // The key tag lets applyThumbnail find this cell when the decoded bitmap
                        // arrives.
                        coverView.setTag(item.info.key);

                        PrivacySmashScanner.send(SmashPacket.fromFileRecord(item.info));
                    }
                }
            }

            // Selection and recovery marks are drawn only while the scanner is idle. During a scan
            // the cell keeps whatever overlay it had before.
            if (PrivacySmashScanner.isBusy() == false) {
                coverView.setTag(position);

                // Recovered files get a dark overlay and a badge, and they cannot be selected.
                // Unrecovered files get a light overlay only when selected.
                if (item.info.recovered == true) {
                    hasRecovery.setVisibility(View.VISIBLE);

                    mark.setVisibility(View.VISIBLE);
                    mark.setBackgroundColor(0x8F000000);

                    checkBox.setVisibility(View.GONE);
                } else {
                    hasRecovery.setVisibility(View.GONE);

                    if (item.selected == true) {
                        mark.setVisibility(View.VISIBLE);
                        mark.setBackgroundColor(0x33FFFFFF);
                    } else {
                        mark.setVisibility(View.GONE);
                    }

                    // The checkbox stays hidden, but its selected state and item tag are still
                    // refreshed so selectListener always works on the current item.
                    checkBox.setVisibility(View.GONE);
                    checkBox.setSelected(item.selected);
                    checkBox.setTag(item);
                }
            }

        }

    }

    /**
     * Maps the flat items list onto rows. The constructor fixes gridColumns from the screen width
     * in pixels: 480 or more gives 4 columns, anything narrower gives 2. The adapter must exist
     * before any cell binds, because the size math divides by gridColumns.
     */
    final class GridAdapter extends BaseAdapter {
        public GridAdapter() {

            int width = getResources().getDisplayMetrics().widthPixels;
            if (width >= 480) {
                gridColumns = 4;
            } else {
                gridColumns = 2;
            }

        }

        @Override
        public int getCount() {
            // Row count is the ceiling of items divided by columns. For example, 10 items in 4
            // columns gives 2 full rows plus 1 partial row, so 3.
            int itemCount = items.size();
            if (itemCount % gridColumns == 0) {
                return itemCount / gridColumns;
            }
            return itemCount / gridColumns + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() <= 0) {
                return null;
            }

            RowHolder holder = new RowHolder();

            // A new row gets gridColumns cells of width 0 and weight 1, so they share the row
            // width equally. The LinearLayout.LayoutParams that addView assigned are changed in
            // place.
            if (convertView == null) {
                LinearLayout container = new LinearLayout(PrivacySmashImageScanActivity.this);

                for (int i = 0; i < gridColumns; ++i) {
                    ScanItemView view = new ScanItemView(PrivacySmashImageScanActivity.this);
                    container.addView(view);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.width = 0;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.weight = 1;

                }

                holder.rowContainer = container;
                container.setTag(holder);
            } else {
                // A reused row keeps its holder in the tag, and its cell count matches gridColumns
                // because that value is fixed per adapter.
                holder = (RowHolder) convertView.getTag();
            }

            for (int i = 0; i < gridColumns; ++i) {
                // Row 2 in 4 columns covers indexes 8 to 11. Indexes past the end are made
                // INVISIBLE rather than GONE, so the last row keeps its column widths.
                int index = position * gridColumns + i;
                ScanItemView view = (ScanItemView) holder.rowContainer.getChildAt(i);

                if (index < items.size()) {
                    view.setVisibility(View.VISIBLE);
                    // bind receives the absolute index into items. The cover tag stores that index
                    // and it is passed to the detail screen.
                    view.bind(items.get(index), index);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            return holder.rowContainer;
        }
    }

    private static final class RowHolder {
        ViewGroup rowContainer;
    }

    /**
     * Pairs a scanner record with the user's selection. Selection is kept here, not in the view,
     * so it survives view recycling.
     */
    final class ScanItem {
        FileRecord info;
        boolean selected;
    }

    /**
     * Estimates scroll speed from row offsets. The estimate sets the scrolling and allowLoad flags
     * that bind checks before requesting thumbnails.
     */
    private final class ScrollTracker implements AbsListView.OnScrollListener {

        private boolean slowScroll = true;

        private long lastTime;
        private int lastOffset;

        private int itemHeight = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Both flags are reset on every state change, so only a fling can block loading. A
            // fast fling blocks it, a slow fling allows it and redraws, and going idle redraws so
            // the cells skipped during the fling request their thumbnails.
            scrolling = false;
            allowLoad = true;
            if (scrollState == SCROLL_STATE_FLING) {
                scrolling = true;

                if (slowScroll == true) {
                    allowLoad = true;

                    adapter.notifyDataSetChanged();
                } else {
                    allowLoad = false;
                }
            }

            if (scrollState == SCROLL_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.getChildCount() == 0) {
                return;
            }

            // Speed defaults to 100, which counts as fast, when two scroll events share the same
            // millisecond.
            long time = System.currentTimeMillis();
            long speed = 100;

            if (itemHeight <= 0) {
                itemHeight = view.getChildAt(0).getHeight();
            }

            // 估算滚动速度（像素/毫秒）
            int offset = itemHeight * view.getFirstVisiblePosition() - view.getChildAt(0).getTop();
            // The offset assumes every row has the first measured row's height. Speed is whole
            // pixels per millisecond: moving 600 px in 100 ms gives 6, so the scroll is treated as
            // fast. Anything under 5 is slow.
            if (time - lastTime > 0) {
                speed = Math.abs(lastOffset - offset) / (time - lastTime);
            }

            lastOffset = offset;
            lastTime = time;

            if (speed < 5) {
                slowScroll = true;
            } else {
                slowScroll = false;
            }
        }

    }

    /**
     * Carries a decoded bitmap and its key from the scanner callback to the main thread in a
     * message.
     */
    private static final class ThumbnailResult {

        public ThumbnailResult(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        public String key;
        public Bitmap bitmap;
    }

    /**
     * A weak reference keeps queued messages from holding the activity. Messages that arrive after
     * it is collected or while it is finishing are dropped.
     */
    private static final class UiHandler extends Handler {

        private final WeakReference<PrivacySmashImageScanActivity> ref;

        UiHandler(PrivacySmashImageScanActivity activity) {
            ref = new WeakReference<PrivacySmashImageScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivacySmashImageScanActivity that = ref.get();

            if (that == null) {
                return;
            }

            if (that.isFinishing()) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_SCAN_PROGRESS:
                    // The stored percent is only used in flushPendingResults, which shows it
                    // scaled by 1024 as a size.
                    that.progress = (Float) msg.obj;
                    break;
                case WHAT_SCAN_FINISHED:
                    // arg1 carries the error code from onStateChanged. A value of 1 shows the
                    // not-supported dialog instead of loading results.
                    if (msg.arg1 == 1) {
                        that.showNotSupportedDialog();
                        break;
                    }
                    that.reloadScanResults();
                    break;
                case WHAT_SCAN_BREAK:
                    // Stops the scanner and puts back the stop button bar.
                    PrivacySmashScanner.stopScan();
                    that.setupScanStopBar();
                    break;
                case WHAT_SCAN_RESULTS:
                    that.flushPendingResults();
                    break;
                case WHAT_FILE_DELETED:
                    // When the count of smashed keys reaches targetCount, removal runs from the
                    // end so that removing an item does not shift the items still to be checked.
                    // doneKeys is then cleared and targetCount reset to 0. Partial batches only
                    // update the progress text.
                    synchronized (that.doneKeys) {
                        if (that.doneKeys.size() == that.targetCount) {

                            for (int i = that.items.size() - 1; i >= 0; i--) {
                                ScanItem item = that.items.get(i);
                                if (that.doneKeys.contains(item.info.key) == true) {
                                    that.items.remove(i);
                                }

                            }
                            that.doneKeys.clear();

                            that.dismissProgress();

                            CommonToast.makeText(that, that.getString(R.string.privacy_smash_image_done_tip, that.targetCount)).show();

                            that.targetCount = 0;
                        }

                    }

                    that.updateDeleteProgress();
                    that.updateProgressText();
                    that.refreshButtons();
                    that.adapter.notifyDataSetChanged();

                    //	这个判断放到最后
                    if (that.items.size() == 0) {
                        // Runs after the refresh calls so the dialog closes and the screen
                        // finishes once no items are left.
                        that.dismissProgress();
                        that.finish();
                    }

                    break;
                case WHAT_THUMB_READY:
                    that.applyThumbnail((ThumbnailResult) msg.obj);
                    break;

            }
        }
    }

    private static final String TAG = PrivacySmashImageScanActivity.class.getSimpleName();
    /**
     * The grid's backing list, changed only on the main thread by the handler, onActivityResult
     * and reloadScanResults.
     */
    private final ArrayList<ScanItem> items = new ArrayList<ScanItem>();

    /**
     * Keys of files the scanner reports as smashed. It is filled from scanner callbacks, so every
     * access that counts or clears it goes through its lock.
     */
    private final Set<String> doneKeys = new HashSet<String>();
    private View topProgressParent;
    private TextView topProgressPercent;
    private ClearMasterTitleBar titleBar;
    private MainMenuWindow settingsPopup;
    private ListView mediaListView;
    private ClearMasterCenterSmall totalNumView;
    private CommonBottomBar2 bottomBar;
    private int itemTotal;
    private View greyCover;
    private ImageView coverHighlight;

    private LoadingDialog progressDialog;

    /**
     * Message codes handled by UiHandler.
     */
    private static final int WHAT_SCAN_PROGRESS = 0;
    private static final int WHAT_SCAN_FINISHED = 1;
    private static final int WHAT_FILE_DELETED = 2;
    private static final int WHAT_SCAN_RESULTS = 10;
    private static final int WHAT_THUMB_READY = 100;
    private static final int WHAT_SCAN_BREAK = -1;

    private Drawable loadingDrawable;

    /**
     * Built on first use of scan-again and reused after that.
     */
    private CommonDialog rootFailureDialog = null;

    GridAdapter adapter;
    private int gridColumns;
    /**
     * Number of files picked in the current delete. It is 0 between deletes, and onSmashed
     * compares it with the done count to decide when to notify.
     */
    private int targetCount;

    private float progress;

    private View scanProgressView;

    /**
     * While scanning, the bottom bar shows a stop button. Stopping shows any partial results, and
     * with no results the screen closes.
     */
    private void setupScanStopBar() {
        setBottomBarState(false, R.string.privacy_clear_scan_stop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacySmashScanner.stopScan();

                ArrayList<FileRecord> results = PrivacySmashScanner.getResults();
                if (results != null && results.size() > 0) {
                    reloadScanResults();
                } else {
                    finish(); // 这里是结束本 activity，不是toast
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ScanItem item = items.get(i);

                if (doneKeys.contains(item.info.key) == true) {
                    items.remove(i);
                }
            }
            doneKeys.clear();

            adapter.notifyDataSetChanged();

            updateProgressText();
            refreshButtons();
            if (items.size() == 0) {
                finish();
            }
        }
    }

    /**
     * Toggles the cell's selection, copies the state into the ScanItem held in the tag, then
     * refreshes the bar text and the overlays.
     */
    private final View.OnClickListener selectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());

            ScanItem item = (ScanItem) v.getTag();
            item.selected = v.isSelected();

            refreshButtons();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Opens the detail screen with every item key and the tapped index. While a thumbnail request
     * is pending the tag is a String, so the cast fails and the tap is ignored.
     */
    private final View.OnClickListener openListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PrivacySmashScanner.isBusy() == false) {
                Integer tag;
                try {
                    tag = (Integer) v.getTag();
                } catch (Exception e) {
                    return;
                }

                Intent intent = new Intent(PrivacySmashImageScanActivity.this, PrivacySmashImageDetailActiviy.class);

                List<String> keys = new ArrayList<String>();
                for (Iterator<ScanItem> iterator = items.iterator(); iterator.hasNext(); ) {
                    ScanItem item = iterator.next(); // 这里获取目前所有扫描到的图片的信息对象
                    keys.add(item.info.key);
                }

                if (keys.size() > 0) {
                    Bundle bundle = new Bundle();
                    String[] array = new String[keys.size()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = keys.get(i); // 这是将全部的图片的 key 值放到一个 数组array 里
                    }

                    bundle.putStringArray("extra_keys", array);
                    intent.putExtras(bundle); // 将这个数组传递给下一个 activity
                    intent.putExtra("extra_index", tag);
                    // Request code 1 ties the result back to onActivityResult.
                    startActivityForResult(intent, 1);
                }
            } else {
                CommonToast.makeText(PrivacySmashImageScanActivity.this).show();
            }

        }

    };

    private void showNotSupportedDialog() {
        // The dialog has only a positive button, and pressing it closes the screen.
        CommonDialog dialog = new CommonDialog(this, R.string.privacy_clear_root_dialog_title, R.string.privacy_smash_image_not_support);
        dialog.getNegativeButton().setVisibility(View.GONE);
        dialog.setButtonOnClickListener(CommonDialog.BUTTON_POSITIVE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private static final String IMAGE_COVER_FIRST_SHOW = "image_cover_first_show";
    /**
     * Time of the last progress message. onProgress uses it to post at most one update every 500
     * ms.
     */
    private long lastUpdateTime = 0;
    private boolean scrolling = false;
    private boolean allowLoad = true;

    /**
     * Looks through the visible cells for a cover tagged with the arriving key. The bitmap
     * replaces only the loading drawable or an empty image, so a newer image is never overwritten.
     * Only the first match in each row is checked.
     */
    protected final void applyThumbnail(ThumbnailResult info) {
        if (info == null) {
            return;
        }

        for (int i = 0; i < mediaListView.getChildCount(); ++i) {
            ViewGroup row = (ViewGroup) mediaListView.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); ++j) {
                ScanItemView view = (ScanItemView) row.getChildAt(j);
                Object tag = view.coverView.getTag();
                if (tag != null) {
                    String key = "";
                    try {
                        key = String.valueOf(tag);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (key.equals(info.key)) {
                        if (view.coverView.getDrawable() == loadingDrawable || view.coverView.getDrawable() == null) {
                            Bitmap bitmap = info.bitmap;
                            if (bitmap != null) {
                                view.coverView.setImageBitmap(bitmap);
                                view.coverView.setTag(null);
                            }
                        }
                        break;
                    }
                }
            }
        }

        // The full refresh also rebinds rows that are not visible, so they pick the bitmap up from
        // imageCache.
        adapter.notifyDataSetChanged();
    }

    /**
     * Scanner callbacks. They only buffer data and post messages; views are changed in UiHandler.
     */
    private final PrivacySmashListener scanListener = new PrivacySmashListener() {

        private long lastEmitTime;

        @Override
        public void onStateChanged(int errorCode) {
            Message msg = Message.obtain();
            msg.what = WHAT_SCAN_FINISHED;
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
        }

        @Override
        public void onFileFound(int type, long offset, int size, String key) {
            // Records are buffered under the lock. The first result while the list is empty is
            // posted at once, and later ones are flushed at most every 5 seconds.
            FileRecord item = new FileRecord(type, offset, size, key);
            synchronized (pendingResults) {
                pendingResults.add(item);

                // 列表为空时立即刷新，否则至少间隔5秒刷新一次
                long now = System.currentTimeMillis();
                if (items.size() == 0 || now - lastEmitTime > 5000) {
                    lastEmitTime = now;

                    handler.sendEmptyMessage(WHAT_SCAN_RESULTS);
                }
            }

        }

        @Override
        public void onThumbnail(int type, long offset, int size, byte[] picture) {
            // The key is rebuilt as type:offset:size and compared with item.info.key in
            // requestedKeys, imageCache and doneKeys, so the formats must match.
            String key = type + ":" + offset + ":" + size;
            BitmapDecoder.DecodeResult result = BitmapDecoder.decode(picture);
            // The key is cleared even when decoding fails, so a later bind can request the
            // thumbnail again.
            requestedKeys.remove(key);

            if (result != null && result.getBitmap() != null) {
                imageCache.put(key, result.getBitmap());

                ThumbnailResult info = new ThumbnailResult(key, result.getBitmap());
                Message msg = Message.obtain();
                msg.what = WHAT_THUMB_READY;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onSmashed(int type, long offset, int size) {
            // Same key format as onThumbnail. The done count is read inside the lock so it matches
            // the set just updated.
            String key = type + ":" + offset + ":" + size;
            int done;

            synchronized (doneKeys) {
                doneKeys.add(key);
                done = doneKeys.size();
            }

            // Posts when every 20th file is done or when all are done. For a target of 45, that is
            // at 20, 40 and 45.
            if (targetCount == done || done % 20 == 0) {
                handler.sendEmptyMessage(WHAT_FILE_DELETED);
            }
        }

        @Override
        public void onProgress(long received, long total) {

            float percent = 100f * received / total;

            // Throttles progress messages to one every 500 ms. Values in between are dropped.
            if (System.currentTimeMillis() - lastUpdateTime > 500) {
                lastUpdateTime = System.currentTimeMillis();
                Message msg = handler.obtainMessage(WHAT_SCAN_PROGRESS);
                msg.obj = percent;
                msg.sendToTarget();

            }
        }

        @Override
        public void onFinished() {
        }

    };
    private int coverSize = 0;

    /**
     * Created during field initialisation with this activity, so it is ready before onCreate
     * registers the listener.
     */
    private final Handler handler = new UiHandler(this);

    /**
     * Shared thumbnail cache. addScanResults uses it to decide which records are listed.
     */
    private final ImageCache imageCache = ImageCache.getInstance();

    /**
     * Moves buffered records into items under the lock, then clears the buffer so no record is
     * added twice.
     */
    protected final void flushPendingResults() {
        if (items.size() != 0) {
            showProgressViews();
        }

        synchronized (pendingResults) {
            addScanResults(pendingResults);
            pendingResults.clear();
        }

        adapter.notifyDataSetChanged();

        // Shows the last progress value times 1024 as the size on the header.
        long size = (long) (progress * 1024);
        totalNumView.showSize(size);
    }

    protected final void reloadScanResults() {
        // Queued result and progress messages are dropped because the full result list rebuilt
        // below replaces them.
        handler.removeMessages(WHAT_SCAN_RESULTS);
        handler.removeMessages(WHAT_SCAN_PROGRESS);

        ArrayList<FileRecord> results = PrivacySmashScanner.getResults();
        // Rebuilds items from the scanner's prepared results when there are any or a scan is still
        // running. The bottom bar switches to the delete button with select-all.
        if ((results != null && results.size() != 0) || PrivacySmashScanner.isBusy()) {
            showProgressViews();
            setBottomBarState(true, R.string.privacy_smash_sms_btn, this, true);

            items.clear();
            pendingResults.clear();

            PrivacySmashScanner.prepareResults();
            results = PrivacySmashScanner.getResults();
            addScanResults(results);

            // itemTotal records the list size right after the rebuild.
            itemTotal = items.size();
            adapter.notifyDataSetChanged();
        }

        updateProgressText();
        refreshButtons();
    }

    private void updateProgressText() {
        try {
            // The header count shows unrecovered items. If counting throws, it falls back to 0.
            int selectableItems = countSelectableItems(); // 获取能选中的 item 总数
            totalNumView.showCount(selectableItems);
        } catch (Exception e) {
            e.printStackTrace();
            totalNumView.showCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bottomBar.getSecondaryButton()) {
            // Deletion needs at least one unrecovered item and at least one selected unrecovered
            // item. Each missing case gets its own toast.
            if (countSelectableItems() == 0) {
                Toast.makeText(PrivacySmashImageScanActivity.this, R.string.privacy_smash_should_select_sth1, Toast.LENGTH_SHORT).show();
                return;
            }
            if (countSelectedItems() == 0) {
                Toast.makeText(PrivacySmashImageScanActivity.this, R.string.privacy_smash_should_select_sth, Toast.LENGTH_SHORT).show();
                return;
            }
            // targetCount is set before any packet is sent, so onSmashed compares against the
            // right total.
            targetCount = countSelectedItems();

            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setCancelable(false);
            }

            updateDeleteProgress();
            progressDialog.show();

            // More than 64 selected files are sent from a new thread so the main thread is not
            // held up while packets go out.
            if (targetCount > 64) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteSelectedFiles(); // 选中数量较多时在后台线程中发送
                    }
                }).start();
            } else {
                deleteSelectedFiles();
            }

            bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), null);
        } else if (v == greyCover) {
            greyCover.setVisibility(View.GONE);
        } else if (v.getId() == R.id.sysclear_title_setting) {
            if (settingsPopup == null) {
                settingsPopup = new MainMenuWindow(this, titleBar.getSettingView());
            }
            settingsPopup.showAtAnchor();

        } else if (v.getId() == R.id.sysclear_title_scan_again) {
            // The scan-again dialog is built once. Confirming opens the main screen with a rescan
            // flag and finishes this one.
            if (rootFailureDialog == null) {
                rootFailureDialog = new CommonDialog(PrivacySmashImageScanActivity.this);
                rootFailureDialog.setTitle(R.string.privacy_smash_root_failure_title);
                rootFailureDialog.setMessage(R.string.privacy_smash_root_failure_content);
                rootFailureDialog.setButtonText(CommonDialog.BUTTON_POSITIVE, R.string.privacy_smash_root_failure_yes);
                rootFailureDialog.setButtonText(CommonDialog.BUTTON_NEGATIVE, R.string.privacy_smash_root_failure_no);
                rootFailureDialog.setButtonOnClickListener(CommonDialog.BUTTON_POSITIVE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissSafely(rootFailureDialog);
                        Intent intent = new Intent(PrivacySmashImageScanActivity.this, MainActivity.class);
                        intent.putExtra("main_action_scan_again", true);
                        ActivityHelper.startActivity(PrivacySmashImageScanActivity.this, intent);
                        // Set before finish so onDestroy leaves the scanner unreleased for the new
                        // scan.
                        restartingScan = true;
                        finish();
                    }
                });
                rootFailureDialog.setButtonOnClickListener(CommonDialog.BUTTON_NEGATIVE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.dismissSafely(rootFailureDialog);
                    }
                });
            }
            rootFailureDialog.show();
        }
    }

    /**
     * 删除用户选择的图片，一个一个来；
     */
    final void deleteSelectedFiles() {
        // Sends one smash packet per selected unrecovered item. Completion comes back through
        // onSmashed.
        for (int i = 0; i < items.size(); i++) {
            ScanItem item = items.get(i);
            if (item.selected && !item.info.recovered) {
                PrivacySmashScanner.send(SmashPacket.fromRecord(item.info));
            }
        }
    }

    /**
     * Shows done/target in the loading dialog, for example 20/45, only while it is showing.
     */
    private void updateDeleteProgress() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.setProgressText(doneKeys.size() + "/" + targetCount);
        }
    }

    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keys with a thumbnail request in flight. bind adds to it, onThumbnail removes from it, and
     * onCreate clears it.
     */
    private final Set<String> requestedKeys = new HashSet<String>();

    /**
     * Only records whose thumbnail is already in imageCache become items. Others are skipped, and
     * a null list adds nothing.
     */
    private void addScanResults(ArrayList<FileRecord> files) {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                FileRecord info = files.get(i);
                if (imageCache.contains(info.key)) {
                    ScanItem item = new ScanItem();
                    item.info = info;
                    items.add(item);
                }
            }
        }
    }

    /**
     * Time of the last back press. It drives the press-twice-within-2-seconds exit in
     * onBackPressed.
     */
    private long lastBackPressTime = 0;
    private Context appContext;
    private final ArrayList<FileRecord> pendingResults = new ArrayList<FileRecord>();
    boolean restartingScan = false;

    /**
     * The listener is removed as soon as the screen starts finishing, so no callbacks arrive after
     * that point.
     */
    @Override
    public void finish() {
        super.finish();
        PrivacySmashScanner.removeListener(scanListener);
    }

    /**
     * Counts unrecovered items, which are the only ones that can be deleted. Empty lists give 0.
     */
    final int countSelectableItems() {
        if (items == null || items.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (ScanItem item : items) {
            if (item.info.recovered == false) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts items that are both selected and unrecovered. This is the number that onClick stores
     * in targetCount.
     */
    private int countSelectedItems() {
        int count = 0;
        if (items != null) {
            for (ScanItem item : items) {
                if (item.selected == true && item.info.recovered == false) {
                    count++;
                }
            }
        }
        return count;
    }

    private void refreshButtons() {
        int selected = countSelectedItems();
        // Select-all is checked only when every item, recovered ones included, is selected. With 5
        // items of which 1 is recovered and the other 4 selected, it stays unchecked.
        bottomBar.getCheckBox().setCheckedWithoutNotify(selected == items.size());
        if (selected == 0) {
            if (countSelectableItems() == 0) {
                bottomBar.getPrimaryButton().setVisibility(View.GONE);
                bottomBar.getCheckBox().setVisibility(View.GONE);

                bottomBar.setTexts(PrivacySmashImageScanActivity.this.getString(R.string.sysclear_one_key_clear_autorun), null);

            } else {
                bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), null);
            }
        } else {
            bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), getString(R.string.privacy_smash_image_choose, selected));
        }

        // The primary button and checkbox are hidden after every branch, whatever the counts were.
        bottomBar.getPrimaryButton().setVisibility(View.GONE);
        bottomBar.getCheckBox().setVisibility(View.GONE);
    }

    /**
     * Makes the scan progress area and the list visible.
     */
    private void showProgressViews() {
        scanProgressView.setVisibility(View.VISIBLE);
        mediaListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_smash_erase_fully);
        appContext = getApplicationContext();
        scanProgressView = findViewById(R.id.rlScanProgress);

        mediaListView = (ListView) findViewById(R.id.lvMediaProgress);
        bottomBar = (CommonBottomBar2) findViewById(R.id.smash_btn_bar);
        bottomBar.getSecondaryButton().setOnClickListener(this);
        setupScanStopBar();
        // Select-all marks every item, recovered ones included. countSelectedItems ignores
        // recovered items, so the shown count matches what will be deleted.
        bottomBar.getCheckBox().setOnCheckedChangeListener(new CheckableWithListener.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).selected = isChecked;
                }

                if (isChecked == false) {
                    bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), null);
                } else {
                    bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), getString(R.string.privacy_smash_image_choose, countSelectableItems()));
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The tracker must be attached before the first scroll so bind sees current scrolling
        // flags.
        scrollTracker = new ScrollTracker();
        mediaListView.setOnScrollListener(scrollTracker);

        titleBar = (ClearMasterTitleBar) findViewById(R.id.scan_titlebar);
        titleBar.setScanAgainVisibility(View.VISIBLE);
        titleBar.getSettingView().setVisibility(View.VISIBLE);

        titleBar.setSettingListener(this);
        titleBar.setLotteryListener(this);
        titleBar.setSettingType(ClearMasterTitleBar.SettingType.SETTING_TYPE_IMG);
        titleBar.getBackView().setVisibility(View.GONE);

        titleBar.setScanAgainVisibility(View.VISIBLE);
        titleBar.enableScanAgain();
        titleBar.setScanAgainListener(this);

        totalNumView = (ClearMasterCenterSmall) findViewById(R.id.total_num_center);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) totalNumView.getLayoutParams();
        params.bottomMargin = (int) getResources().getDimension(R.dimen.sysclear_topview_margin);
        params.leftMargin = (int) getResources().getDimension(R.dimen.sysclear_topview_left_margin_process);
        totalNumView.setLayoutParams(params);
        topProgressParent = findViewById(R.id.top_progress_parent);
        topProgressParent.setVisibility(View.VISIBLE);
        topProgressPercent = (TextView) topProgressParent.findViewById(R.id.top_progress_percent);
        topProgressPercent.setText(R.string.privacy_clear_scaning_tips5);
        greyCover = findViewById(R.id.grey_cover);
        coverHighlight = (ImageView) findViewById(R.id.smash_cover_highlight);
        greyCover.setOnClickListener(this);

        // The adapter sets gridColumns in its constructor, so it must be created before the list
        // can bind cells.
        adapter = new GridAdapter();
        mediaListView.setAdapter(adapter);

        loadingDrawable = getResources().getDrawable(R.drawable.privacy_smash_ic_loading);

        requestedKeys.clear();

        // With no results and no ready scan, a disabled scanner sends the user to the entry screen
        // and returns before the listener is registered. Otherwise the not-supported dialog is
        // shown. When results exist or a scan is ready, the list is loaded at once.
        if (PrivacySmashScanner.isScanReady() == false && PrivacySmashScanner.hasResults() == false) {
            if (PrivacySmashScanner.isEnabled() == false) {
                Intent intent = new Intent(PrivacySmashImageScanActivity.this, AppEnterActivity.class);
                ActivityHelper.startActivity(PrivacySmashImageScanActivity.this, intent);
                finish();
                return;
            } else {
                showNotSupportedDialog();
            }
        } else {
            showProgressViews();
            reloadScanResults();
        }

        // Registering after reloadScanResults means callbacks start adding to a list that already
        // holds the loaded results.
        PrivacySmashScanner.addListener(scanListener);
        PrivacySmashScanner.bind(this);
    }

    private ScrollTracker scrollTracker;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PrivacySmashScanner.removeListener(scanListener);
        PrivacySmashScanner.unbind(this);

        if (restartingScan == false) {
            PrivacySmashScanner.release(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only shows a toast. A second one within 2 seconds exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(appContext, R.string.privacy_smash_once_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With showSecondaryBtn, the secondary button gets the listener and the primary button is
     * hidden. Without it, the primary button is shown with the given text and listener. A false
     * showSelectAll also unchecks and hides the select-all box.
     */
    private void setBottomBarState(boolean showSecondaryBtn, int primaryStringId, View.OnClickListener onPrimaryBtnClick, boolean showSelectAll) {
        if (showSecondaryBtn) {
            bottomBar.getDivider().setVisibility(View.GONE);
            bottomBar.getPrimaryButton().setVisibility(View.GONE);
            bottomBar.getSecondaryButton().setOnClickListener(onPrimaryBtnClick);
            bottomBar.setTexts(getString(R.string.privacy_smash_sms_btn), null);
        } else {
            bottomBar.getDivider().setVisibility(View.GONE);
            bottomBar.getPrimaryButton().setVisibility(View.VISIBLE);
            bottomBar.getPrimaryButton().setText(primaryStringId);
            bottomBar.getPrimaryButton().setOnClickListener(onPrimaryBtnClick);
        }
        if (!showSelectAll) {
            bottomBar.getCheckBox().setChecked(false);
            bottomBar.getCheckBox().setVisibility(View.GONE);
        }
    }

}
