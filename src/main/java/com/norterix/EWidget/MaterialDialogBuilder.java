/*
 * Stores title, message, button, content and cancel settings in fields, then builds an AlertDialog
 * with a custom layout the first time show() runs. The inner DialogViewBinder does the building:
 * its constructor creates and shows the dialog, swaps in the inflated layout and copies the stored
 * fields onto the views. After that, setTitle, setMessage and setCancelable also push their values
 * to the live views. Button and dismiss-listener settings are read only during that first build,
 * so they must be set before the first show(). Later show() calls display the same dialog again
 * instead of rebuilding it.
 */
package com.norterix.EWidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.app.R;

public class MaterialDialogBuilder {
    private Context context;
    private AlertDialog dialog;
    private DialogViewBinder dialogView;
    /**
     * 是否显示过
     */
    private boolean shown = false;
    /**
     * Material Dialog的背景资源ID
     */
    private int backgroundRes = -1;

    /**
     * 是否可取消
     */
    private boolean cancelable;
    private CharSequence title;
    private CharSequence message;
    /**
     * Zero means no resource; the binder applies a non-zero id before the matching CharSequence,
     * so a set title or message text replaces it.
     */
    private int titleRes;
    private int messageRes;
    private View customView;

    /**
     * When both are set the binder uses contentView and ignores contentResId; zero means no
     * layout.
     */
    private View contentView;
    private int contentResId;

    private Drawable background;

    private DialogInterface.OnDismissListener dismissListener;

    private Button positiveButton;
    /**
     * -1 means no resource label; a non-empty positiveText, applied later in the build, overrides
     * the resource label.
     */
    private int positiveTextRes = -1;
    private Button negativeButton;
    private int negativeTextRes = -1;
    private String positiveText;
    private String negativeText;
    /**
     * Attached to the buttons as given; nothing here dismisses the dialog on a button click, so a
     * listener has to call dismiss() itself.
     */
    View.OnClickListener onPositiveClickListener;
    View.OnClickListener onNegativeClickListener;

