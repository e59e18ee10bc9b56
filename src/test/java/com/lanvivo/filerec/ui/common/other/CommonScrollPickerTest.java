package com.lanvivo.filerec.ui.common.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
        assertEquals(Arrays.asList(0, 1), positions);
    }
}
