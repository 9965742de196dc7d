/*
 * Runs the review screen for one order: it loads the order's items, lets the user attach, view or
 * delete photos on each item's review, and submits each review on its own. onCreate reads the
 * order id and starts the "get_list" task, and onAsyncTaskEnd hands the result to
 * PublishCommentAdapter. Adapter callbacks record the selected comment, row position, clicked view
 * and image slot in shared fields. Every later step reads those fields: the photo menu, the
 * permission callback, camera or gallery, onCropped, the timestamped upload task and
 * applyUploadedImage. Only the most recent upload response is applied, after which
 * resetCommentState clears the selection.
 */
package com.norterix.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.app.unionphone.ImagePreviewDialog;
import com.norterix.controls.PublishCommentAdapter;
import com.norterix.entity.model.DeliveryVotes;
import com.norterix.entity.model.EPubComment;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CutDialogFactory;
import com.norterix.utils.CustomDialog;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.ImageUtils;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.photo.CameraHelper;
import com.norterix.utils.photo.GalleryHelper;
import com.norterix.utils.photo.PermissionUtils;

import org.json.JSONObject;

/**
 * @Description: 发布评论界面
 */
public class UIPublishComment extends BaseUI
        implements View.OnClickListener, CutDialogFactory.CropCallback {

    private TextView titleView;
    RecyclerView commentList;
    PublishCommentAdapter commentAdapter;

    // 底部选择相册弹出框
    SlideOutDialog imageMenuDialog;
    /**
     * Views of the photo menu. They are looked up once, when showImageMenu first builds the
     * dialog, and reused on every later show.
     */
    View dialogContent, deleteImgButton, viewImgButton, takePhotoButton, fromImgsButton;

    CameraHelper cameraHelper;
    GalleryHelper albumPicker;

    // 便于定位评论项，即点击评论图片的目标评论
    private int commentPosition;
    private EPubComment currentComment;

    // 图片序号
    private int imageIndex;

    // 上次点击的View
    private View lastClickedView;
    private String orderId;
    private String pageTitle;
    private String ubUrl;

    /**
     * Request codes 4 and 8 are the codes onClick passes to PermissionUtils.checkAndRequest, so
     * each maps back to the menu action the user picked: take a photo or choose from the album.
     */
    private PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            // 4: 拍照, 8: 从相册选择
            switch (requestCode) {
                case 4:
                    cameraHelper.launchCamera();
                    break;
                case 8:
                    pickFromAlbum();
                    break;
            }

        }
    };
    private long imageTimestamp;    // 图片时间戳，用作本地图片文件名
    private long uploadTimestamp;   // 上传图片时间戳，用于过滤其他图片的服务器响应

    @Override
    protected int getLayoutResId() {
        // The layout is applied here through setContentView, and the returned 0 is not a resource
        // id.
        setContentView(R.layout.publish_comment);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化拍照与相册
        cameraHelper = new CameraHelper(this);
        albumPicker = new GalleryHelper(this);

        cameraHelper.setMode(0);
        albumPicker.setMode(0);

        cameraHelper.setActivity(this);
        albumPicker.setActivity(this);

        // Asks for a hardware-accelerated window on HONEYCOMB and later. Any exception is
        // swallowed, so a failure only leaves the window's default setting.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception e) {
        }

        // 根据根视图与内容视图的高度差判断软键盘是否弹出
        View mContentView = findViewById(R.id.screen);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()// 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        {
            @Override
            public void onGlobalLayout() {

                // 根视图高度
                int screenHeight = mContentView.getRootView().getHeight();
                // 键盘高度
                int keyboardHeight = screenHeight - mContentView.getHeight();
                // A height gap of more than 100 pixels counts as the keyboard being open. For
                // example, a 1920-pixel root with a 1200-pixel content view gives 720, so the
                // adapter starts editing; a gap of 0 commits the edit. This runs on every layout
                // pass, so either call can repeat.
                boolean isOpen = keyboardHeight > 100 ? true : false;
                if (isOpen) {
                    if (commentAdapter != null) {
                        commentAdapter.startEditing();
                    }
                } else {
                    if (commentAdapter != null) {
                        commentAdapter.commitEditing();
                    }
                }
            }
        });

        // orderId is the order that both the "get_list" and "publish" background calls send to
        // ApiClient2.
        orderId = getIntent().getStringExtra("OrderId");
        pageTitle = getIntent().getStringExtra("PageTitle");

        initTitleBar();
        // The list and its adapter must exist before "get_list" starts, because onAsyncTaskEnd
        // loads the result straight into commentAdapter.
        initCommentList();

        executeAsyncTask("get_list");
    }

    /**
     * Clears the selection after an image has been applied or deleted, with -1 meaning no slot.
     * The publish path does not call this, so a submitted comment stays selected.
     */
    private void resetCommentState() {
        imageTimestamp = -1;
        currentComment = null;
        imageIndex = -1;
        commentPosition = -1;
        lastClickedView = null;
    }

    private void initTitleBar() {
        titleView = (TextView) this.findViewById(R.id.txt_titmain);
        ImageView backButton = (ImageView) findViewById(R.id.imgview_back);
        ImageView imgview_set = (ImageView) findViewById(R.id.imgview_set);

        // "去评价" is shown as "待评价" and "已评价" as "评价完成"; any other title is shown unchanged.
        titleView.setText(pageTitle.equals("去评价") ? "待评价" : pageTitle);
        if (pageTitle.equals("已评价")) {
            titleView.setText("评价完成");
        }

        imgview_set.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);
    }

    private void initCommentList() {
        KeyboardUtils.setupTouchToHideKeyboard(this.findViewById(R.id.screen), this);

        commentList = (RecyclerView) findViewById(R.id.recyclerView);
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentList.getItemAnimator().setAddDuration(400);
        commentList.getItemAnimator().setMoveDuration(400);
        commentList.getItemAnimator().setRemoveDuration(400);
        commentList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        commentList.setAdapter(commentAdapter = new PublishCommentAdapter(this, new PublishCommentAdapter.CommentActionListener() {
            @Override
            public void onCommentSubmit(View view, int position, EPubComment comment) {
                // Stores the comment and its row so that, when "publish" succeeds, onAsyncTaskEnd
                // can update that same row.
                currentComment = comment;
                commentPosition = position;
                lastClickedView = view;

                executeAsyncTask("publish");
            }

            @Override
            public void onCommentImageClick(View view, int position, EPubComment comment, int index) {
                // The image lists and the tapped index go onto this activity's own Intent before
                // the preview is built. onClick's view action writes the same keys.
                getIntent().putStringArrayListExtra("COMMENT_IMAGES", comment.getCommentImages());
                getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", comment.getCommentBigImages());
                getIntent().putExtra("COMMENT_INDEX", index);

                ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(UIPublishComment.this);
                imagePreviewDialog.setSourceView((ImageView) view);
                imagePreviewDialog.show();
            }

            @Override
            public void onAllCommented() {
                // Called by the adapter; this switches the title to the finished state without
                // reloading the list.
                titleView.setText("评价完成");
            }

            @Override
            public void onAddImageClick(View view, int position, EPubComment comment, int index) {
                // Index may equal the image count, which is the add slot, but may not go past it.
                // With 2 images, index 2 opens the menu with hasImg false, hiding delete and view,
                // while index 1 gives hasImg true.
                if (index > comment.getCommentImages().size()) {
                    return;
                }
                currentComment = comment;
                commentPosition = position;
                lastClickedView = view;
                imageIndex = index;

                showImageMenu((ImageView) view, comment.getCommentImages().size() > index);
            }
        }));
    }

    // 取得图片后的回调
    @Override
    public void onCropped(Bitmap bitmap) {
        if (bitmap == null) {
            SafeToast.makeText(mActivity, "图片已损坏！", Toast.LENGTH_SHORT).show2();
            return;
        }
        // The timestamp is stored before the task starts and becomes part of the task name, for
        // example "upload1700". onAsyncTaskEnd compares that suffix with this field, so a response
        // to an older upload is dropped.
        uploadTimestamp = System.currentTimeMillis();
        executeAsyncTask("upload" + uploadTimestamp, new Object[]{ImageUtils.toJpegBytes(bitmap)});
        imageTimestamp = System.currentTimeMillis();
        ImageUtils.writeBitmap(bitmap, String.valueOf(imageTimestamp));
    }


    /**
     * The dialog is built lazily on the first call and kept. Later calls only switch delete and
     * view on or off according to hasImg, then replay the slide-in animation.
     */
    private void showImageMenu(ImageView view, boolean hasImg) {
        if (imageMenuDialog == null) {
            imageMenuDialog = new SlideOutDialog(this, R.style.FullHeightDialog);
            imageMenuDialog.getWindow().setWindowAnimations(R.style.FullHeightDialog);
            // A ColorDrawable of 0 is fully transparent, so only the inflated content is visible.
            imageMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageMenuDialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    );

                }
            } catch (Exception e) {
            }
            View dialogButtons = ViewGroup.inflate(getApplicationContext(), R.layout.exchange_get_img_deleteex, null);
            imageMenuDialog.setContentView(dialogButtons);
            dialogContent = dialogButtons.findViewById(R.id.exchange_dialog_conent);
            deleteImgButton = dialogButtons.findViewById(R.id.textview_delete_img);
            viewImgButton = dialogButtons.findViewById(R.id.textview_view_img);

            takePhotoButton = dialogButtons.findViewById(R.id.textview_take_photo);
            fromImgsButton = dialogButtons.findViewById(R.id.textview_from_imgs);
            deleteImgButton.setOnClickListener(this);
            viewImgButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            fromImgsButton.setOnClickListener(this);
            dialogButtons.findViewById(R.id.textview_cancel).setOnClickListener(this);
            dialogButtons.setOnClickListener(this);
        }

        if (hasImg) {    // 已经有图片
            deleteImgButton.setVisibility(View.VISIBLE);
            viewImgButton.setVisibility(View.VISIBLE);
        } else {
            deleteImgButton.setVisibility(View.GONE);
            viewImgButton.setVisibility(View.GONE);
        }
        imageMenuDialog.show();
        dialogContent.startAnimation(AnimationUtils.makeInChildBottomAnimation(getApplicationContext()));
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        if ("get_list".equals(apiFuncName)) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
        } else if (apiFuncName.startsWith("upload")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_upload));
        } else if ("publish".equals(apiFuncName)) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_uploading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String method, Object[] params) {
        // For uploads, params[0] is the JPEG byte array from onCropped, sent to the selected
        // comment's upload URL. Any task name not listed here returns null, which onAsyncTaskEnd
        // reports as "请求失败".
        if ("get_list".equals(method)) {
            return ApiClient2.getDeliveryVotes(orderId);
        } else if (method.startsWith("upload")) {
            return ApiClient2.uploadBytes((byte[]) params[0], currentComment.getCommodityUploadURL());
        } else if ("publish".equals(method)) {
            return ApiClient2.addVote(orderId, currentComment);
        } else {
            return null;
        }
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
                               Object result) {
        // The loading dialog is dismissed before the result is checked, so it closes on both
        // success and failure. Any exception, such as bad JSON, ends as a toast of its message.
        DialogFactory.getInstance().dismissLoading();
        try {
            if (result != null) {
                if (apiFuncName.equals("get_list")) {
                    if (result != null && result instanceof DeliveryVotes) {
                        commentAdapter.loadDeliveryVotes((DeliveryVotes) result);
                        showUbEntry(((DeliveryVotes) result).getSendUbText());
                        ubUrl = ((DeliveryVotes) result).getSendUbUrl();
                    }
                } else if (apiFuncName.startsWith("upload")
                        && Long.valueOf(apiFuncName.substring("upload".length())) == uploadTimestamp) {    // 只处理最近一次上传的响应
                    // An upload answer is a JSON string. Success "1" applies FileURL and FileId to
                    // the selected slot; anything else shows Message.
                    String json = (String) result;
                    JSONObject o = new JSONObject(json);
                    if ("1".equals(o.optString("Success"))) {
                        applyUploadedImage(o.optString("FileURL"), o.optString("FileId"));
                    } else {
                        showShortText(o.optString("Message"));
                    }
                } else if ("publish".equals(apiFuncName)) {
                    ApiRequest request = (ApiRequest) result;
                    if ("1".equals(request.getHead().getCode())) {
                        // A head code of "1" updates the row recorded by onCommentSubmit; any
                        // other code shows the server's message.
                        commentAdapter.updateComment(currentComment, commentPosition, commentList);
                        showShortText("评价成功");
                    } else {
                        showShortText(request.getHead().getMessage());
                    }
                }
            } else {
                showShortText("请求失败");
            }
        } catch (Exception e) {
            showShortText(e.getMessage());
        }
    }

    /**
     * Keeps the comment's three image lists (thumbnail URL, large image, file id) in step at the
     * same index. If the slot already exists it is replaced; otherwise an entry is inserted at
     * imageIndex, which onAddImageClick limits to at most the list size. The large-image entry
     * holds the local file path, not a server URL. Nothing happens if the selection was already
     * cleared.
     */
    private void applyUploadedImage(String imageUrl, String fileId) {
        if (currentComment == null) {
            return;
        }
        if (currentComment.getCommentImages().size() > imageIndex) {
            currentComment.getCommentImages().set(imageIndex, imageUrl);
            currentComment.getCommentBigImages().set(imageIndex, "file://" + ImageUtils.getJpegPath(String.valueOf(imageTimestamp)));
            currentComment.getCommentImagesIDs().set(imageIndex, fileId);
        } else {    // 新上传的图片
            currentComment.getCommentImages().add(imageIndex, imageUrl);
            currentComment.getCommentBigImages().add(imageIndex, "file://" + ImageUtils.getJpegPath(String.valueOf(imageTimestamp)));
            currentComment.getCommentImagesIDs().add(imageIndex, fileId);
        }

        commentAdapter.notifyItemChanged(commentPosition);
        resetCommentState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both helpers without checking requestCode here.
        cameraHelper.onActivityResult(requestCode, resultCode, data);
        albumPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Apart from the back button, each case is a photo-menu button. Each acts on the comment,
        // row, view and slot that onAddImageClick stored.
        int id = v.getId();
        if (id == R.id.imgview_back) {
            this.finish();
        } else {
            switch (id) {
                case R.id.textview_view_img:
                    if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
                        imageMenuDialog.dismiss();
                    }
                    getIntent().putStringArrayListExtra("COMMENT_IMAGES", currentComment.getCommentImages());
                    getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", currentComment.getCommentBigImages());
                    getIntent().putExtra("COMMENT_INDEX", imageIndex);

                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(this);
                    imagePreviewDialog.setSourceView((ImageView) lastClickedView);
                    imagePreviewDialog.show();

                    break;
                case R.id.textview_delete_img:
                    // The same index is removed from all three lists so that they stay aligned.
                    // The row is then redrawn and the selection cleared.
                    currentComment.getCommentImages().remove(imageIndex);
                    currentComment.getCommentBigImages().remove(imageIndex);
                    currentComment.getCommentImagesIDs().remove(imageIndex);
                    commentAdapter.notifyItemChanged(commentPosition);
                    resetCommentState();
                    if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
                        imageMenuDialog.dismiss();
                    }
                    break;
                case R.id.textview_take_photo:
                    if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
                        imageMenuDialog.dismiss();
                    }
                    // Taking a photo needs both camera and storage permission. Code 4 brings
                    // control back to the camera branch of permissionCallback.
                    PermissionUtils.checkAndRequest(mActivity, 4, permissionCallback,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case R.id.textview_from_imgs:
                    // Unlike the camera case, the menu is not closed here; pickFromAlbum closes it
                    // once the callback runs.
                    PermissionUtils.checkAndRequest(mActivity, 8, permissionCallback,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case R.id.textview_cancel:
                    if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
                        imageMenuDialog.dismiss();
                    }
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are handed to PermissionUtils, along with the permissionCallback and the
        // message text about the missing camera and storage permissions.
        PermissionUtils.handleRequestResult(mActivity, requestCode, permissions, grantResults, permissionCallback, "未获得您的相机、存储空间使用权限，此功能无法使用。请前往应用权限设置打开权限");
    }

    private void pickFromAlbum() {
        if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
            imageMenuDialog.dismiss();
        }
        albumPicker.launchPicker();
    }

    /**
     * dismiss plays the slide-out animation on dialogContent and closes the window itself 400 ms
     * later, so the animation is visible before the dialog disappears.
     */
    private class SlideOutDialog extends Dialog {
        public SlideOutDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void dismiss() {
            dialogContent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.base_slide_bottom_out));
            dialogContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SlideOutDialog.super.dismiss();
                }
            }, 400);
        }
    }

    /**
     * Shows the server-supplied text in the title bar's text slot. A tap records a tracking event
     * and opens the explanation dialog.
     */
    private void showUbEntry(String ubEntryText) {
        TextView txtview_set = (TextView) this.findViewById(R.id.txtview_set);
        txtview_set.setVisibility(View.VISIBLE);
        txtview_set.setText(ubEntryText);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        txtview_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //EPlus统计
                EPlusTracker.trackAndSend(EPlusTracker.createVoteEvent("ygm.vote.sendumoney.click"));
                showUbDialog();
            }
        });
    }

    private void showUbDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes four fifths of the screen width and half its height; on a 1080x1920
        // display that is 864x960 pixels.
        CustomDialog customDialog = new CustomDialog(mActivity, R.layout.dialog_commentub, dm.widthPixels * 4 / 5, dm.heightPixels / 2);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setOnCreateListener(new CustomDialog.OnCreateListener() {

            @Override
            public void onCreated(Dialog dialog) {
                CustomDialog customDialog = (CustomDialog) dialog;
                WebView webView = (WebView) customDialog.findViewById(R.id.content);
                // ubUrl comes from the "get_list" result. An empty or missing URL leaves the
                // WebView blank.
                if (!TextUtils.isEmpty(ubUrl)) {
                    webView.loadUrl(ubUrl);
                }
                customDialog.bindCancelClick(R.id.confirm);
            }
        });
        customDialog.show();
    }
}