    public MaterialDialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        // The first call builds and shows the dialog through the binder's constructor; later calls
        // re-show that dialog with whatever the live setters have changed.
        if (!shown)
            dialogView = new DialogViewBinder();
        else
            dialog.show();
        shown = true;
    }

    /**
     * Needs show() to have run first, because only the binder creates the dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before the first show() only the field is stored; after it, the visible title is updated
     * too.
     */
    public MaterialDialogBuilder setTitle(CharSequence text) {
        this.title = text;
        if (dialogView != null) dialogView.setTitle(title);
        return this;
    }

    public MaterialDialogBuilder setMessage(CharSequence text) {
        this.message = text;
        if (dialogView != null) dialogView.setMessage(message);
        return this;
    }

    /**
     * Only stored: buttons are configured when the binder is built, so a call after the first
     * show() has no visible effect.
     */
    public MaterialDialogBuilder setPositiveButton(String p, View.OnClickListener onClickListener) {
        this.positiveText = p;
        this.onPositiveClickListener = onClickListener;
        return this;
    }


    /**
     * Same rule as setPositiveButton: it only takes effect if called before the first show().
     */
    public MaterialDialogBuilder setNegativeButton(String n, View.OnClickListener onClickListener) {
        this.negativeText = n;
        this.onNegativeClickListener = onClickListener;

        return this;
    }

    public MaterialDialogBuilder setCancelable(boolean val) {
        this.cancelable = val;
        if (dialogView != null) dialogView.setCancelable(cancelable);
        return this;
    }

    public MaterialDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * True for null or zero-length text; whitespace-only text counts as non-empty and still shows
     * a button.
     */
    private boolean isEmptyText(String str) {
        return str == null || str.isEmpty() ? true : false;
    }

    private class DialogViewBinder {
        private Window window;
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;

        private ViewGroup contentRoot;

        private DialogViewBinder() {
            dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout on first show and would overwrite content set earlier.
            dialog.show();
            // Clearing these flags lets views in the custom layout take focus and bring up the
            // soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(15);
            window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_material_dialog, null);
            inflate.setFocusable(true);
            inflate.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(inflate);

            titleView = (TextView) window.findViewById(com.renteno.R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);

            positiveButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(R.id.btn_n);


            contentRoot = (ViewGroup) window.findViewById(R.id.message_content_root);

            //添加一个自定义的view
            if (customView != null) {
                LinearLayout mll_content = (LinearLayout) window.findViewById(R.id.contentView);
                mll_content.removeAllViews();
                mll_content.addView(customView);
            }

            // 手动注入 提示标题
            if (titleRes != 0)
                setTitle(titleRes);
            // The title text is applied after the resource id, so it wins when both are set; the
            // title is hidden only when neither exists.
            if (title != null)
                setTitle(title);

            if (title == null && titleRes == 0)
                titleView.setVisibility(View.GONE);
            // 手动注入 提示消息
            if (messageRes != 0)
                setMessage(messageRes);
            // Same order as the title: message text overrides a message resource.
            if (message != null)
                setMessage(message);

            // 按钮的显示与样式调整
            if (positiveTextRes != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveTextRes);
                positiveButton.setOnClickListener(onPositiveClickListener);

                if (isLollipop())
                    positiveButton.setElevation(0.0f);
            }
            if (negativeTextRes != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeTextRes);
                negativeButton.setOnClickListener(onNegativeClickListener);

                if (isLollipop())
                    negativeButton.setElevation(0.0f);
            }
            // String labels are applied after resource labels, so for each button a non-empty
            // string replaces the resource text.
            if (!isEmptyText(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(onPositiveClickListener);

                if (isLollipop())
                    positiveButton.setElevation(0.0f);
            }
            if (!isEmptyText(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(onNegativeClickListener);

                if (isLollipop())
                    negativeButton.setElevation(0.0f);
            }

            // A button stays only if it has a non-empty string label or a resource label;
            // otherwise GONE removes it from the layout.
            if (isEmptyText(positiveText) && positiveTextRes == -1)
                positiveButton.setVisibility(View.GONE);
            if (isEmptyText(negativeText) && negativeTextRes == -1)
                negativeButton.setVisibility(View.GONE);


            // 对背景进行手动注入
            if (backgroundRes != -1) {
                LinearLayout backgroundLayout = (LinearLayout) window.findViewById(R.id.material_background);
                backgroundLayout.setBackgroundResource(backgroundRes);
            }
            // The Drawable is set after the resource, so it takes precedence when both exist.
            if (background != null) {
                LinearLayout backgroundLayout = (LinearLayout) window.findViewById(R.id.material_background);
                backgroundLayout.setBackground(background);
            }

            // 手动注入 对话框显示的内容
            if (contentView != null) {
                setContentView(contentView);
            } else if (contentResId != 0) {
                setContentLayout(contentResId);
            }

            // One flag controls both cancelling with the back key and cancelling on an outside
            // touch.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }


        }

        /**
         * Unlike the CharSequence overload, this does not force the title visible.
         */
        public void setTitle(int resId) {
            titleView.setText(resId);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        public void setMessage(int resId) {
            if (messageView != null)
                messageView.setText(resId);
        }

        public void setMessage(CharSequence message) {
            if (messageView != null)
                messageView.setText(message);
        }


        //添加一个自定义的view
        public void setContentView(View view) {
            // The layout parameters are set first because measureListView reads and edits these
            // same parameters.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // A ListView gets a fixed height covering all its rows, so its whole content fits
            // without inner scrolling.
            if (view instanceof ListView)
                measureListView((ListView) view);

            // Replaces whatever is in the message content area with the given view; if the layout
            // has no such area, the view is not added.
            LinearLayout mll_content = (LinearLayout) window.findViewById(R.id.message_content_view);
            if (mll_content != null) {
                mll_content.removeAllViews();
                mll_content.addView(view);
            }
            int cnt = 0;
            if (mll_content != null)
                cnt = mll_content.getChildCount();
            // Only direct children are checked, which after the replacement above is just the
            // added view; if that view is an AutoCompleteTextView, it gets focus.
            for (int i = 0; i < cnt; i++) {
                if (mll_content.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView ctv = (AutoCompleteTextView) mll_content.getChildAt(i);
                    ctv.setFocusable(true);
                    ctv.requestFocus();
                    ctv.setFocusableInTouchMode(true);
                }
            }
        }

        public void setContentLayout(int resId) {
            // Inflating with contentRoot as the parent attaches the new layout directly, after the
            // old children are cleared.
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(resId, contentRoot);
        }

        public void setCancelable(boolean enable) {
            dialog.setCanceledOnTouchOutside(enable);
            dialog.setCancelable(enable);
        }
    }


    /**
     * Sets the ListView's height to the sum of every row's measured height plus the dividers
     * between rows. Each row is built through the adapter and measured with an unspecified
     * MeasureSpec of 0, so it reports its natural height. Example: 3 rows of 48 px with a 2 px
     * divider give 144 + 2 × 2 = 148 px. If the adapter is null, nothing changes.
     */
    private void measureListView(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = mListAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = mListAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
    }
}
