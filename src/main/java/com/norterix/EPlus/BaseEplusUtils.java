/*
 * Keeps two process-wide BaseEplus records, primary and secondary, in a lazily created singleton,
 * so landing data can be written into numbered slots and later read back as a whole record.
 * Setters and resets return the singleton so calls can be chained, and a reset swaps in a fresh
 * record instead of clearing fields.
 */
package com.norterix.EPlus;

import com.norterix.entity.model.BaseEplus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基础属性（referrer || ext_x)
 */

public class BaseEplusUtils {
    /**
     * With SOURCE retention the compiler discards this annotation, so it is not visible at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface Duration {
    }


    private static BaseEplusUtils instance;

    private BaseEplusUtils() {

    }

    /**
     * Created on the first call, without locking; the private constructor makes this the only way
     * to get an instance.
     */
    public static BaseEplusUtils getInstance() {
        if (instance == null) {
            instance = new BaseEplusUtils();
        }
        return instance;
    }

    private BaseEplus primary = new BaseEplus();
    private BaseEplus secondary = new BaseEplus();

    public BaseEplus getPrimary() {
        return primary;
    }

    public BaseEplus getSecondary() {
        return secondary;
    }

    // num：0 为 referrer，1~8 为 ext_1~ext_8，9 为 keyword
    public BaseEplusUtils setPrimaryExt(int num, String value) {
        // A number outside 0..9 matches no case and leaves the record unchanged; for example num 3
        // writes value into ext_3 and num 9 into keyword.
        switch (num) {
            case 0:
                primary.setReferrer(value);
                break;
            case 1:
                primary.setExt_1(value);
                break;
            case 2:
                primary.setExt_2(value);
                break;
            case 3:
                primary.setExt_3(value);
                break;
            case 4:
                primary.setExt_4(value);
                break;
            case 5:
                primary.setExt_5(value);
                break;
            case 6:
                primary.setExt_6(value);
                break;
            case 7:
                primary.setExt_7(value);
                break;
            case 8:
                primary.setExt_8(value);
                break;
            case 9:
                primary.setKeyword(value);
                break;
        }
        // Returns the static singleton, which is this object because only getInstance constructs
        // one, so calls can be chained.
        return instance;
    }


    /**
     * Same slot numbering as setPrimaryExt, applied to the secondary record.
     */
    public BaseEplusUtils setSecondaryExt(int num, String value) {
        switch (num) {
            case 0:
                secondary.setReferrer(value);
                break;
            case 1:
                secondary.setExt_1(value);
                break;
            case 2:
                secondary.setExt_2(value);
                break;
            case 3:
                secondary.setExt_3(value);
                break;
            case 4:
                secondary.setExt_4(value);
                break;
            case 5:
                secondary.setExt_5(value);
                break;
            case 6:
                secondary.setExt_6(value);
                break;
            case 7:
                secondary.setExt_7(value);
                break;
            case 8:
                secondary.setExt_8(value);
                break;
            case 9:
                secondary.setKeyword(value);
                break;
        }
        return instance;
    }

    /**
     * Replaces the record object, so a reference taken earlier from getPrimary keeps the old
     * values and does not see later writes.
     */
    public BaseEplusUtils resetPrimary() {
        primary = null;
        primary = new BaseEplus();
        return instance;
    }

    public BaseEplusUtils resetSecondary() {
        secondary = null;
        secondary = new BaseEplus();
        return instance;
    }
}
