/*
 * Shows and edits a user's basic profile (avatar, nickname, birthday and gender) in one activity
 * that swaps between a list fragment and a nickname input fragment. The profile arrives as a
 * serialized intent extra along with an upload address. Each edit is written into userInfo, and
 * then submitUserInfo posts a copy to the "basicinfo.modify" API with a type code: 1 for avatar, 2
 * for nickname, 3 for birthday and 4 for gender. An avatar change has two stages: the cropped
 * bitmap is uploaded as JPEG bytes in a background task keyed by a timestamp, and only the
 * returned file URL is then submitted. The mode field, set through onStateChanged, decides whether
 * the title, OK button, back navigation and submit path treat the screen as the list (0) or as
 * nickname editing (1).
 */
package com.norterix.app;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;

import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.fragment.AccountInfoFragment;
import com.norterix.app.fragment.NicknameInputFragment;
import com.norterix.entity.model.EUserBaseInfo;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ActivityTextSetter;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.BottomPopup;
import com.norterix.utils.CutDialogFactory;
import com.norterix.utils.DatePickerHelper;
import com.norterix.utils.DateUtils;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ImageUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.SafeToast;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.photo.CameraHelper;
import com.norterix.utils.photo.GalleryHelper;
import com.norterix.utils.photo.PermissionUtils;
import com.norterix.utils.recycler.StateCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the callback target for everything it hosts: the date picker returns into
 * onDatePicked, the list fragment into onItemClick, the nickname fragment into onEdited and
 * onUnchanged, and the crop dialog into onCropped. Both fragments are also given this activity as
 * their state callback.
 */
