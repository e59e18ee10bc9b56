/*
 * Builds a menu of ActionItem rows inside a PopupWindow and places it beside an anchor view. The
 * constructor inflates the popup layout and caches its scroller, arrows and track container.
 * addItem then appends the item views, with dividers between them, keeping the item list and the
 * child insertion index in step. showAt measures the content, picks a horizontal offset and
 * whether to open above or below the anchor, caps the scroller when space is short, chooses an
 * animation and shows the window. A click reports the item's id to the listener and dismisses the
 * popup unless that item is selected.
 */
package com.lanvivo.mobilesafe.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivo.filerec.R;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends BasePopup
  implements PopupWindow.OnDismissListener
{
  private ViewGroup trackContainer;

  private View popupView;

  private ImageView arrowDown;

  private ImageView arrowUp;

  private ScrollView scroller;

  private final LayoutInflater inflater;

  private DismissCallback dismissCallback;

  private OnActionItemClickListener itemClickListener;

  /**
   * Indexed by click position: addItem appends here in the same order that itemCount counts, so a
   * position always maps back to its own item.
   */
  private final List<ActionItem> items = new ArrayList();
  /**
   * Cached from the first showAt measurement; later calls reuse this width.
   */
  private int popupWidth = 0;

  /**
   * The constructor sets this to 1, so the vertical popup, item and divider layouts are chosen; 0
   * would select the horizontal ones.
   */
  private final int orientation;
  /**
   * Set when a click dismisses the popup, so onDismiss can tell a chosen item from a plain
   * dismissal; each showAt resets it.
   */
  private boolean actionClicked;
  /**
   * Child index in trackContainer for the next view. It advances past each divider and each item,
   * so it counts views, not items, and starting at 0 puts items before any children the layout
   * already has.
   */
  private int insertIndex;
  /**
   * Number of items added so far; it becomes the next item's click position and suppresses the
   * divider before the first item.
   */
  private int itemCount;
  /**
   * Selects the animation branch in showAt; 5 picks left, center or right from where the arrow
   * falls on screen.
   */
  private int animationType;

  public ActionPopup(Context context)
  {
    super(context);
    orientation = 1;
    inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    if (orientation == 0)
      initView(R.layout.action_poplayout_hor);
    else
      initView(R.layout.action_poplayout_ver);
    animationType = 5;
    itemCount = 0;
  }

  public final ActionItem getItem(int position)
  {
    return items.get(position);
  }

  private void initView(int layoutId)
  {
    popupView = inflater.inflate(layoutId, null);
    trackContainer = ((ViewGroup)popupView.findViewById(R.id.tracks));
    // Focus lets the container receive the menu-key events handled below.
    trackContainer.setFocusable(true);
    trackContainer.setFocusableInTouchMode(true);
    trackContainer.setOnKeyListener(new View.OnKeyListener() {
      public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        // Releasing the menu key closes the popup, and other keys pass through.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_MENU))
          dismiss();
        else
          handled = false;
        return handled;
      }
    });
    arrowDown = ((ImageView)popupView.findViewById(R.id.arrow_down));
    arrowUp = ((ImageView)popupView.findViewById(R.id.arrow_up));
    scroller = ((ScrollView)popupView.findViewById(R.id.scroller));
    // Inflating with a null parent leaves no layout params, so wrap-content ones are set before
    // the view becomes the content.
    popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(popupView);
  }

  public final void setOnItemClickListener(OnActionItemClickListener listener)
  {
    itemClickListener = listener;
  }

  /**
   * Appends an item view, with a divider before every item but the first, and returns it so
   * callers can reach its children. backgroundId is a background resource; -1 keeps the layout's own.
   */
  public final View addItem(ActionItem item, int backgroundId)
  {
    items.add(item);
    String title = item.getTitle();
    Drawable icon = item.getIcon();
    View itemView;
    if (item.getLayoutId() > 0) {
      itemView = inflater.inflate(item.getLayoutId(), null);
    } else {
      if (orientation == 0)
        itemView = inflater.inflate(R.layout.action_item_hor, null);
      else
        itemView = inflater.inflate(R.layout.action_item_ver, null);
    }

    if (backgroundId != -1) {
      itemView.setBackgroundResource(backgroundId);
    }

    ImageView iconView = (ImageView)itemView.findViewById(R.id.img_action_icon);
    TextView titleView = (TextView)itemView.findViewById(R.id.txt_action_name);

    if (icon != null){
      iconView.setImageDrawable(icon);
      iconView.setVisibility(View.VISIBLE);
    }
    else{
      iconView.setVisibility(View.GONE);
    }
    if (title != null){
      titleView.setText(title);
    }
    else{
      titleView.setVisibility(View.GONE);
    }

    // Captured for each item so its click listener looks up its own entry; for example, the third
    // item added gets position 2.
    final int position = itemCount;
    final int actionId = item.getId();
    itemView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v) {
        if (itemClickListener != null)
          itemClickListener.onItemClick(actionId);
        // A selected item leaves the popup open; any other item sets actionClicked first, so
        // onDismiss skips the dismiss callback.
        if (!getItem(position).isSelected()) {
          actionClicked = true;
          dismiss();
        }
      }
    });

    itemView.setFocusable(true);
    itemView.setClickable(true);

    // Every item except the first gets a divider inserted just before it, so three items give the
    // children item, divider, item, divider, item.
    if (itemCount != 0) {
      View divider;
      RelativeLayout.LayoutParams dividerParams;
      if (orientation == 0){
        divider = inflater.inflate(R.layout.action_divider_hor, null);
        dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      }
      else{
        divider = inflater.inflate(R.layout.action_divider_ver, null);
        dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      }
      divider.setLayoutParams(dividerParams);
      trackContainer.addView(divider, insertIndex);
      insertIndex += 1;
    }

    trackContainer.addView(itemView, insertIndex);
    itemCount += 1;
    insertIndex += 1;
    return itemView;
  }

  /**
   * 根据可用空间在anchor上方或下方显示
   */
  public final void showAt(View anchor) {
    // above is 1 to place the popup above the anchor and 0 for below; the animation style follows it.
    int above = 1;
    // show must run first: it throws if no content view was set, and it applies the window
    // settings.
    show();
    actionClicked = false;
    int[] location= new int[2];
    anchor.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),location[1] + anchor.getHeight());
    // A height shrunk on an earlier show is undone before measuring.
    scroller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    popupView.measure(-2, -2);
    int popupHeight = popupView.getMeasuredHeight();
    // popupWidth is measured only once, on the first show.
    if (popupWidth == 0)
      popupWidth = popupView.getMeasuredWidth();
    int screenW = windowManager.getDefaultDisplay().getWidth();
    int screenH = windowManager.getDefaultDisplay().getHeight();
    int offsetX;
    // When the popup would run past the right edge, it is right-aligned with the anchor and
    // clamped at 0. For example, with a 1080 px screen, a 400 px popup and an anchor spanning 900
    // to 1000, offsetX becomes 600.
    if (rect.left + popupWidth > screenW)
    {
      offsetX = rect.right - popupWidth;
      if (offsetX < 0)
        offsetX = 0;
    }
    else
    {
    	// An anchor wider than the popup centers the popup under it; for example, an anchor
    	// spanning 100 to 600 with a 200 px popup gives 350 - 100 = 250.
    	if (anchor.getWidth() > popupWidth)
          offsetX = rect.centerX() - popupWidth / 2;
        else
          offsetX = rect.left;
    }

    int top = rect.top;
    int bottom = screenH - rect.bottom;

    int offsetY;
    // Only the next statement depends on this test, and the following if runs in both cases; the
    // popup opens below when there is at least as much room below as above.
    if (top <= bottom)
    	above = 0;
      if (above==1){
        // When the popup is taller than the space above, it is pinned at y 15 and the scroller is
        // capped at that space minus the anchor height.
        if (popupHeight > top) {
          offsetY = 15;
          scroller.getLayoutParams().height = (top - anchor.getHeight());
        }
        else
          offsetY = rect.top - popupHeight;
      } 
      else{ //位于屏幕上部
        // The popup starts 12 dp above the anchor's bottom edge; for example, a bottom edge at 300
        // px with 12 dp worth 36 px gives y 264.
        offsetY = rect.bottom -com.lanvivo.filerec.ui.common.other.CommonUtils.dpToPx(context, 12.0F);
        if (popupHeight > bottom){
          // Caps the scroller at the space below the anchor, so a long list scrolls.
          scroller.getLayoutParams().height = bottom;
        }
      }

    // arrowUp's width comes from the earlier measure of popupView; arrowX is used only to choose
    // the animation below.
    int arrowX = rect.centerX() - arrowUp.getMeasuredWidth() / 2;

    switch (animationType)
    {
      default:
        break;
      case 1:
        popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
        break;
      case 3:
        popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
        break;
      case 2:
        popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        break;
      case 4:
        popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
        break;
      case 5:
        // The screen is split into quarters: an arrow in the left quarter gets the left style, one
        // in the middle half gets center, and the rest get right. For example, on a 1080 px
        // screen, an arrowX of 300 lies between 270 and 810, so it is center.
        if (arrowX <= screenW / 4){
          popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
        } else if ((arrowX > screenW / 4) && (arrowX < screenW / 4 * 3)){
          popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
        } else{
          popupWindow.setAnimationStyle(above != 0 ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        }
    }
    try {
      // NO_GRAVITY makes offsetX and offsetY absolute from the top-left.
      popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    } catch (Exception e) {
    }
  }

  public static abstract interface DismissCallback
  {
  }

  /**
   * Called with the clicked item's id before the popup decides whether to dismiss.
   */
  public static abstract interface OnActionItemClickListener
  {
    public abstract void onItemClick(int id);
  }

  public void onDismiss() {
    if ((!actionClicked) && (dismissCallback != null)) {
      DismissCallback localDismissCallback2 = dismissCallback;
    }
  }
}
