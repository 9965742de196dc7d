package com.norterix.Ebox.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.Ebox.EboxPrefs;
import com.norterix.Ebox.FileDeletionObserver;
import com.norterix.Ebox.VoiceManager;
import com.norterix.Ebox.dialog.CatalogueDialog;
import com.norterix.Ebox.dialog.CommodityDetailDialog;
import com.norterix.Ebox.entity.EBoxAdInfo;
import com.norterix.Ebox.entity.EboxCategoryEntity;
import com.norterix.Ebox.entity.EboxCommodityCategoryEnity;
import com.norterix.Ebox.entity.EboxCommodityTeamEntity;
import com.norterix.Ebox.entity.EboxEntity;
import com.norterix.Ebox.entity.EboxInfoDataEntity;
import com.norterix.Ebox.widget.RecorderGradientView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.FrescoImageLoader;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.SpanPriceFormatter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Ebox主页的商品信息界面
 */
public class EboxHomeGoodsInfoFragment extends BaseFragment implements CatalogueDialog.CatalogueListener, VoiceManager.PlaybackListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two only have to match
     * each other.
     */
    private static final String ARG_DEVICE_ID = "param2";
    private static final String ARG_SLOT_INDEX = "param3";

    // 信息布局和无商品布局--》切换
    private LinearLayout commodityLayout;
    private SimpleDraweeView commodityImage;
    private TextView commodityNameView, commodityStandardView, commodityPriceView, commodityNumView;
    private ImageView reduceButton, addButton, recordButton, deleteRecordButton, commodityCoverView;
    /**
     * Press-and-hold target for recording; RecordTouchListener drives it and its title text shows
     * the current recording step.
     */
    private RecorderGradientView recordPromptView;
    private LinearLayout noCommodityLayout;

    /**
     * Notified by showCommodity with the zero-based slot index each time the slot gains, changes
     * or loses a commodity.
     */
    private SlotImageListener slotImageListener;
    /**
     * pressStartMillis is set on ACTION_DOWN and both the timeout check and the recorded duration
     * are measured from it.
     */
    private long pressStartMillis, pressEndMillis;
    /**
     * Whole seconds, truncated; stopRecording treats 1 or less as too short, so a 1.9 s press
     * gives 1 and is discarded while a 2.0 s press gives 2 and is uploaded.
     */
    private int recordDuration;
    /**
     * Created only in initViews, so every method that touches it needs the view to have been
     * created first.
     */
    private VoiceManager recorder;
    /**
     * Watches the temp recording file between handler message 2 and message 3; any previous one is
     * stopped before a new one is made.
     */
    private FileDeletionObserver recordObserver;

    private String detailUrl = "";
    private String deviceId = "";
    /**
     * Zero-based; every request sends it as Location slotIndex + 1, so slot 0 goes out as "1".
     */
    private int slotIndex = 0;
    /**
     * Empty string means the slot has no commodity; showCommodity(null) resets it to "".
     */
    private String commodityId = ""; // 商品的ID，删除和更新商品的时候用到
    /**
     * The count handlers change this before their request is sent and undo the change when the
     * request fails.
     */
    private int commodityCount = 0; // 选中商品的数量
    /**
     * Set only by recordTimeoutTask; it makes the following ACTION_UP skip stopRecording, because
     * the timeout already stopped it, and every ACTION_UP resets it.
     */
    private boolean recordTooLong = false; // 如果录音的时间过长 本地判断
    /**
     * Set when starting the recorder throws or when the gesture is cancelled; ACTION_UP then only
     * resets the prompt instead of saving.
     */
    private boolean recordCancelled = false; // 录音是否被取消--》归零
    /**
     * Runs every delayed task of this fragment and is bound to the looper of the thread that
     * builds the fragment; message what 1 is the playback volume loop, 2 stops the recorder under
     * a file observer and 3 starts the upload.
     */
    private RecordHandler handler = new RecordHandler(getActivity());
    private String localRecordPath = ""; // 本地真正的播放路径
    private String tempRecordPath = ""; // 本地临时的录音路径-上传录音文件的路径
    private String recordKey = ""; // 本地存储录音URL的Key
    /**
     * Optional host callback; each use is null-checked, and without it no volume loop or recording
     * overlay runs.
     */
    private RecorderListener recorderListener;
    private EboxInfoDataEntity.CommoditysBean commodity;
    /**
     * Feeds the recorder's live amplitude to the host every 200 ms during recording; ACTION_DOWN
     * posts it first after 100 ms, and stopRecording or ACTION_CANCEL removes it.
     */
    private Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends on its own only if the listener has become null; otherwise it runs
            // until it is removed.
            if (recorderListener != null) {
                recorderListener.updateVolume(recorder.getAmplitude());
                LogUtils.log("ebox", "录音的声音频率：" + recorder.getAmplitude());
                handler.postDelayed(volumeTask, 200);
            }
        }
    };


    /**
     * Runs 1 s after the press and then once per second, ending the recording once it has run past
     * 10 whole seconds.
     */
    Runnable recordTimeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Integer division truncates, so 10.9 s gives 10 and is still allowed; the check
                // after that, at about 11 s, gives 11 and stops.
                int duration = (int) ((System.currentTimeMillis() - pressStartMillis) / 1000);
                LogUtils.log("ebox", "定时器runnabl执行" + duration);
                // 录音时长超过10秒 客户端认为失败
                if (duration > 10) {
                    // Stored here because the ACTION_UP that follows skips its own duration step
                    // when recordTooLong is set; with a value of 11, stopRecording takes the
                    // upload path, so the clip is still saved.
                    EboxHomeGoodsInfoFragment.this.recordDuration = duration;
                    recordTooLong = true;
                    stopRecording();
                    showShortText("录音时间过长");
                } else {
                    // Reposts this same runnable, which stopRecording and ACTION_CANCEL remove by
                    // reference.
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                LogUtils.log("ebox", e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Puts the play icon back, removes the playback overlay and stops the player; it is used by
     * the play toggle, onPlayCompleted and stopPlaybackIfPlaying, and it leaves the button's
     * enabled state alone.
     */
    private void stopPlayback() {
        recordButton.setImageResource(R.drawable.ebox_recorder_play_abled);
        // Clears only the pending what 1 volume loop of playback. A recording's timeout,
        // volumeTask and any pending what 2 or 3 are kept.
        handler.removeMessages(1);
        if (recorderListener != null) {
            recorderListener.hideRecordingUi();
            recorderListener.stopVolumeUpdates();
        }
        recorder.stopPlaying();
    }

    /**
     * slotIndex is zero-based.
     */
    public static EboxHomeGoodsInfoFragment newInstance(String deviceId, int slotIndex) {
        // The two arguments are read in onCreate, which builds the recording paths and pref key
        // from them.
        EboxHomeGoodsInfoFragment fragment = new EboxHomeGoodsInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);
        args.putInt(ARG_SLOT_INDEX, slotIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes over a commodity that another screen left in Session, but only when its index matches
     * this slot: state 0 adds it to an empty slot, 1 replaces the current one, and any other value
     * sends nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Session.getInstance().getEboxCommodityTeam() != null && slotIndex == Session.getInstance().getEboxCommodityTeam().getIndex()) {
            LogUtils.log("ebox", "EboxHomeGoodsInfoFragment--onResume" + slotIndex);
            int state = Session.getInstance().getEboxCommodityTeam().getCommodityIsNull();
            if (state == 0) {
                addCommodity(Session.getInstance().getEboxCommodityTeam());
            } else if (1 == state) {
                replaceCommodity(Session.getInstance().getEboxCommodityTeam());
            }
            // The Session entry is cleared whatever the state, so the request runs at most once
            // and other slot fragments and later resumes ignore it.
            Session.getInstance().setEboxCommodityTeam(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceId = getArguments().getString(ARG_DEVICE_ID);
            slotIndex = getArguments().getInt(ARG_SLOT_INDEX);
            // For device "d1" in slot 0 this gives soundDir + "d1_key_0.mp3" for playback,
            // soundDir + "0.mp3" for the temp upload file and "d1_key_0.mp3" as the pref key.
            localRecordPath = EboxHomeFragment.soundDir + deviceId + "_key_" + slotIndex + ".mp3"; // 播放录音的路径
            tempRecordPath = EboxHomeFragment.soundDir + slotIndex + ".mp3"; // 上传录音文件的路径
            recordKey = deviceId + "_key_" + slotIndex + ".mp3"; // 本地存储录音URL的Key
            LogUtils.log("ebox", "EboxHomeGoodsInfoFragment_deviceid" + deviceId + "index" + slotIndex);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be set before initViews, which looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_ebox_home_goods_info, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void initData() {}

    @Override
    public void lazyLoad() {}

    private void initViews() {
        commodityLayout = (LinearLayout) rootView.findViewById(R.id.ebox_show_commodity_layout);
        commodityImage = (SimpleDraweeView) rootView.findViewById(R.id.ebox_home_commodity_img);
        commodityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current bean, which updateCommodityView, setCommodity or
                // setCommodityFromEntity put there.
                new CommodityDetailDialog(activity, deviceId, commodity).show();
            }
        });
        commodityNameView = (TextView) rootView.findViewById(R.id.ebox_home_commodity_name);
        commodityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommodityDetailDialog(activity, deviceId, commodity).show();
            }
        });
        commodityStandardView = (TextView) rootView.findViewById(R.id.ebox_commodity_standard_text);
        commodityPriceView = (TextView) rootView.findViewById(R.id.ebox_commodity_price_text);
        reduceButton = (ImageView) rootView.findViewById(R.id.ebox_reduce_commodity_btn);
        commodityCoverView = (ImageView) rootView.findViewById(R.id.ebox_home_commodity_cover);
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps; the callbacks of decreaseCommodityCount
                // enable it again according to the result.
                reduceButton.setEnabled(false);
                // Every commodity action first stops any playback, which also ends its what 1
                // volume loop.
                stopPlaybackIfPlaying();
                decreaseCommodityCount();
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.reducecommoditycount.click").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(commodityId));
            }
        });
        commodityNumView = (TextView) rootView.findViewById(R.id.ebox_commodity_num_text);
        addButton = (ImageView) rootView.findViewById(R.id.ebox_add_commodity_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackIfPlaying();
                // No upper limit is checked here; the server response decides whether the new
                // count holds.
                increaseCommodityCount();
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.addcommoditycount.click").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(commodityId));
            }
        });
        recordButton = (ImageView) rootView.findViewById(R.id.ebox_add_recorder_btn);
        recordPromptView = (RecorderGradientView) rootView.findViewById(R.id.ebox_recorder_prompt_text);
        // The listener returns true for every event, so it keeps receiving the gesture through
        // ACTION_UP.
        recordPromptView.setOnTouchListener(new RecordTouchListener()); // 注册触摸事件
        // 删除录音按钮
        deleteRecordButton = (ImageView) rootView.findViewById(R.id.ebox_delete_recorder_btn);
        // 播放录音按钮
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: it plays when idle and stops when playing.
                if (!recorder.isPlaying()) {
                    // 按钮图标没变之前，禁止用户的操作
                    if (!TextUtils.isEmpty(EboxPrefs.getString(activity.getApplicationContext(), recordKey, ""))) {
                        recordButton.setImageResource(R.drawable.ebox_recoder_stop);
                        // Kept disabled until onPlayStarted enables it again, which it does only
                        // when recorderListener is set; onPlayFailed leaves it disabled.
                        recordButton.setEnabled(false);
                        recorder.play(localRecordPath);
                        LogUtils.log("ebox", "播放的本地录音文件");
                    } else {
                        showShortText("正在缓冲");
                    }
                    AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.playrecord.click").setYgm_action_tag(deviceId));
                } else {
                    stopPlayback();
                    LogUtils.log("ebox", "点击暂停播放，执行到这里");
                }
            }
        });

        // 删除录音按钮
        deleteRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackIfPlaying();
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.deleterecord.click").setYgm_action_tag(deviceId));
                // Only the positive button deletes; the negative handler does nothing and the
                // dialog just closes.
                DialogUtils.showConfirmDialogCancelable(activity, "提示", "是否删除此段录音？", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecording();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });

        // 删除商品按钮
        rootView.findViewById(R.id.ebox_delete_commodity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackIfPlaying();
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.deletecommodity.click").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(commodityId));
                // Confirming calls deleteCommodity, which empties the slot on the server and then
                // in the panel.
                DialogUtils.showConfirmDialogCancelable(getActivity(), "提示", "删除商品后，按下该按键将不能下单。", "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCommodity();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        // 更换商品按钮
        rootView.findViewById(R.id.ebox_change_commodity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackIfPlaying();
                // Passes the current id so the catalogue can tell which commodity is being
                // replaced.
                fetchCommodityList(commodityId);
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.changecommodity.click").setYgm_action_tag(deviceId));
            }
        });

        noCommodityLayout = (LinearLayout) rootView.findViewById(R.id.ebox_show_nocommodity_layout);

        // 无商品添加商品
        rootView.findViewById(R.id.add_nocommodity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommodityList();
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.addcommodity.click").setYgm_action_tag(deviceId).setYgm_action_referrer("2"));
            }
        });
        // 初始化语音管理器
        recorder = new VoiceManager();
        recorder.setListener(this);
        // Shows a bean that setCommodity stored before the views existed, or the empty panel when
        // there is none.
        updateCommodityView();
    }

    /**
     * Fills the commodity panel from the bean, or shows the empty panel when it is null; it also
     * copies commodityId and commodityCount out of the bean, so the count buttons work on the
     * shown values.
     */
    private void updateCommodityView() {
        if (commodity != null) {
            detailUrl = commodity.getQkCommodityDetailUrl();
            // State must be non-null here; "1" hides the cover, "2" shows one cover image, and any
            // other value shows the other one.
            if (!commodity.getState().equals("1")) {
                commodityCoverView.setVisibility(View.VISIBLE);
                if ("2".equals(commodity.getState())) {
                    commodityCoverView.setImageResource(R.drawable.ic_eboxsold);
                } else {
                    commodityCoverView.setImageResource(R.drawable.ic_ygddsaled);
                }
            } else {
                commodityCoverView.setVisibility(View.GONE);
            }
            commodityLayout.setVisibility(View.VISIBLE);
            noCommodityLayout.setVisibility(View.GONE);
            if (commodity.getSmallPic() != null) {
                FrescoImageLoader.loadThumbnail(Uri.parse(commodity.getSmallPic()), commodityImage);
            }
            commodityNameView.setText(commodity.getCommodityName());
            commodityStandardView.setText("(" + commodity.getSpec() + ")");
            if (!TextUtils.isEmpty(commodity.getCommodityPrice())) {
                SpanPriceFormatter.getInstance().setRelativeSizeText(commodityPriceView, "¥" + commodity.getCommodityPrice(), 0.8f, 1);
            } else {
                commodityPriceView.setText("");
            }
            commodityNumView.setText(commodity.getCommodityCount());
            commodityId = commodity.getCommodityId();
            // Without a voice URL both voice buttons are disabled with the greyed play icon; with
            // one both are enabled.
            if (TextUtils.isEmpty(commodity.getVoiceUrl())) {
                deleteRecordButton.setEnabled(false);
                recordButton.setEnabled(false);
                recordButton.setImageResource(R.drawable.ebox_recorder_play_disabled);
            } else {
                recordButton.setEnabled(true);
                recordButton.setImageResource(R.drawable.ebox_recorder_play_abled);
                deleteRecordButton.setEnabled(true);
            }

            if (!TextUtils.isEmpty(commodity.getCommodityCount())) {
                // The count string must parse as an int; "3" enables the reduce button and "1"
                // disables it, so the count cannot be lowered below 1 from the panel.
                commodityCount = Integer.parseInt(commodity.getCommodityCount());
                reduceButton.setEnabled(commodityCount > 1);
            }
        } else {
            noCommodityLayout.setVisibility(View.VISIBLE);
            commodityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开商品的列表
     */
    public void openCommodityList() {
        // Called from the empty panel, where commodityId is "" after a delete, and usable by hosts
        // as well.
        if (TextUtils.isEmpty(commodityId)) {
            fetchCommodityList("");
        } else {
            fetchCommodityList(commodityId);
        }
    }

    // 添加商品，更新服务器、更新UI、设置Fragment的商品数据
    private void addCommodity(final EboxCommodityTeamEntity entity) {
        // The add request always sets the count to "1" and an empty Url, so a newly added
        // commodity starts with no voice clip.
        DialogUtils.showLoading(activity);
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityId", entity.getCommodityId());
        param.put("CommodityCount", "1");
        param.put("Url", "");
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.add", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                LogUtils.log("ebox", e.getMessage());
                showShortText("新增商品异常:" + errorCode);
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    LogUtils.log("ebox", "商品详情页创建商品成功");

                    // showCommodity runs first so the panel and the local recording are reset, and
                    // the new bean is built afterwards for the detail dialog and later refreshes.
                    showCommodity(entity);
                    setCommodityFromEntity(entity);

                } else {
                    showShortText("新增商品异常：" + response.getMessage());
                }
            }
        });
    }

    /**
     * 根据选中的商品生成当前的商品数据，数量为1
     *
     * @param entity 选中的商品
     */
    private void setCommodityFromEntity(EboxCommodityTeamEntity entity) {
        // A fresh bean replaces the old one; no voice URL is copied, so the new commodity has no
        // recording.
        commodity = new EboxInfoDataEntity.CommoditysBean();
        commodity.setQkCommodityDetailUrl(entity.getQkCommodityDetailUrl());
        commodity.setCommodityName(entity.getCommodityName());
        commodity.setSpec(entity.getSpec());
        commodity.setSubTitle(entity.getSubTitle());
        commodity.setOriginalPrice(entity.getOriginalPrice());
        commodity.setCommodityPrice(entity.getCommodityPrice());
        commodity.setCommodityCode(entity.getCommodityCode());
        // Matches the count of 1 that the add and replace requests send.
        commodity.setCommodityCount("1");
        commodity.setCommodityId(entity.getCommodityId());
        commodity.setSmallPic(entity.getSmallPic());
        commodity.setState(entity.getState());
        commodity.setStateText(entity.getStateText());
    }

    /**
     * Replaces the slot's commodity on the server; in this class ModifyType "4" means replace, "1"
     * delete, "2" set count and "3" set the voice URL.
     */
    private void replaceCommodity(final EboxCommodityTeamEntity entity) {
        DialogUtils.showLoading(activity);
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("ModifyType", "4");
        param.put("CommodityCount", "1");
        param.put("CommodityId", entity.getCommodityId());
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                LogUtils.log("ebox", e.getMessage());
                showShortText("更换商品异常:" + errorCode);
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    LogUtils.log("ebox", "商品详情页更换商品成功");
                    showCommodity(entity);
                    setCommodityFromEntity(entity);
                } else {
                    showShortText("更换商品异常：" + response.getMessage());
                }
            }
        });
    }

    /**
     * 添加、更换或删除商品成功之后更新界面，entity为空时显示无商品界面
     *
     * @param entity 新的商品
     */
    public void showCommodity(EboxCommodityTeamEntity entity) {
        // 如果信息不为空
        if (entity != null) {
            // A new or changed commodity starts at count 1 with both voice buttons disabled,
            // because its recording is cleared at the end of this method.
            detailUrl = entity.getQkCommodityDetailUrl();
            commodityLayout.setVisibility(View.VISIBLE);
            noCommodityLayout.setVisibility(View.GONE);

            recordButton.setEnabled(false);
            deleteRecordButton.setEnabled(false);

            recordButton.setImageResource(R.drawable.ebox_recorder_play_disabled);

            if (entity.getSmallPic() != null) {
                FrescoImageLoader.loadThumbnail(Uri.parse(entity.getSmallPic()), commodityImage);
            }

            commodityNameView.setText(entity.getCommodityName());
            commodityStandardView.setText("(" + entity.getSpec() + ")");

            if (!TextUtils.isEmpty(entity.getCommodityPrice())) {
                SpanPriceFormatter.getInstance().setRelativeSizeText(commodityPriceView, "¥" + entity.getCommodityPrice(), 0.8f, 1);
            } else {
                commodityPriceView.setText("");
            }
            commodityNumView.setText("1");
            commodityId = entity.getCommodityId();
            commodityCount = 1;
            reduceButton.setEnabled(false);

            if (slotImageListener != null) {
                // A filled slot always reports a non-null image string, falling back to "http:"
                // when the entity has no picture; an empty slot reports null.
                slotImageListener.onSlotImageChanged(slotIndex, TextUtils.isEmpty(entity.getSmallPic()) ? "http:" : entity.getSmallPic());
            }
            // Only the visibility changes here; the cover image stays whatever updateCommodityView
            // last set.
            if (!entity.getState().equals("1")) {
                commodityCoverView.setVisibility(View.VISIBLE);
            } else {
                commodityCoverView.setVisibility(View.GONE);
            }
        } else {
            noCommodityLayout.setVisibility(View.VISIBLE);
            commodityLayout.setVisibility(View.GONE);
            commodityId = "";
            if (slotImageListener != null) {
                slotImageListener.onSlotImageChanged(slotIndex, null);
            }
        }
        // Runs in both branches, so any stored URL and local file of the slot's previous recording
        // are gone after any commodity change.
        clearLocalRecording(); // 清除已经存储的本地录音
    }

    /**
     * 获取商品和广告数据
     *
     * @param commodityId 当前商品的ID
     */
    private void fetchCommodityList(final String commodityId) {
        // The parameter shadows the field; the dialog opens only when at least one category comes
        // back, otherwise the loading spinner just closes.
        DialogUtils.showLoading(getActivity());
        EboxEntity entity = new EboxEntity();
        entity.setQkDeviceId(deviceId);
        entity.setQkDevicePassword("");
        ApiClient.postApiWithObject("norterix.mapi.v3.boxsetting.commodity.list.get", entity, new ApiCallback<EboxCategoryEntity>() {

            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                LogUtils.log("ebox", e.getMessage());
                showShortText("获取商品列表异常:" + errorCode);
            }

            @Override
            public void onSuccess(EboxCategoryEntity categoryEntity, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    if (categoryEntity.getCategorys() != null && categoryEntity.getCategorys().size() > 0) {
                        showCommodityDialog(categoryEntity.getCategorys(), commodityId, categoryEntity.getAdInfos());
                    }
                } else {
                    showShortText("获取商品列表异常:" + response.getMessage());
                }

            }
        });
    }

    // 展示商品的列表, 添加、更换商品界面
    private void showCommodityDialog(ArrayList<EboxCommodityCategoryEnity> list, String commodityId, ArrayList<EBoxAdInfo> adInfos) {
        // The fragment is the dialog's listener, so a choice arrives in onCommodityChosen; the
        // host is marked busy before show and released on dismiss, whichever way the dialog
        // closes.
        final CatalogueDialog catalogueDialog = new CatalogueDialog(activity, list, slotIndex, deviceId, commodityId, adInfos);
        catalogueDialog.setListener(this);
        catalogueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (recorderListener != null) {
                    recorderListener.setBusy(false);
                }
            }
        });
        if (recorderListener != null) {
            recorderListener.setBusy(true);
        }
        catalogueDialog.show();
    }

    // 删除商品
    private void deleteCommodity() {
        // ModifyType "1" with an empty count removes the commodity; only a "1" response empties
        // the panel.
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityCount", "");
        param.put("CommodityId", commodityId);
        param.put("ModifyType", "1");
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                LogUtils.log("ebox", e.getMessage());
                showShortText("删除商品异常：" + errorCode);
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    showCommodity(null);
                } else {
                    showShortText("删除商品异常：" + response.getMessage());
                }
            }
        });
    }

    // 增加商品数量
    private void increaseCommodityCount() {
        // The count is raised before sending, so 2 is sent as "3"; on any failure it drops back to
        // 2, and on success the reduce button is enabled because the count is now at least 2.
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityId", commodityId);
        param.put("CommodityCount", (++commodityCount) + "");
        param.put("ModifyType", "2");
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                --commodityCount;
                showShortText("请求服务器异常");
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    reduceButton.setEnabled(true);
                    commodityNumView.setText(commodityCount + "");
                } else {
                    showShortText("请求服务器异常");
                    --commodityCount;
                }
            }
        });
    }

    // 减少商品数量
    private void decreaseCommodityCount() {
        // The count is lowered before sending, so 2 is sent as "1"; success then disables the
        // reduce button, while failure puts the count back to 2 and enables it again.
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityId", commodityId);
        param.put("CommodityCount", (--commodityCount) + "");
        param.put("ModifyType", "2");
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                commodityCount++;
                reduceButton.setEnabled(true);
                showShortText("请求服务器异常");
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    if (commodityCount <= 1) {
                        reduceButton.setEnabled(false);
                    } else {
                        reduceButton.setEnabled(true);
                    }
                    commodityNumView.setText(commodityCount + "");
                } else {
                    showShortText("请求服务器异常");
                    ++commodityCount;
                    reduceButton.setEnabled(true);
                }
            }
        });
    }


    /**
     * 删除商品的录音
     */
    private void deleteRecording() {
        // Same ModifyType "3" as uploadRecordingUrl but with an empty Url; the local copy is
        // cleared only after the server accepts.
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityId", commodityId);
        param.put("CommodityCount", "");
        param.put("ModifyType", "3");
        param.put("Url", "");
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                showShortText("删除录音异常");
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    LogUtils.log("ebox", "删除商品录音成功");
                    deleteRecordButton.setEnabled(false);
                    recordButton.setEnabled(false);
                    recordButton.setImageResource(R.drawable.ebox_recorder_play_disabled);
                    clearLocalRecording();
                } else {
                    showShortText(response.getMessage());
                }
            }
        });
    }

    /**
     * 清除本地存储的录音URL和本地录音文件
     */
    public void clearLocalRecording() {
        // An empty value under recordKey is what the play button reads as no recording; the file's
        // delete result is ignored and any exception is only printed.
        try {
            EboxPrefs.putString(activity.getApplicationContext(), recordKey, "");
            File soundFile = new File(localRecordPath);
            if (soundFile.exists()) {
                soundFile.delete();
                LogUtils.log("ebox", "删除本地录音成功！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传录音的URL
    private void uploadRecordingUrl(final String recordUrl) {
        // Second upload step: shows no loading dialog of its own and relies on the one from
        // stopRecording, which each callback path dismisses.
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("QkDeviceId", deviceId);
        param.put("QkDevicePassword", "");
        param.put("Location", "" + (slotIndex + 1));
        param.put("CommodityId", commodityId);
        param.put("ModifyType", "3");
        param.put("CommodityCount", "");
        param.put("Url", recordUrl);
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", param, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                showShortText("录音失败");
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if ("1".equals(response.getCode())) {
                    LogUtils.log("ebox", "上传更新录音成功");
                    // The temp file is moved to the playback path only after the server accepts
                    // the URL; the rename result is only logged.
                    LogUtils.log("ebox", "重命名文件是否" + (new File(tempRecordPath).renameTo(new File(localRecordPath))) + "成功");
                    showShortText("录音成功");
                    // The URL is stored after the rename so that the play button then finds both
                    // the marker and the file.
                    EboxPrefs.putString(activity.getApplicationContext(), recordKey, recordUrl);
                    recordButton.setImageResource(R.drawable.ebox_recorder_play_abled);
                    deleteRecordButton.setEnabled(true);
                    recordButton.setEnabled(true);
                } else {
                    showShortText("录音失败");
                }
            }
        });
    }

    // 上传录音文件
    private void uploadRecordingFile() {
        // First upload step: the result is read as a JSONObject, and a missing or empty FileURL
        // counts as a failure; each failure path dismisses the loading dialog, while success moves
        // on to uploadRecordingUrl.
        ApiClient.uploadFile(Session.getInstance().getUserId(), new File(tempRecordPath), new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
                showShortText("录音失败");
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead response) {

                LogUtils.log("ebox", "上传录音文件OnSuccess" + result.toString());
                JSONObject obj = (JSONObject) result;
                String fileUrl = obj.optString("FileURL");
                if (!TextUtils.isEmpty(fileUrl)) {
                    uploadRecordingUrl(fileUrl);
                } else {
                    DialogUtils.dismissLoading();
                    showShortText("录音失败");
                }
            }
        });
    }

    /**
     * Same steps as a successful add or replace, but no request is made here.
     */
    @Override
    public void onCommodityChosen(EboxCommodityTeamEntity entity) {
        showCommodity(entity);
        setCommodityFromEntity(entity);
    }


    /**
     * Enables the button before stopPlayback resets the icon and overlay.
     */
    @Override
    public void onPlayCompleted() {
        LogUtils.log("ebox", "录音播放完成回调setPlayOnCompleteListener---run");
        recordButton.setEnabled(true);
        stopPlayback();
    }

    /**
     * Treats the file as unusable: it clears the stored URL and local file, disables both voice
     * buttons, and removes every callback and message on the handler, including pending recording
     * steps.
     */
    @Override
    public void onPlayFailed() {
        LogUtils.log("ebox", "播放录音发生错误");
        showShortText("录音文件已被损坏");
        recordButton.setEnabled(false);
        deleteRecordButton.setEnabled(false);
        if (recorderListener != null) {
            recorderListener.hideRecordingUi();
            recorderListener.stopVolumeUpdates();
        }
        clearLocalRecording();
        recorder.stopPlaying();
        handler.removeCallbacksAndMessages(null);
        recordButton.setImageResource(R.drawable.ebox_recorder_play_disabled);
    }

    /**
     * Tells the host phase 2 with the clip length plus one second and starts the what 1 loop 100
     * ms later; these run only when recorderListener is set.
     */
    @Override
    public void onPlayStarted() {
        LogUtils.log("ebox", "开始播放录音");
        if (recorderListener != null) {
            LogUtils.log("ebox", "播放录音的时长-" + recorder.getDuration());
            recordButton.setEnabled(true);
            recorderListener.showRecordingUi();
            recorderListener.updateRecordingState(2, recorder.getDuration() + 1);
            handler.sendEmptyMessageDelayed(1, 100);
            recorderListener.startVolumeUpdates();
        }
    }

    /**
     * Drives press-and-hold recording: DOWN starts it, UP stops it unless the timeout already did,
     * and CANCEL discards it.
     */
    class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordCancelled = false;
                    LogUtils.log("ebox", "action_down");
                    recordPromptView.setTitleText("松开结束");
                    try {
                        // If starting throws, the press is marked cancelled and no timers start;
                        // the ACTION_UP that follows then shows the cancel toast.
                        recorder.startRecording(tempRecordPath);
                    } catch (Exception e) {
                        showShortText("请开启录音权限");
                        recorder.stopRecording();
                        recordCancelled = true;
                        return true;
                    }
                    pressStartMillis = System.currentTimeMillis();
                    // First timeout check after 1 s; the volume feed starts after 100 ms only when
                    // a listener is set.
                    handler.postDelayed(recordTimeoutTask, 1000);
                    recordPromptView.startAnimation();
                    if (recorderListener != null) {
                        // Phase 1 with 10 seconds, the same limit that recordTimeoutTask enforces.
                        recorderListener.updateRecordingState(1, 10);
                        recorderListener.showRecordingUi();
                        handler.postDelayed(volumeTask, 100);
                        recorderListener.startVolumeUpdates();
                    }
                    // 统计点
                    AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.record.click").setYgm_action_tag(deviceId));
                    break;
                case MotionEvent.ACTION_UP:
                    if (!recordTooLong) {
                        LogUtils.log("ebox", "action_up");
                        pressEndMillis = System.currentTimeMillis();
                        // Truncated to whole seconds and read by stopRecording, for example 2.7 s
                        // becomes 2.
                        recordDuration = (int) ((pressEndMillis - pressStartMillis) / 1000);
                        if (recordCancelled) {
                            recordPromptView.setTitleText("按住录音");
                            recordPromptView.stopAnimation();
                            showShortText("录音取消");
                        } else {
                            stopRecording();
                        }
                    }
                    // Reset on every release so the next press starts without the timeout mark.
                    recordTooLong = false;
                    break;
                // Removes everything pending on the handler, including a pending what 2, and
                // releases the recorder instead of stopping it, so nothing is uploaded.
                case MotionEvent.ACTION_CANCEL:
                    recordPromptView.setTitleText("按住录音");
                    recordPromptView.stopAnimation();
                    if (recorderListener != null) {
                        recorderListener.hideRecordingUi();
                        recorderListener.stopVolumeUpdates();
                    }
                    handler.removeCallbacks(recordTimeoutTask);
                    handler.removeCallbacks(volumeTask);
                    handler.removeCallbacksAndMessages(null);
                    recorder.releaseRecorder();
                    LogUtils.log("ebox", "action_cancel");
                    LogUtils.log("ebox", "权限影响录音录音");
                    recordCancelled = true;
                    break;
            }
            return true;
        }
    }

    /**
     * Shared by ACTION_UP and the timeout: both timers are removed, and a clip of 1 s or less is
     * stopped and not uploaded.
     */
    private void stopRecording() {
        if (recorderListener != null) {
            recorderListener.hideRecordingUi();
            recorderListener.stopVolumeUpdates();
        }
        recordPromptView.setTitleText("按住重录");
        recordPromptView.stopAnimation();
        handler.removeCallbacks(recordTimeoutTask);
        handler.removeCallbacks(volumeTask);

        if (recordDuration <= 1) {
            recorder.stopRecording();
            showShortText("录音时间太短，长按开始录音");
        } else {
            DialogUtils.showLoading(activity);
            // The stop is put off by 800 ms while the loading dialog shows; message 2 then starts
            // the file observer before stopping the recorder, so the observer is already watching
            // when the file's write is closed.
            handler.sendEmptyMessageDelayed(2, 800);
            LogUtils.log("ebox", "stopRecord——run录音成功");
        }
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    /**
     * The observer and every pending handler task are cleared before super.onDestroy, so no
     * recording step runs after destruction.
     */
    @Override
    public void onDestroy() {
        if (recordObserver != null) {
            recordObserver.stopWatching();
            recordObserver = null;
        }
        handler.removeCallbacksAndMessages(null);
        stopPlaybackIfPlaying();
        super.onDestroy();
    }

    /**
     * Public so the host can stop this slot's playback, for example before another slot plays.
     */
    public void stopPlaybackIfPlaying() {
        if (recorder.isPlaying()) {
            stopPlayback();
        }
    }

    /**
     * index is zero-based; imageUrl is null when the slot became empty.
     */
    public interface SlotImageListener {
        void onSlotImageChanged(int index, String imageUrl);
    }

    public void setSlotImageListener(SlotImageListener slotImageListener) {
        this.slotImageListener = slotImageListener;
    }

    /**
     * A null noCommodityLayout means the views do not exist yet; initViews shows the stored bean
     * later.
     */
    public void setCommodity(EboxInfoDataEntity.CommoditysBean commodity) {
        this.commodity = commodity;
        if (noCommodityLayout != null) {
            updateCommodityView();
        }
    }

    /**
     * Phase 1 is recording with a 10-second limit, and phase 2 is playback with the clip length
     * plus one.
     */
    public interface RecorderListener {
        public void updateRecordingState(final int phase, final int seconds);

        public void setBusy(boolean busy);

        public void updateVolume(int value);

        public void showRecordingUi();

        public void hideRecordingUi();

        public void startVolumeUpdates();

        public void stopVolumeUpdates();
    }

    /**
     * Dispatches by what: 1 repeats a volume update every 100 ms, 2 stops the recorder under a new
     * file observer, and 3 uploads.
     */
    private class RecordHandler extends Handler {
        private WeakReference<Context> contextRef;

        public RecordHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (recorderListener != null) {
                    // Math.random() lies in [0, 1), so the values run 0 to 99; for example 0.537
                    // gives 53.
                    int value = (int) (Math.random() * 100); // 录音音量范围是0-100
                    recorderListener.updateVolume(value);
                }
                // Resends itself until stopPlayback removes what 1 or removeCallbacksAndMessages
                // clears the handler.
                sendEmptyMessageDelayed(1, 100); // 100ms改变一下录音幅度
            } else if (msg.what == 2) {
                if (recordObserver != null) {
                    recordObserver.stopWatching();
                    recordObserver = null;
                }

                // The observer is given this handler; the what 3 case below starts the upload.
                recordObserver = new FileDeletionObserver(tempRecordPath, FileObserver.CLOSE_WRITE, handler);
                recordObserver.startWatching();
                recorder.stopRecording();
                LogUtils.log("ebox", "停止录音执行");
            } else if (msg.what == 3) {
                recordObserver = null;
                // Starts the chain uploadRecordingFile → uploadRecordingUrl, which finally renames
                // the temp file and stores its URL.
                uploadRecordingFile();
                LogUtils.log("ebox", "上传录音文件执行");
            }
        }
    }

    /**
     * Returns "" when the slot is empty.
     */
    public String getCommodityId() {
        return commodityId;
    }
}
