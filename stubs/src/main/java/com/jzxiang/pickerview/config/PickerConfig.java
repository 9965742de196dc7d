/*
 * Stand-in for the settings of the app's jzxiang pickerview fork (com.jzxiang.pickerview, not served).
 */
package com.jzxiang.pickerview.config;

import android.graphics.Color;

import com.jzxiang.pickerview.adapters.ListWheelAdapter;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class PickerConfig {
    public Type type = Type.ALL;
    public boolean cyclic = true;
    public boolean cancelOnTouchOutside = true;
    public String sureString = "确定";
    public String cancelString = "取消";
    public String titleString = "";
    public int toolBarBackgroundColor = Color.WHITE;
    public int cancelTextColor = Color.GRAY;
    public int titleTextColor = Color.BLACK;
    public int titleTextSize = 15;
    public int sureTextColor = Color.BLACK;
    /**
     * This stub's dialog never reads the wheel item colors or text size, so setting them changes
     * nothing here, while the library's wheels draw their items with them.
     */
    public int wheelItemTextNormalColor = Color.GRAY;
    public int wheelItemTextSelectorColor = Color.BLACK;
    public int lineColor = Color.LTGRAY;
    public int cancelTextSize = 12;
    public int wheelItemTextSize = 14;
    public int sureTextSize = 12;
    public ListWheelAdapter<?> firstWheelAdapter;
    public ListWheelAdapter<?> secondWheelAdapter;
    public OnDateSetListener callBack;
    /** Index shown first on the first and on the second wheel. */
    public int firstWheelIndex;
    public int secondWheelIndex;
}
