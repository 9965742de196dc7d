/*
 * Shows a waiting message with a try-again button that unlocks after a countdown of up to three
 * seconds. A static timestamp lets a dialog created within three seconds of the last one continue
 * the countdown instead of restarting it. onCreateView builds the countdown task and onViewCreated
 * schedules it on a Timer. Each tick moves to the UI thread to update the button, and onDismiss
 * cancels the timer. The cancel button hands off to MainActivity, and the try-again button calls
 * OnRetryListener and then closes the dialog.
 */
package com.norterix.app.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.util.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 购物车等待提示弹窗
 */
public class WaitDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView tryAgainButton;

    /**
     * True when no more than 2999 ms have passed since lastShownTime. Because that field starts at
     * 0, this is false until a dialog has been constructed.
     */
    public static boolean wasShownRecently() {
        long currentMillis = System.currentTimeMillis();
        return currentMillis - lastShownTime <= 2999L;
    }

    public static boolean isShowing() {
        return currentInstance != null && currentInstance.isVisible();
    }

    private static WaitDialogFragment currentInstance;

    private static long lastShownTime;
    private int secondsLeft = 3;
    private Timer timer;
    private TimerTask countdownTask;
    private OnRetryListener retryListener;

    public static WaitDialogFragment newInstance(OnRetryListener listener, String text) {
        WaitDialogFragment fragment = new WaitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("wait text content", text);
        fragment.setArguments(bundle);
        fragment.setRetryListener(listener);
        currentInstance = fragment;
        return fragment;
    }

    /**
     * lastShownTime is only updated when the last stamp is older than 2999 ms, so a dialog
     * reopened inside that window counts from the earlier start. For example, after 1500 ms
     * secondsLeft is 3 - 1 = 2, and after 2500 ms it is 3 - 2 = 1. Because the elapsed time here
     * is at most 2999 ms, secondsLeft always starts at 1 or more.
     */
    public WaitDialogFragment() {
        long currentMillis = System.currentTimeMillis();
        if (wasShownRecently()) {
            secondsLeft = 3 - (int) ((currentMillis - lastShownTime) / 1000);
        } else {
            secondsLeft = 3;
            lastShownTime = System.currentTimeMillis();
        }
    }

    public void setRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View holderView = inflater.inflate(R.layout.dialog_cart_waitting, container);
        TextView cancelOrderButton = holderView.findViewById(R.id.dialog_cart_wait_cancel);
        cancelOrderButton.setOnClickListener(this);
        TextView waitTextContent = holderView.findViewById(R.id.dialog_cart_wait_text_content);
        waitTextContent.setText(getArguments().getString("wait text content"));
        tryAgainButton = holderView.findViewById(R.id.dialog_cart_wait_try_again);
        tryAgainButton.setText("再试试" + "(" + secondsLeft + "s)");
        tryAgainButton.setOnClickListener(WaitDialogFragment.this);
        // The task is created here but only scheduled in onViewCreated, once the button it updates
        // exists.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter and the button both change on the UI thread. Starting at 2,
                        // the first tick shows "(1s)"; the second tick reaches 0, enables the
                        // button and stops the timer.
                        secondsLeft--;
                        if (secondsLeft == 0 && timer != null && countdownTask != null && getActivity() != null) {
                            tryAgainButton.setEnabled(true);
                            tryAgainButton.setText("再试试");
                            tryAgainButton.setTextColor(ColorUtils.getColor(WaitDialogFragment.this.getActivity(), R.color.ui_color_confirm_txt_4_1_0));
                            tryAgainButton.setBackgroundResource(R.drawable.bg_button_4_1_0_confirm);
                            timer.cancel();
                            timer = null;
                            countdownTask.cancel();
                            countdownTask = null;
                        } else {
                            tryAgainButton.setText("再试试" + "(" + secondsLeft + "s)");
                        }
                    }
                });
            }
        };
        return holderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timer = new Timer();
        // The first tick comes after one second, then one tick each second.
        timer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the timer so no ticks reach the button after dismissal. The null check skips this
        // when the countdown has already finished and cleared both fields.
        if (countdownTask != null && timer != null) {
            timer.cancel();
            countdownTask.cancel();
            countdownTask = null;
            timer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel dismisses the dialog and then calls MainActivity's tab switch with this
        // fragment's activity. Try again notifies the listener before dismissing, so the retry
        // starts while the dialog is still showing.
        switch (view.getId()) {
            case R.id.dialog_cart_wait_cancel:
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", true);
                MainActivity.switchTabFromActivity(getActivity(), bundle);
                break;
            case R.id.dialog_cart_wait_try_again:
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                dismiss();
                break;
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
