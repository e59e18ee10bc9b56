/*
 * Combines three scroll pickers for hours (00–23), minutes and seconds (00–59) into one compound
 * view inflated from a layout. Its own hour, minute and seconds fields start at 08:00:00 and
 * mirror the wheels. It registers itself as the position listener of all three wheels, so each
 * scroll updates the matching field.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonTimePicker extends LinearLayout implements CommonScrollPicker.OnPositionChangedListener {
    private int hour, minute, seconds;
    private CommonScrollPicker hourPicker, minutePicker, secondsPicker;

    private OnTimeChangedListener listener;

    public CommonTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), com.qihoo360.mobilesafe.res.R.layout.common_time_picker, this);

        hourPicker = (CommonScrollPicker) findViewById(com.qihoo360.mobilesafe.res.R.id.hour_picker);
        minutePicker = (CommonScrollPicker) findViewById(com.qihoo360.mobilesafe.res.R.id.minute_picker);
        secondsPicker = (CommonScrollPicker) findViewById(com.qihoo360.mobilesafe.res.R.id.second_picker);

        // The lists start at zero, so a wheel position equals its number, for example position 8
        // is hour "08".
        hourPicker.setItems(createNumberList(24));
        minutePicker.setItems(createNumberList(60));
        secondsPicker.setItems(createNumberList(60));

        // Each field and its wheel are set to the same value so they start in agreement.
        hour = 8;
        hourPicker.selectItem(hour);
        minute = 0;
        minutePicker.selectItem(minute);
        seconds = 0;
        secondsPicker.selectItem(seconds);

        hourPicker.setOnPositionChangedListener(this);
        minutePicker.setOnPositionChangedListener(this);
        secondsPicker.setOnPositionChangedListener(this);
    }

    /**
     * Returns two-digit labels: 5 becomes "05" and 12 stays "12", so num 24 yields "00" through
     * "23".
     */
    private static List<String> createNumberList(int num) {
        final List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < num; i++) {
            String str = String.valueOf(i);
            if (i < 10) {
                str = "0" + str;
            }
            numbers.add(str);
        }
        return numbers;
    }

    @Override
    public final void onPositionChanged(CommonScrollPicker picker, int position) {
        // Starts from the stored values and replaces only the one for the wheel that moved. A
        // picker that is not one of the three leaves every value as it was.
        int h = hour, t = minute, s = seconds;
        if (picker == hourPicker) {
            h = position;
        } else if (picker == minutePicker) {
            t = position;
        } else if (picker == secondsPicker) {
            s = position;
        }

        // Only one value was replaced above, so at most one field can differ, and this chain
        // updates that one.
        boolean isChanged = false;
        if (h != hour) {
            hour = h;
            isChanged = true;
        } else if (t != minute) {
            minute = t;
            isChanged = true;
        } else if (s != seconds) {
            seconds = s;
            isChanged = true;
        }

        if (isChanged && listener != null) {
            // OnTimeChangedListener declares no callback to notify
        }
    }

    public interface OnTimeChangedListener {
    }
}
