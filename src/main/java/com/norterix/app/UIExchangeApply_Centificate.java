/*
 * Screen where the user picks a reason and a sub-option, attaches up to three photos and writes a
 * description, then hands a filled EExchangeApply to UIExchangeApply_Address. A photo is requested
 * through a permission check, taken by the camera or gallery helper, and arrives cropped in
 * onCropped. Its JPEG bytes are uploaded by the "upload" async task, and the JSON reply is parsed
 * in onUploadResult. Each slot's URL, server id and local file key are kept in three parallel
 * lists indexed by slot. currentImage marks the slot the dialog acts on, and each slot's
 * R.id.CHANGEAPPLY tag records whether it holds an image.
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
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.app.unionphone.ImagePreviewDialog;
import com.norterix.controls.ExchangeApplyAdapter;
import com.norterix.controls.MyGridView;
import com.norterix.entity.model.EBackReason;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.net.ApiClient2;
import com.norterix.utils.CutDialogFactory;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.ImageUtils;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.photo.CameraHelper;
import com.norterix.utils.photo.GalleryHelper;
import com.norterix.utils.photo.PermissionUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UIExchangeApply_Centificate extends BaseUI implements View.OnClickListener, CutDialogFactory.CropCallback {
    /**
     * Both grids use the same adapter class: reasonAdapter.selectedIndex picks a top-level reason,
     * and optionAdapter.selectedIndex picks one of that reason's children; submit reads both
     * indexes to build the ids.
     */
    ReasonAdapter reasonAdapter, optionAdapter;
    MyGridView reasonGrid, optionGrid;

    ImageView addImage1, addImage2, addImage3;

    /**
     * picUrls, picIds and localPaths are parallel, so index i in each belongs to slot i; every
     * add, set and remove touches all three at the same index so they stay aligned.
     */
    private ArrayList<String> picUrls = new ArrayList<String>();
    //图片Id
    private ArrayList<String> picIds = new ArrayList<String>();
    /**
     * Holds the uploadTime string used as the file name in ImageUtils.writeBitmap, which the view
     * action later turns back into a path with ImageUtils.getJpegPath.
     */
    private ArrayList<String> localPaths = new ArrayList<String>();

    EditText descriptionEdit;

    /**
     * Built on the first slot tap and reused after that.
     */
    PhotoDialog photoDialog;

    private EUncommitExchangeOrderDetail uncommitDetail;
    private EExchangeApply exchangeApply;

    private String orderId;

    /**
     * These views live in the dialog layout, so they stay null until showPhotoDialog first builds
     * the dialog.
     */
    View deleteImageButton,viewImageButton,takePhotoButton,fromGalleryButton,dialogContent;

    GalleryHelper galleryHelper;
    CameraHelper cameraHelper;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        cameraHelper = new CameraHelper(this);
        galleryHelper = new GalleryHelper(this);
        cameraHelper.setMode(0);
        galleryHelper.setMode(0);
        cameraHelper.setActivity(this);
        galleryHelper.setActivity(this);
        // bindViews dereferences uncommitDetail and the first reason at once, so the launching
        // Intent must carry this extra with at least one reason.
        uncommitDetail = (EUncommitExchangeOrderDetail) getIntent().getSerializableExtra("UncommitExchangeDetail");
        exchangeApply = (EExchangeApply) getIntent().getSerializableExtra("ExchangeApply");
        orderId = getIntent().getStringExtra("OrderId");
        initViews();
    }

    private void initViews() {
        KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);

        bindViews();
        findViewById(R.id.imgview_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_titmain)).setText("提交凭证");
    }

    private void bindViews() {
        reasonGrid = (MyGridView) findViewById(R.id.exchange_apply_reason);
        optionGrid = (MyGridView) findViewById(R.id.exchange_apply_reason_option);
        addImage1 = (ImageView) findViewById(R.id.add_image_1);
        addImage2 = (ImageView) findViewById(R.id.add_image_2);
        addImage3 = (ImageView) findViewById(R.id.add_image_3);
        descriptionEdit = (EditText) findViewById(R.id.exchange_et_description);

        addImage1.setOnClickListener(this);
        addImage2.setOnClickListener(this);
        addImage3.setOnClickListener(this);

        final TextView counterText = (TextView) findViewById(R.id.exchange_tv_description_len);
        // Shows the characters left out of 50; afterTextChanged recomputes it, e.g. 12 typed
        // characters give "38/50".
        counterText.setText("50/50");
        descriptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.description.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(descriptionEdit.getText().toString())
                        .setYgm_action_referrer_tag(orderId));
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                counterText.setText((50 - s.length()) + "/50");
            }
        });
        findViewById(R.id.exchange_submit).setOnClickListener(this);

        // The option grid starts with the children of reason 0, matching both adapters' default
        // selectedIndex of 0.
        reasonGrid.setAdapter(reasonAdapter = new ReasonAdapter(getApplicationContext(), uncommitDetail.getEBackReasons()));
        optionGrid.setAdapter(optionAdapter = new ReasonAdapter(getApplicationContext(), uncommitDetail.getEBackReasons().get(0).getChilds()));

        reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the reason already selected is ignored, so the option choice is kept
                // and no duplicate event is sent.
                if (position == reasonAdapter.selectedIndex) {
                    return;
                }
                reasonAdapter.selectedIndex = position;
                // The option is reset to 0 because the new reason may have fewer children; e.g.
                // option 3 kept under a reason with two children would index past the list at
                // submit.
                optionAdapter.selectedIndex = 0;
                reasonAdapter.notifyDataSetChanged();
                // The same adapter gets the new child list, and notifyDataSetChanged redraws the
                // grid.
                optionAdapter.items = uncommitDetail.getEBackReasons().get(position).getChilds();
                optionAdapter.notifyDataSetChanged();
                EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.reason.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(uncommitDetail.getEBackReasons().get(position).getDefineContent())
                        .setYgm_action_referrer_tag(orderId));
            }
        });
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the reason grid: a repeat tap changes nothing and sends no event.
                if (optionAdapter.selectedIndex == position) {
                    return;
                }
                optionAdapter.selectedIndex = position;
                optionAdapter.notifyDataSetChanged();
                EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.problem.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(optionAdapter.items.get(position).getDefineContent())
                        .setYgm_action_referrer_tag(orderId));
            }
        });
    }

    @Override
    public void onCropped(final Bitmap data) {

        // A null crop is reported and nothing is uploaded or stored.
        if (data == null) {
            SafeToast.makeText(mActivity, "图片已损坏！", Toast.LENGTH_SHORT).show2();
            return;
        }
        // After 500 ms, the JPEG bytes go to the "upload" task and the bitmap is written under the
        // current time, which saveImageRecord later stores as this slot's local key.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                executeAsyncTask("upload", new Object[]{ImageUtils.toJpegBytes(data)});
                uploadTime = System.currentTimeMillis();

                ImageUtils.writeBitmap(data, String.valueOf(uploadTime));

            }
        }, 500);
    }

    /**
     * The slot last tapped; the dialog buttons, the upload result and removeImage all act on it.
     */
    private ImageView currentImage = null;

    private void showPhotoDialog(ImageView imageView) {
        currentImage = imageView;
        // A missing tag counts as an empty slot.
        Boolean hasImage = imageView.getTag(R.id.CHANGEAPPLY) == null ? false : (Boolean) imageView.getTag(R.id.CHANGEAPPLY);

        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this, R.style.FullHeightDialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Hardware acceleration is requested where the API supports it; any failure is
                    // ignored and the dialog still shows.
                    photoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                } catch (Exception e) {
                }
            }
            photoDialog.getWindow().setWindowAnimations(R.style.FullHeightDialog);
            // A transparent background leaves only the content panel visible over the screen.
            photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View view = ViewGroup.inflate(getApplicationContext(), R.layout.exchange_get_img_deleteex, null);
            photoDialog.setContentView(view);

            dialogContent = view.findViewById(R.id.exchange_dialog_conent);

            deleteImageButton = view.findViewById(R.id.textview_delete_img);
            viewImageButton = view.findViewById(R.id.textview_view_img);
            takePhotoButton = view.findViewById(R.id.textview_take_photo);
            fromGalleryButton = view.findViewById(R.id.textview_from_imgs);

            deleteImageButton.setOnClickListener(this);
            viewImageButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            fromGalleryButton.setOnClickListener(this);
            view.findViewById(R.id.textview_cancel).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        // Delete and view are offered only when the tapped slot already holds an image.
        if (hasImage) {
            deleteImageButton.setVisibility(View.VISIBLE);
            viewImageButton.setVisibility(View.VISIBLE);
        } else {
            deleteImageButton.setVisibility(View.GONE);
            viewImageButton.setVisibility(View.GONE);
        }

        photoDialog.show();
        // The panel slides in from the bottom; PhotoDialog.dismiss plays the slide-out.
        dialogContent.startAnimation(AnimationUtils.makeInChildBottomAnimation(getApplicationContext()));
    }

    /**
     * The reply must be JSON with Success "1" plus FileURL and FileId; any other Success shows
     * Message, and malformed JSON is only printed.
     */
    public void onUploadResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);

            if (obj.optString("Success").equals("1")) {

                String url = obj.optString("FileURL");
                // This must run before the tag is set to true, because saveImageRecord reads the
                // tag to choose between replace and insert; in the other order, a first upload
                // would call set on an empty list.
                saveImageRecord(url,obj.optString("FileId"));

                currentImage.setTag(R.id.CHANGEAPPLY, true);
                ImageLoader.getInstance().displayImage(url, currentImage, ExchangeApplyAdapter.imageOptions);

                EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.picture.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(url)
                        .setYgm_action_referrer_tag(orderId));

            } else {
                showShortText(obj.optString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Millisecond time of the latest crop, used as the local file key.
     */
    private long uploadTime;

    private void saveImageRecord(String url, String fileId) {

        // A filled slot overwrites its index; an empty slot inserts at its own index and reveals
        // the next slot. E.g. with slots 1 and 2 filled (size 2), an upload into slot 3 adds at
        // index 2.
        Boolean hasImage = currentImage.getTag(R.id.CHANGEAPPLY) == null ? false : (Boolean) currentImage.getTag(R.id.CHANGEAPPLY);
        if (addImage1 == currentImage) {
            if (hasImage) {//替换第一张
                picUrls.set(0, url);
                picIds.set(0,fileId);

                localPaths.set(0, String.valueOf(uploadTime));
            } else {
                picIds.add(0,fileId);

                picUrls.add(0, url);

                localPaths.add(0, String.valueOf(uploadTime));

                // Slot 2 is made visible only after slot 1 holds an image, which keeps slots
                // filling in order.
                addImage2.setVisibility(View.VISIBLE);
            }
        } else if (addImage2 == currentImage) {
            if (hasImage) {
                picUrls.set(1, url);
                picIds.set(1,fileId);

                localPaths.set(1, String.valueOf(uploadTime));
            } else {
                picUrls.add(1, url);
                picIds.add(1,fileId);

                localPaths.add(1, String.valueOf(uploadTime));
                addImage3.setVisibility(View.VISIBLE);
            }
        } else if (addImage3 == currentImage) {
            if (hasImage) {
                picUrls.set(2, url);
                picIds.set(2, fileId);


                localPaths.set(2, String.valueOf(uploadTime));
            } else {
                // There is no fourth slot, so nothing is revealed here.
                picUrls.add(2, url);
                picIds.add(2, fileId);

                localPaths.add(2, String.valueOf(uploadTime));
            }
        }
    }

    /**
     * Later images shift left so the lists stay dense and slot i shows index i. E.g. with three
     * images, deleting the first leaves two: slot 1 shows the old second, slot 2 the old third,
     * and slot 3 is cleared but stays visible for a new add.
     */
    private void removeImage() {
        //删除第一张,则第二张来补
        if (addImage1 == currentImage) {
            picUrls.remove(0);
            picIds.remove(0);
            localPaths.remove(0);
            // A size of 1 after the removal means there were two images: slot 1 shows the
            // survivor, slot 2 is cleared and slot 3 is hidden.
            if (picUrls.size() > 0) {
                //只剩一张图片，则第二张清空
                if (picUrls.size() == 1) {
                    addImage2.setImageResource(R.drawable.im_photo_add);
                    addImage2.setTag(R.id.CHANGEAPPLY, false);
                    ImageLoader.getInstance().displayImage(picUrls.get(0), addImage1, ExchangeApplyAdapter.imageOptions);

                    addImage3.setVisibility(View.INVISIBLE);
                } else {
                    //有两张图片，则第二张补第一张，第三张清空
                    addImage3.setTag(R.id.CHANGEAPPLY, false);
                    addImage3.setImageResource(R.drawable.im_photo_add);

                    ImageLoader.getInstance().displayImage(picUrls.get(0), addImage1, ExchangeApplyAdapter.imageOptions);
                    ImageLoader.getInstance().displayImage(picUrls.get(1), addImage2, ExchangeApplyAdapter.imageOptions);
                }
            } else {

                // The only image was deleted, so slot 1 resets to the add icon and slot 2 is
                // hidden.
                addImage2.setVisibility(View.INVISIBLE);
                addImage1.setTag(R.id.CHANGEAPPLY, false);
                addImage1.setImageResource(R.drawable.im_photo_add);
            }
        } else if (addImage2 == currentImage) {
            picUrls.remove(1);
            picIds.remove(1);

            localPaths.remove(1);
            //删除第二张图片
            if (picUrls.size() == 1) {
                addImage3.setVisibility(View.INVISIBLE);
                addImage2.setImageResource(R.drawable.im_photo_add);
                addImage2.setTag(R.id.CHANGEAPPLY, false);
            } else {
                addImage3.setTag(R.id.CHANGEAPPLY, false);
                addImage3.setImageResource(R.drawable.im_photo_add);
                ImageLoader.getInstance().displayImage(picUrls.get(1), addImage2, ExchangeApplyAdapter.imageOptions);
            }

        } else if (addImage3 == currentImage) {
            // The last slot has nothing after it, so only that slot is cleared.
            picUrls.remove(2);
            picIds.remove(2);

            localPaths.remove(2);
            addImage3.setTag(R.id.CHANGEAPPLY, false);
            addImage3.setImageResource(R.drawable.im_photo_add);
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        // The loading dialog is shown only for uploads; onAsyncTaskEnd and onAsyncTaskError both
        // dismiss it.
        if (apiFuncName.equals("upload")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_upload));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) {
        if (tag.equals("upload")) {
            // Posts the bytes to the upload URL from the order detail; onAsyncTaskEnd casts the
            // result to String.
            return ApiClient2.uploadBytes((byte[]) params[0], uncommitDetail.getUploadUrl());
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result is ignored, and any exception thrown while handling the reply is shown as
        // a toast.
        if (result != null) {
            try {
                if (apiFuncName.equals("upload")) {
                    onUploadResult((String) result);
                }
            } catch (Exception e) {
                showShortText(e.getMessage());
            }
        }
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        DialogFactory.getInstance().dismissLoading();
        showShortText(e.getMessage());
        // The loading dialog is dismissed and the message shown before the base class handles the
        // error.
        super.onAsyncTaskError(taskKey, apiFuncName, e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.add_image_1:
                showPhotoDialog(addImage1);
                break;
            case R.id.add_image_2:
                showPhotoDialog(addImage2);
                break;
            case R.id.add_image_3:
                showPhotoDialog(addImage3);
                break;
            case R.id.textview_view_img:

                if(photoDialog != null && photoDialog.isShowing()){
                    photoDialog.dismiss();
                }

                // Maps the slot to its list index; any slot other than 1 or 2 is treated as index
                // 2.
                int imageIndex = currentImage == addImage1 ? 0 : (currentImage == addImage2 ? 1 : 2);
                getIntent().putExtra("EXCHANGE_IMAGE", "file://" + ImageUtils.getJpegPath(localPaths.get(imageIndex)));
                ImagePreviewDialog dialog = new ImagePreviewDialog(this);
                dialog.setSourceView(currentImage);
                dialog.show();
                break;
            case R.id.textview_delete_img:

                // Delete only acts once a slot has been tapped.
                if (currentImage != null) {
                    removeImage();
                    photoDialog.dismiss();
                }

                break;
            case R.id.textview_take_photo:
                // Request codes 4 and 8 tell permissionCallback whether to open the camera or the
                // gallery; the camera also needs the CAMERA permission.
                PermissionUtils.checkAndRequest(mActivity, 4, permissionCallback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.textview_from_imgs:
                PermissionUtils.checkAndRequest(mActivity, 8, permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.textview_cancel:

                if(photoDialog != null && photoDialog.isShowing()){
                    photoDialog.dismiss();
                }

                break;
            case R.id.dialog_content:
                break;
            case R.id.exchange_submit:
                EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.submit.click")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer_tag(orderId));

                // At least one picture and a description that is not blank after trimming are
                // required.
                if (picUrls.size() == 0) {
                    showShortText("请添加图片凭证");
                    return;
                }
                if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                    showShortText("描述不能为空");
                    return;
                }
                // Both ids come from the grids' selected indexes; the option index is valid
                // because it resets whenever the reason changes.
                exchangeApply.setReasonId(uncommitDetail.getEBackReasons()
                        .get(reasonAdapter.selectedIndex).getDefinitionId());
                exchangeApply.setQuestionId(uncommitDetail.getEBackReasons().get(reasonAdapter.selectedIndex).
                        getChilds().get(optionAdapter.selectedIndex).getDefinitionId());
                exchangeApply.setPictureUrlOne(picUrls.get(0));
                exchangeApply.setPictureIdOne(picIds.get(0));

                // Picture fields are filled by count, and unused ones are set to empty strings, so
                // a resubmit with fewer pictures on the same reused exchangeApply leaves no
                // earlier values.
                if (picUrls.size() > 2) {
                    exchangeApply.setPictureUrlTwo(picUrls.get(1));
                    exchangeApply.setPictureIdTwo(picIds.get(1));

                    exchangeApply.setPictureIdUrlThree(picUrls.get(2));
                    exchangeApply.setPictureIdThree(picIds.get(2));
                } else if (picUrls.size() > 1) {
                    exchangeApply.setPictureUrlTwo(picUrls.get(1));
                    exchangeApply.setPictureIdTwo(picIds.get(1));

                    exchangeApply.setPictureIdUrlThree("");
                    exchangeApply.setPictureIdThree("");
                } else {
                    exchangeApply.setPictureUrlTwo("");
                    exchangeApply.setPictureIdTwo("");

                    exchangeApply.setPictureIdUrlThree("");
                    exchangeApply.setPictureIdThree("");
                }
                exchangeApply.setDescription(descriptionEdit.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putSerializable("UncommitExchangeDetail", uncommitDetail);
                bundle.putSerializable("ExchangeApply", exchangeApply);
                Intent intent = new Intent(this, UIExchangeApply_Address.class);
                intent.putExtras(bundle);
                // Request code 2; when the address screen returns RESULT_OK, onActivityResult
                // passes it on and closes this screen.
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Runs the action for the request code passed in onClick, closing the photo dialog first.
     */
    private PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            switch (requestCode) {
                case 4:
                    photoDialog.dismiss();
                    cameraHelper.launchCamera();
                    break;
                case 8:
                    photoDialog.dismiss();
                    galleryHelper.launchPicker();
                    break;
            }
        }
    };

    /**
     * 选择图片弹出框
     */
    private class PhotoDialog extends Dialog {

        public PhotoDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Every dismiss, including from back and cancel, plays the slide-out and closes the window
         * only after 400 ms.
         */
        @Override
        public void dismiss() {
            dialogContent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.base_slide_bottom_out));
            dialogContent.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PhotoDialog.super.dismiss();
                }
            }, 400);
        }
    }


    /**
     * Drives both grids; the item at selectedIndex gets the checked background and green text, and
     * every other item the unchecked style.
     */
    private class ReasonAdapter extends BaseAdapter {

        public ArrayList<EBackReason> items;
        private Context context;
        public int selectedIndex = 0;

        public ReasonAdapter(Context context, ArrayList<? extends EBackReason> items) {
            this.context = context;
            // Unchecked cast, so that lists of an EBackReason subtype can be shown by the same
            // adapter.
            this.items = (ArrayList<EBackReason>) items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the reason; callers read items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cast below requires the inflated layout's root to be a TextView.
                convertView = ViewGroup.inflate(context, R.layout.exchange_modify_detail_header, null);
            }
            if (position == selectedIndex) {
                convertView.setBackgroundResource(R.drawable.invoice_v3_checkbox_on);
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.green3));
            } else {
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.DarkGray));
                convertView.setBackgroundResource(R.drawable.invoice_v3_checkbox_off);
            }
            ((TextView) convertView).setText(items.get(position).getDefineContent());
            return convertView;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The shown message explains that camera and storage permission are needed when they are
        // refused.
        PermissionUtils.handleRequestResult(mActivity, requestCode, permissions, grantResults, permissionCallback, "未获得您的相机、存储空间使用权限，此功能无法使用。请前往应用权限设置打开权限");
    }

    @Override
    public void onBackPressed() {
        // Back closes the photo dialog first and only leaves the screen when no dialog is open.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed: camera and gallery results go to their helpers, and
        // code 2 means the address step succeeded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CameraHelper.REQUEST_CODE:
                    cameraHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                case GalleryHelper.REQUEST_CODE:
                    galleryHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
    @Override
    protected int getLayoutResId() {
        // Sets the layout here directly and returns 0.
        setContentView(R.layout.exchange_apply_centificate);
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both helpers are attached to this activity again on each resume.
        cameraHelper.attachActivity(this);
        galleryHelper.attachActivity(this);
    }

    @Override
    public void onPause() {
        cameraHelper.onResume(this);
        galleryHelper.onResume(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cameraHelper.onPause(this);
        galleryHelper.onPause(this);
        super.onDestroy();
    }




}
