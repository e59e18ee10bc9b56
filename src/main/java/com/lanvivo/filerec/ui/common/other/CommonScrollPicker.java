/*
 * Wheel-style picker built on a ListView whose adapter reports Integer.MAX_VALUE rows and maps
 * each row onto items modulo their count, so the list can scroll endlessly both ways. Scroll
 * callbacks track the first visible row in selectedIndex. When scrolling stops, or an up or down
 * button is tapped, a snap distance is computed and scrollRemainder works it off a few pixels per
 * handler message until the rows line up. The listener is told the item two rows below the first
 * visible one, and updateColors fades each row by its distance from the top view.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.res.Res;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class CommonScrollPicker extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener
{
  private OnPositionChangedListener listener;
  private int itemHeight;
  private List<String> items;
  private PickerAdapter adapter;
  private ListView listView;
  private View hintView;
  private View upButton;
  private View downButton;
  private View topView;
  /**
   * Adapter position of the first visible row; the chosen item sits two rows below it.
   */
  private int selectedIndex = -1;
  private boolean dragging;
  private boolean settling;
  /**
   * Pixels of the current snap still to scroll. targetOffset holds the whole snap distance and is
   * cleared only by onScroll; while it is nonzero, onScrollStateChanged computes no new snap.
   */
  private int scrollOffset;
  private int targetOffset;
  private View touchedView;
  /**
   * Records the long-pressed view and starts repeated stepping through message 1; returning false
   * leaves the long press unconsumed.
   */
  private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
  {
    public final boolean onLongClick(View v)
    {
      CommonScrollPicker.this.touchedView = v;
      CommonScrollPicker.this.handler.sendEmptyMessage(1);
      return false;
    }
  };
  /**
   * Holds the picker weakly, so queued messages do not keep it alive.
   */
  private final Handler handler = new PickerHandler(this);
  
  public CommonScrollPicker(Context context)
  {
    super(context);
    init();
  }
  
  public CommonScrollPicker(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    this.itemHeight = ((int)getContext().getResources().getDimension(Res.dimen.common_scroll_picker_item_height));
    inflate(getContext(), Res.layout.common_scroll_picker, this);
    
    this.hintView = findViewById(Res.id.picker_hint);
    this.upButton = findViewById(Res.id.picker_up);
    this.downButton = findViewById(Res.id.picker_down);
    this.listView = ((ListView)findViewById(Res.id.picker_list));
    this.topView = findViewById(Res.id.picker_top);
    this.upButton.setOnClickListener(this);
    this.downButton.setOnClickListener(this);
    
    this.adapter = new PickerAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnScrollListener(this);
    // On this model, settle the picker after the touch ends unless a fling has started
    if (Build.MODEL.equals("MI-ONE Plus")) {
      this.listView.setOnTouchListener(new View.OnTouchListener()
      {
        public final boolean onTouch(View v, MotionEvent event)
        {
          // The snap runs 100 ms later, unless a fling set settling in the meantime.
          if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
            CommonScrollPicker.this.postDelayed(new Runnable()
            {
              public final void run()
              {
                if (!CommonScrollPicker.this.settling) {
                  CommonScrollPicker.this.onScrollStateChanged(CommonScrollPicker.this.listView, SCROLL_STATE_IDLE);
                }
              }
            }, 100L);
          }
          // A new touch clears the fling flag so the next release can snap.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CommonScrollPicker.this.settling = false;
          }
          return false;
        }
      });
    }
  }
  
  public final void setItems(List<String> items)
  {
    this.items = items;
    if (this.items != null)
    {
      // 1073741823 is about half of Integer.MAX_VALUE, leaving room to scroll far either way. With
      // 10 items, item 3 is at the top and item 5 is reported as chosen.
      this.selectedIndex = 1073741823;
      this.listView.setSelection(this.selectedIndex);
      this.adapter.notifyDataSetChanged();
    }
  }
  
  public final void selectItem(int index)
  {
    if ((this.items == null) || (this.items.size() == 0) || (index >= this.items.size()) || (index < 0)) {
      return;
    }
    // Searches forward from the current row for the next row that shows index. Example: with 12
    // items and selectedIndex 1073741823 (item 3), index 5 is found at 1073741825, so
    // selectedIndex becomes 1073741823.
    for (int i = this.selectedIndex; i < Integer.MAX_VALUE; i++) {
      if (i % this.items.size() == index)
      {
        // The chosen item sits two rows below the first visible one
        this.selectedIndex = (i - 2);
        this.listView.setSelection(this.selectedIndex);
        this.adapter.notifyDataSetChanged();
        return;
      }
    }
  }
  
  public final void setOnPositionChangedListener(OnPositionChangedListener l)
  {
    this.listener = l;
  }
  
  private void scrollRemainder()
  {
    // Moves 3 px per call while at least 3 px remain, then 1 px, toward zero. Example: an offset
    // of 20 takes six 3 px steps down to 2, then two 1 px steps, 20 px in all.
    int step = 3;
    if (this.scrollOffset > 0)
    {
      if (this.scrollOffset < 3) {
        step = 1;
      }
    }
    else if (this.scrollOffset < 0) {
      if (this.scrollOffset <= -3) {
        step = -3;
      } else {
        step = -1;
      }
    } else {
      step = 0;
    }
    if (step != 0)
    {
      this.listView.scrollBy(0, step);
      // On the last step, the pixel scroll is reset to zero and the list is repositioned by row
      // through setSelection at selectedIndex.
      if (Math.abs(this.scrollOffset) <= Math.abs(step))
      {
        this.listView.scrollTo(0, 0);
        this.listView.setSelection(this.selectedIndex);
      }
      else
      {
        this.scrollOffset -= step;
        // Message 0 brings the handler back here for the next step.
        this.handler.sendEmptyMessage(0);
      }
    }
    updateColors();
  }
  
  /**
   * When idle with no snap underway, it
   * rounds to the nearest row. With itemHeight 60, a top of -40 snaps 20 px onward to the next
   * row, while a top of -20 snaps back 20 px.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // dragging hides the hint and changes the fade curve in updateColors; settling records that a
    // fling began, which the device-specific touch listener checks.
    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
      this.dragging = true;
    }
    if (scrollState == SCROLL_STATE_FLING) {
      this.settling = true;
    }
    if (scrollState == SCROLL_STATE_IDLE)
    {
      // A nonzero targetOffset means a snap is already set up, so a second idle report does not
      // start another.
      if (this.targetOffset == 0)
      {
        if (this.listView.getChildCount() > 0)
        {
          int top = this.listView.getChildAt(0).getTop();
          if (top < 0)
          {
            if (-top > this.itemHeight / 2)
            {
              this.targetOffset = (top + this.itemHeight);
              this.scrollOffset = (top + this.itemHeight);
              // More than half of the top row is scrolled out, so the next row becomes the first
              // visible one.
              this.selectedIndex = (this.listView.getFirstVisiblePosition() + 1);
            }
            else
            {
              this.targetOffset = top;
              this.scrollOffset = top;
              this.selectedIndex = this.listView.getFirstVisiblePosition();
            }
          }
          else {
            this.selectedIndex = this.listView.getFirstVisiblePosition();
          }
        }
        notifyListener();
        if (this.targetOffset != 0) {
          scrollRemainder();
        }
      }
      this.dragging = false;
    }
  }
  
  private void notifyListener()
  {
    if (this.listener != null) {
      // Reports the item two rows below selectedIndex, or -1 when there are no items. Example: 7
      // items and selectedIndex 100 report 102 % 7 = 4.
      this.listener.onPositionChanged(this, (this.items != null) && (this.items.size() > 0) ? (this.selectedIndex + 2) % this.items.size() : -1);
    }
  }
  
  private void updateColors()
  {
    // The hint hides while dragging.
    this.hintView.setVisibility(this.dragging ? GONE : VISIBLE);
    
    int childCount = this.listView.getChildCount();
    if (childCount > 0)
    {
      int colorRgb = getContext().getResources().getColor(Res.color.common_scroll_picker_text);
      int r = Color.red(colorRgb);
      int g = Color.green(colorRgb);
      int b = Color.blue(colorRgb);
      for (int i = 0; i < childCount; i++)
      {
        TextView child = (TextView)this.listView.getChildAt(i);
        // ratio is 1 for a row whose top, shifted by the pending snap, meets topView's top, and it
        // falls to 0 at half the visible rows' height away. Example: itemHeight 60 and 5 rows give
        // a divisor of 300, so a row 75 px off has ratio 0.5.
        double ratio = 1.0D - Math.abs(child.getTop() - this.targetOffset + this.scrollOffset - this.topView.getTop()) * 2.0D / (this.itemHeight * childCount);
        
        // Alpha is ratio squared while dragging and ratio cubed otherwise, so settled rows fade
        // faster: ratio 0.5 gives 63 and 31.
        child.setTextColor(Color.argb((int)(this.dragging ? ratio * ratio * 255.0D : ratio * (ratio * ratio) * 255.0D), r, g, b));
      }
    }
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Any scroll makes the first visible row the selection; if a snap is pending, it also cancels
    // the snap and the long-press repeat, clearing both offsets and the queued messages.
    this.selectedIndex = firstVisibleItem;
    if (this.targetOffset != 0)
    {
      this.scrollOffset = 0;
      this.targetOffset = 0;
      this.touchedView = null;
      this.handler.removeMessages(0);
      this.handler.removeMessages(1);
    }
    updateColors();
  }
  
  public void onClick(View v)
  {
    if (v == this.upButton)
    {
      // The up button snaps forward one full row: the selection advances by one before the scroll
      // starts, and an offset of itemHeight is worked off in 3 px steps.
      this.targetOffset = this.itemHeight;
      this.scrollOffset = this.itemHeight;
      this.selectedIndex = (this.listView.getFirstVisiblePosition() + 1);
      notifyListener();
      scrollRemainder();
    }
    else if (v == this.downButton)
    {
      // The down button mirrors this and scrolls back one row.
      this.targetOffset = (-this.itemHeight);
      this.scrollOffset = (-this.itemHeight);
      this.selectedIndex = (this.listView.getFirstVisiblePosition() - 1);
      notifyListener();
      scrollRemainder();
    }
  }
  
  final class PickerAdapter
    extends BaseAdapter
  {
    Random random = new Random();
    
    PickerAdapter() {}
    
    public final int getCount()
    {
      // This is the endless count; positions wrap onto items in getItem, getItemId and getView.
      return Integer.MAX_VALUE;
    }
    
    public final Object getItem(int position)
    {
      return CommonScrollPicker.this.items == null || CommonScrollPicker.this.items.isEmpty() ? null : CommonScrollPicker.this.items.get(position % CommonScrollPicker.this.items.size());
    }
    
    public final long getItemId(int position)
    {
      return CommonScrollPicker.this.items == null || CommonScrollPicker.this.items.isEmpty() ? position : position % CommonScrollPicker.this.items.size();
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      TextView label;
      if (convertView == null)
      {
        label = new TextView(CommonScrollPicker.this.getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonScrollPicker.this.getContext().getResources().getDimension(Res.dimen.common_scroll_picker_text_size));
        
        // The fixed itemHeight keeps the row maths in onScrollStateChanged and
        // updateColors valid.
        label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonScrollPicker.this.itemHeight));
        label.setGravity(Gravity.CENTER);
      }
      else
      {
        label = (TextView)convertView;
      }
      // When there are no items, the label is returned without its text being set.
      if (CommonScrollPicker.this.items != null && !CommonScrollPicker.this.items.isEmpty()) {
        label.setText(CommonScrollPicker.this.items.get(position % CommonScrollPicker.this.items.size()));
      }
      return label;
    }
  }
  
  private static final class PickerHandler
    extends Handler
  {
    private final WeakReference<CommonScrollPicker> pickerRef;
    
    PickerHandler(CommonScrollPicker owner)
    {
      this.pickerRef = new WeakReference(owner);
    }
    
    public final void handleMessage(Message msg)
    {
      CommonScrollPicker owner = this.pickerRef.get();
      if (owner != null) {
        switch (msg.what)
        {
        case 1: 
          if (owner.touchedView != null)
          {
            // The touched view's tag must be a Boolean: true steps the selection one row forward,
            // false one row back.
            if (((Boolean)owner.touchedView.getTag()).booleanValue()) {
              owner.selectedIndex += 1;
            } else {
              owner.selectedIndex -= 1;
            }
            owner.listView.setSelection(owner.selectedIndex);
            owner.updateColors();
            
            // Repeats every 100 ms; the chain stops once touchedView is null, which onScroll sets
            // when it cancels a pending snap.
            owner.handler.sendEmptyMessageDelayed(1, 100L);
          }
          break;
        case 0: 
          owner.scrollRemainder();
        }
      }
    }
  }
  
  /**
   * Receives the chosen item's index in items, or -1 when there are none.
   */
  interface OnPositionChangedListener
  {
    void onPositionChanged(CommonScrollPicker picker, int position);
  }
}