public class UIAccountInfo extends BaseFragmentUI
        implements DatePicker.OnYearMonthDayPickListener,
        AccountInfoFragment.AccountClickListener,
        NicknameInputFragment.NicknameListener,
        StateCallback,
        CutDialogFactory.CropCallback {
    /**
     * Working copy of the profile; edits are applied here first, and submitUserInfo sends a clone
     * of it.
     */
    EUserBaseInfo userInfo;
    AccountInfoFragment infoFragment;
    /**
     * Created lazily on the first nickname tap, so it stays null until then.
     */
    NicknameInputFragment nicknameFragment;
    CameraHelper cameraHelper;
    /** 从相册选取照片 */
    GalleryHelper galleryHelper;
    /**
     * Kept in fields so the confirm dialog's click handler can still build the birthday string
     * after onDatePicked has returned.
     */
    String birthYear;
    String birthMonth;
    String birthDay;
    /**
     * Millisecond stamp of the latest avatar upload, also embedded in the task name, so
     * onAsyncTaskEnd can ignore results of older uploads.
     */
    private long uploadTaskTime;
    /**
     * Names the locally saved JPEG; onAsyncTaskEnd rebuilds the same path to show the uploaded
     * picture.
     */
    private long imageTimestamp;
    /**
     * Overwritten by the "uploadurl" intent extra in loadIntentData.
     */
    private String uploadUrl = "";
    int mode = 0;//模式，0不可编辑，1可编辑
    /**
     * Holds the most recently shown bottom popup; the click handlers inside a popup call onHidden
     * on whatever this field holds at click time.
     */
    BottomPopup.PopupCallback popupWindow = null;//popwindow
    View bottomView = null;//popwindow第二部分

    @Override
    public void onStateChanged(int state, HashMap<String, Object> map) {
        // Mode 1 shows the OK button and the editing title, and any other value hides OK and
        // restores the list title; the map argument is not read.
        mode = state;
        if (mode == 1) {
            setOkButtonVisible(true);
            findViewById(R.id.ok).setVisibility(View.VISIBLE);
            ActivityTextSetter.setText(mActivity, R.id.txt_titmain, getString(R.string.uiaccountifo_title2));
            return;
        } else {
            ActivityTextSetter.setText(mActivity, R.id.txt_titmain, getString(R.string.uiaccountifo_title1));
            findViewById(R.id.ok).setVisibility(View.GONE);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragments must run before loadIntentData, because loadIntentData passes userInfo to
        // the fragment that initFragments creates.
        super.onCreate(savedInstanceState);
        cameraHelper = new CameraHelper(this);
        galleryHelper = new GalleryHelper(this);
        cameraHelper.setActivity(this);
        galleryHelper.setActivity(this);
        initFragments();
        loadIntentData();
        bindClickListeners();
    }

    private void loadIntentData() {
        userInfo = (EUserBaseInfo) getIntent().getSerializableExtra("baseuserinfo");
        uploadUrl = getIntent().getStringExtra("uploadurl");
        infoFragment.setUserInfo(userInfo);
        // With no nickname yet, the OK button starts greyed out and disabled; onEdited enables it
        // again.
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(0xff, 0x8a, 0x8a, 0x8a));
            findViewById(R.id.ok).setClickable(false);
            findViewById(R.id.ok).setEnabled(false);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imgview_back) {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.ok).setOnClickListener(okClickListener);
    }

    private void initFragments() {

        // Initial title; onStateChanged later switches between two other title strings.
        ActivityTextSetter.setTextFromRes(mActivity, R.id.txt_titmain, R.string.uiaccountinfo_title);
        infoFragment = new AccountInfoFragment();
        infoFragment.setClickListener(this);
        infoFragment.setCallback(this);
        // This list fragment is the one that onBackPressed and a successful nickname submit put
        // back into the container.
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, infoFragment, "normalpage").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helpers are re-attached on every resume, not only at creation.
        cameraHelper.attachActivity(this);
        galleryHelper.attachActivity(this);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        //启动等待框
        if (apiFuncName.startsWith("upload")) {
            // Only task names starting with "upload" show this dialog; onCropped builds its task
            // names with that prefix.
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_upload));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        //等待上传完毕
        if (taskName.startsWith("upload")) {
            // params[0] is the JPEG byte array from onCropped; the raw server response returned
            // here is parsed as JSON in onAsyncTaskEnd.
            return ApiClient2.uploadBytes((byte[]) params[0], uploadUrl);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] parram, Object result) {
        // Dismissed for every task and before any parsing, so a parse failure still closes the
        // dialog.
        DialogFactory.getInstance().dismissLoading();// 关闭等待对话框
        try {
            if (apiFuncName.startsWith("upload")) {
                //是上传头像的任务
                long taskTime = Long.valueOf(apiFuncName.substring("upload".length())).longValue();
                if (taskTime == uploadTaskTime) {
                    String json = (String) result;
                    JSONObject jsonObject = new JSONObject(json);
                    // On Success "1", the local JPEG is shown, the returned FileURL becomes the
                    // picture, and the profile is submitted with type 1; otherwise the server's
                    // Message is shown.
                    if ("1".equals(jsonObject.optString("Success"))) {
                        String avatarURL = jsonObject.optString("FileURL");
                        jsonObject.optString("FileId");
                        //头像设置成功，保存并提交
                        infoFragment.setHeadImageUri("file://" + ImageUtils.getJpegPath(String.valueOf(imageTimestamp)));
                        userInfo.setPicture(avatarURL);
                        submitUserInfo(1);
                    } else {
                        showShortText(jsonObject.optString("Message"));
                    }
                }
            }
        } catch (Exception e) {
            // JSON errors and non-numeric suffixes are only logged; the user sees no message.
            TimeLogger.logMessage(e.getMessage());
        }
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
        super.onAsyncTaskError(taskKey, apiFuncName, error);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_uiaccountinfo);
        return R.layout.activity_uiaccountinfo;
    }

    /** 处理资料页各项的点击 */
    @Override
    public void onItemClick(final int viewId) {
        DisplayMetrics screen = null;
        float size = 0;
        screen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screen);
        // Converts 140 dp to pixels by screen density, e.g. 140 × 2.0 = 280 px at density 2; both
        // popups use this height.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                screen);
        switch (viewId) {
            case R.id.user_btnavator:
                // Area below the list that closes the popup when tapped.
                bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview,
                        null, true);
                bottomView.setLayoutParams(BottomPopup.createLayoutParams(mActivity, Gravity.LEFT
                        | Gravity.TOP));
                bottomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.onHidden();
                    }
                });
                CaptureMethodAdapter adapter = new CaptureMethodAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.onHidden();
                        // Tag 0 (camera) asks for camera and storage with request code 4, and tag
                        // 1 (gallery) asks for storage only with code 8; permissionCallback routes
                        // by these codes.
                        if ((Integer) v.getTag() == 0) {//相机
                            PermissionUtils.checkAndRequest(UIAccountInfo.this, 4,
                                    permissionCallback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if ((Integer) v.getTag() == 1) {//相册
                            PermissionUtils.checkAndRequest(UIAccountInfo.this, 8,
                                    permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }, screen);
                popupWindow = new BottomPopup(mActivity).setAdapter(adapter).setAnchorView(findViewById(R.id.frag_container)).setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {

                    }
                }).setBottomView(bottomView).showPopup((int) size);
                popupWindow.onShown();
                break;
            case R.id.accountinfo_btnname:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction().hide(infoFragment);
                // The first visit adds the fragment and wires its listeners; later visits reuse
                // the same instance with its callbacks already set.
                if (nicknameFragment == null) {
                    nicknameFragment = new NicknameInputFragment();
                    nicknameFragment.setUserInfo(userInfo);
                    nicknameFragment.setStateCallback(this);
                    nicknameFragment.setInputListener(this);
                    fragmentTransaction.add(R.id.frag_container, nicknameFragment, "nicknameedittextpage").setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).commit();
                } else {
                    fragmentTransaction.replace(R.id.frag_container, nicknameFragment).show(nicknameFragment).setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).commit();
                }
                break;
            case R.id.accountinfo_btnbirthday:
                // The picker opens on today's date, and the chosen date comes back through onDatePicked(year,
                // month, day).
                DatePickerHelper.showDatePicker(mActivity, this, DateUtils.currentYear(),
                        DateUtils.currentMonth() + 1, DateUtils.currentDay(), Color.argb(0xff, 0x22, 0x94, 0x3a),
                        Color.argb(0xff, 0x8a, 0x8a, 0x8a));
                break;
            case R.id.accountinfo_btngender:
                bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview,
                        null, true);
                bottomView.setLayoutParams(BottomPopup.createLayoutParams(mActivity, Gravity.LEFT
                        | Gravity.TOP));
                bottomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.onHidden();
                    }
                });
                GenderAdapter adapter1 = new GenderAdapter(mActivity, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tags are zero-based rows and sex is tag + 1, e.g. tag 1 gives 2; tapping
                        // the current gender returns early without closing the popup or
                        // submitting.
                        if (userInfo.getSex() == ((Integer) v.getTag()) + 1) {
                            return;
                        }
                        infoFragment.setGender(((Integer) v.getTag()) + 1);
                        userInfo.setSex(((Integer) v.getTag()) + 1);
                        popupWindow.onHidden();
                        submitUserInfo(4);
                    }
                }, screen);
                popupWindow = new BottomPopup(mActivity).setAdapter(adapter1).setAnchorView(findViewById(R.id.frag_container)).setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {

                    }
                }).setBottomView(bottomView).showPopup((int) size);

                popupWindow.onShown();
                break;

            default:
                break;
        }
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ok) {
                // Identical text does nothing; only a changed nickname is submitted, as type 2.
                if (TextUtils.equals(nicknameFragment.getInputText(), userInfo.getNickName())) {
                    return;
                } else {
                    submitUserInfo(2);
                }
            }
        }
    };

    /** 显示或隐藏确定按钮 */
    public void setOkButtonVisible(boolean visible) {
        findViewById(R.id.ok).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.ok).invalidate();
    }

    @Override
    public void onBackPressed() {
        // Window opacity is reset first; then mode 0 closes the activity, and mode 1 returns to
        // the list fragment instead.
        restoreWindowAlpha();
        if (mode == 0) {//不可编辑  直接跳出
            finish();
        }
        if (mode == 1) {//可编辑  点击返回跳列表
            onStateChanged(0, null);
            setOkButtonVisible(false);
            getSupportFragmentManager().beginTransaction().hide(nicknameFragment).replace(R.id.frag_container, infoFragment).show(infoFragment).setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] strings, @NonNull int[] results) {
        // Results go through the same callback as the initial check, so a grant made in the system
        // dialog still opens the camera or the gallery.
        PermissionUtils.handleRequestResult(this, requestCode, strings, results, permissionCallback, "未获得您的相机、存储空间使用权限，此功能无法使用。请前往应用权限设置打开权限");
    }

    @Override
    public void onPause() {
        cameraHelper.onResume(this);
        galleryHelper.onResume(this);
        // Drops any pending profile request when the screen leaves the foreground.
        ApiClient.cancelRequest("norterix.mapi.user.basicinfo.modify");
        super.onPause();
    }

    /**
     * The clone is what gets posted, so in mode 1 the typed nickname is sent without being written
     * into userInfo until the server accepts it.
     */
    public void submitUserInfo(final int type) {
        userInfo.setType("" + type);
        EUserBaseInfo clone = userInfo.clone();
        switch (mode) {
            case 0://不可编辑模式
                break;
            case 1://可编辑模式
                // A nickname under 4 characters is rejected before the format check, e.g. "abc"
                // stops here. Only type 2 is validated; other types reaching mode 1 skip both
                // checks but still copy the input into the clone.
                if (nicknameFragment.getInputText().length() < 4 && type == 2) {
                    showShortText("昵称不合法，昵称必须是4-20位字符");
                    return;
                }
                if (type == 2 && !InputValidator.isValidNickname(nicknameFragment.getInputText())) {
                    showShortText("输入格式有误");
                    return;
                }
                clone.setNickName(nicknameFragment.getInputText());
                break;
        }

        DialogUtils.showLoading(mActivity);
        ApiClient.postApiWithObject("norterix.mapi.user.basicinfo.modify", clone,
                new ApiCallback() {

                    @Override
                    public void onError(Exception e, int s) {
                        showShortText(e.getMessage());
                        DialogUtils.dismissLoading();
                    }

                    @Override
                    public void onSuccess(Object baseObject, ApiRequest.ApiHead head) {
                        DialogUtils.dismissLoading();
                        // Any response code other than "1" shows the server's message and changes
                        // nothing locally.
                        if (!head.getRspCode().equals("1")) {
                            showShortText(head.getRspMsg());
                        } else {
                            switch (mode) {
                                case 0://不可编辑模式
                                    break;
                                case 1://可编辑模式
                                    //成功保存昵称
                                    userInfo.setNickName(nicknameFragment.getInputText());
                                    nicknameFragment.clearInput();
                                    infoFragment.setNickName(userInfo.getNickName());
                                    getSupportFragmentManager().beginTransaction().hide(nicknameFragment).replace(R.id.frag_container, infoFragment).show(infoFragment).setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).commit();
                                    break;
                            }
                            // The birthday is locked after any successful submit, but only an
                            // avatar submit (type 1) shows a success toast.
                            infoFragment.lockBirthday(true);
                            if (TextUtils.equals(userInfo.getType(), "1")) {
                                showShortText("上传成功");
                            }
                        }
                    }
                });
    }

    @Override
    public void onDatePicked(String year, String month, String day) {
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        DialogUtils.showConfirmDialog(mActivity, getString(R.string.birthday_confirm_warning_title), getString(R.string.birthday_confirm_warning), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parts are joined as year-month-day with hyphens; a result equal to the saved
                // birthday submits nothing.
                String birthday = new StringBuilder().append(birthYear).append("-").append(birthMonth).append("-").append(birthDay).toString();
                if (TextUtils.equals(birthday, userInfo.getBirthday())) {
                    return;
                }
                infoFragment.setBirthday(birthday);
                userInfo.setBirthday(birthday);
                submitUserInfo(3);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true);
    }

    private PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {

        @Override
        public void onResult(int requestCode) {
            // 4：相机，8：相册
            if (requestCode == 4) {
                openCamera();
            } else if (requestCode == 8) {
                openGallery();
            }
        }
    };

    /* 拍照或从相册选取照片时调用 */
    private void openCamera() {
        cameraHelper.launchCamera();
    }

    private void openGallery() {
        galleryHelper.launchPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        cameraHelper.onActivityResult(requestCode, resultCode, data);
        galleryHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        if (bitmap == null) {
            SafeToast.makeText(mActivity, "图片已损坏！", Toast.LENGTH_SHORT).show2();
            return;
        }
        Object[] parram = new Object[1];
        // The stamp is set before the task starts so the result can be matched; a second stamp
        // then names the local file.
        uploadTaskTime = System.currentTimeMillis();
        parram[0] = ImageUtils.toJpegBytes(bitmap);
        executeAsyncTask("upload" + uploadTaskTime, parram);
        imageTimestamp = System.currentTimeMillis();
        // The saved copy is shown at once, before the upload finishes; the bitmap is recycled only
        // after both the bytes and the file exist.
        String path = ImageUtils.saveBitmap(bitmap, String.valueOf(imageTimestamp));
        infoFragment.setHeadImageFile(path);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onUnchanged() {
        ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(0xff, 0x8a, 0x8a, 0x8a));
        // Opposite of onEdited: OK stays grey and cannot be tapped while the input matches the
        // saved nickname.
        findViewById(R.id.ok).setClickable(false);
        findViewById(R.id.ok).setEnabled(false);
    }

    @Override
    public void onEdited() {
        ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(0xff, 0x0, 0x88, 0x42));
        findViewById(R.id.ok).setClickable(true);
        findViewById(R.id.ok).setEnabled(true);
    }

    private void restoreWindowAlpha() {
        // Forces the window back to full opacity (alpha 1).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        cameraHelper.onPause(this);
        galleryHelper.onPause(this);
        super.onDestroy();
    }

}
