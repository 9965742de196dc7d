/*
 * Keeps a process-wide stack of Activity objects, so any code can read the top one or finish a
 * given one, the first of a class, or all of them. Activities enter through push and leave through
 * finishActivity, which both finishes and removes them.
 */
package com.norterix.Ebox;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private ActivityStack() {
    }

    /**
     * Holder idiom: INSTANCE is created once, when the first getInstance call loads this class.
     */
    private static class SingletonHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 应用界面堆栈
    private static Stack<Activity> activityStack;

    /**
     * 应用进入，加入堆栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取栈顶的Activity
     */
    public Activity peek() {
        // Throws if nothing has been pushed yet or the stack is empty.
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            if (activity != null) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivityOfClass(Class<?> cls) {
        if (activityStack != null) {
            // Stops after the first match, because finishActivity removes from the stack being
            // iterated.
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    break;
                }
            }
        }
    }


    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activityStack != null) {
            // Each pass finishes and removes the top element, so the size drops by one until it
            // reaches zero.
            while (activityStack.size() > 0) {
                Activity activity = peek();
                if (activity == null) {
                    break;
                }
                finishActivity(activity);
            }
        }
    }
}
