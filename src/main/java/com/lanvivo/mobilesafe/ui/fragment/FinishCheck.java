/*
 * Callback that TitleBarFragment asks before letting the back view finish the activity.
 */
package com.lanvivo.mobilesafe.ui.fragment;

public interface FinishCheck {

    public boolean allowFinish();
}
