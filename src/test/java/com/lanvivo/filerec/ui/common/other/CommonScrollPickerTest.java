/*
 * Attaches CommonScrollPicker to a bare Activity, gives it items, then idles the main looper so
 * the list lays out its rows before anything is read. The tests cover the step buttons through the
 * position listener, the row lined up with the band after selectItem, and an empty item list.
 */
package com.lanvivo.filerec.ui.common.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.res.Res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The endless picker: its buttons step one item, wrapping round the list. */
@RunWith(RobolectricTestRunner.class)
public class CommonScrollPickerTest {

    @Test
    public void buttonsStepToTheNeighbouringItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonScrollPicker picker = new CommonScrollPicker(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(picker);
        // Items are set after attaching and before idling, so the first layout already has them.
        picker.setItems(Arrays.asList("a", "b", "c"));
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> positions = new ArrayList<Integer>();
        picker.setOnPositionChangedListener(new CommonScrollPicker.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(CommonScrollPicker p, int position) {
                positions.add(position);
            }
        });
        // The middle of the endless list shows "c"; up moves on to "a", down back to "b".
        picker.findViewById(Res.id.picker_up).performClick();
        picker.findViewById(Res.id.picker_down).performClick();
        // Positions are indexes into the item list: 0 is "a" and 1 is "b".
        assertEquals(Arrays.asList(0, 1), positions);
    }

    @Test
    public void bandHighlightsTheSelectedValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonScrollPicker picker = new CommonScrollPicker(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(picker);
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        picker.setItems(minutes);
        // 8 is a value inside the list; 0 is its first item.
        for (int value : new int[] {8, 0}) {
            picker.selectItem(value);
            // Idling runs the scrolling and layout queued by selectItem, so the rows are in their
            // final places when read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(minutes.get(value), rowUnderBand(picker));
        }
    }

    @Test
    public void emptyListShowsBlankRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonScrollPicker picker = new CommonScrollPicker(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(picker);
        picker.setItems(new ArrayList<String>());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(Res.id.picker_list);
        // Even with no items, the first visible row exists and shows an empty text.
        assertEquals("", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Returns the text of the row whose top lines up exactly with the band's top, or null when no
     * row does.
     */
    private static String rowUnderBand(CommonScrollPicker picker) {
        View band = picker.findViewById(Res.id.picker_top);
        ListView list = (ListView) picker.findViewById(Res.id.picker_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTop() == band.getTop()) {
                return ((TextView) list.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
