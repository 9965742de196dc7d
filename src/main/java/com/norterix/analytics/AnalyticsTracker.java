// Event tracking as the older screens call it: builds EPlus events and hands them to EPlusTracker.
package com.norterix.analytics;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.entity.model.EPlus;

public class AnalyticsTracker {

    /** An event with only its action code set. */
    public static EPlus newEvent(String code) {
        EPlus ePlus = new EPlus();
        ePlus.setYgm_action_code(code);
        return ePlus;
    }

    /** An event on a page ("page." + page) with its action code. */
    public static EPlus createEvent(String page, String code) {
        EPlus ePlus = newEvent(code);
        ePlus.setYgm_action_page("page." + page);
        return ePlus;
    }

    public static EPlus createEvent(String code) { return newEvent(code); }
    public static EPlus event(String code) { return newEvent(code); }
    public static EPlus event(String page, String code) { return createEvent(page, code); }
    public static EPlus pageEvent(String page, String code) { return createEvent(page, code); }
    public static EPlus create(String code) { return newEvent(code); }
    public static EPlus create(String page, String code) { return createEvent(page, code); }
    public static EPlus buildEvent(String code) { return newEvent(code); }
    public static EPlus buildEvent(String page, String code) { return createEvent(page, code); }
    public static EPlus clickEvent(String code) { return newEvent(code); }
    public static EPlus buildClickEvent(String code) { return newEvent(code); }
    public static EPlus actionEvent(String code) { return newEvent(code); }
    public static EPlus newActionEvent(String code) { return newEvent(code); }
    public static EPlus viewEvent(String code) { return newEvent(code); }
    public static EPlus createView(String code) { return newEvent(code); }
    public static EPlus newReferrerEvent(String code) { return newEvent(code); }
    public static EPlus createRegister(String code) { return EPlusTracker.createRegisterEvent(code); }
    public static EPlus createSetPasswordEvent(String code) { return EPlusTracker.createSetPasswordEvent(code); }
    public static EPlus createBindPhoneEvent(String code) { return EPlusTracker.createBindPhoneEvent(code); }

    /** Tracks the event (Umeng) and queues it for the user log. */
    public static void track(EPlus ePlus) { EPlusTracker.trackAndSend(ePlus); }
    public static void send(EPlus ePlus) { track(ePlus); }
    public static void submit(EPlus ePlus) { track(ePlus); }
}
