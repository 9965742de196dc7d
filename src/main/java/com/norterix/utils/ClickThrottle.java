/*
 * Debounces clicks per view by keeping the time of the last accepted click in the view's tag under
 * R.id.last_time_key.
 */
package com.norterix.utils;

import android.view.View;

import com.norterix.app.R;

public class ClickThrottle {
    /**
     * 防止连续点击操作事件
     * 避免响应两次同一个事件 eg：
     *  if(ClickThrottle.isRapidClick(v))
     *       return;
     *   doSomething();
     * @param v
     * @return 最后一次点击与当前点击间隔大于1500ms返回false
     */
    public static boolean isRapidClick(View v){
        long now=System.currentTimeMillis();
        if((v.getTag(R.id.last_time_key)) == null) {
            v.setTag(R.id.last_time_key,now);
        }else {
            try {
                long last= (long) (v.getTag( R.id.last_time_key));
                long interval=now-last;

                // Example: clicks at 0 ms and 1000 ms give interval 1000, so the second is rapid
                // and the stored time stays 0; a click at 1600 ms exceeds 1500 and becomes the new
                // reference. Rejected clicks never move the reference.
                if (interval > 1500) {
                    v.setTag( R.id.last_time_key,now);//更新上一次点击时间
                }else { //点击间隔小于1.5秒 表示快速点击
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
