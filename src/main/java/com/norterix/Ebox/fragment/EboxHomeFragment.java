/*
 * Shows one device's home screen: a name label, a four-page pager of goods-slot fragments, and a
 * claw widget whose four positions match the four pages. The arguments carry the device entity.
 * initView fills each slot from the entity's commodities, sets the claw images and downloads voice
 * clips whose URL has changed since the last download. Claw clicks and page changes keep the two
 * views in step through pageSelectEnabled and currentIndex. Slot fragments report recording and
 * image events back here, and those events are passed on to the host EboxHomeActivity. The claw
 * timer is started and stopped with the fragment's resume, pause and hidden state.
 */
package com.norterix.Ebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.Ebox.EboxPrefs;
import com.norterix.Ebox.activity.EboxHomeActivity;
import com.norterix.Ebox.activity.EboxSettingActivity;
import com.norterix.utils.ViewPageTransformer;
import com.norterix.Ebox.adapter.ViewPagerAdapter;
import com.norterix.Ebox.entity.EboxInfoDataEntity;
import com.norterix.Ebox.widget.ClawView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.utils.LogUtils;
import com.norterix.utils.SafeToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

public class EboxHomeFragment extends BaseFragment implements EboxHomeGoodsInfoFragment.RecorderListener, EboxHomeGoodsInfoFragment.SlotImageListener, ClawView.OnClawClickListener{

    /**
     * Application context, set in initContext and used for toasts, so a toast does not hold on to
     * the activity.
     */
    private Context appContext = null;

    private TextView nameText;
    private ViewPager goodsPager;
    private ClawView clawView;

    /**
     * Page the pager last reported as selected; onPageScrollStateChanged uses it to find the page
     * being dragged away from.
     */
    private int currentIndex = 0;

    private ArrayList<Fragment> goodsFragments;

    /**
     * Replaced in onCreate by the entity from the arguments; the empty instance is kept only when
     * there are no arguments.
     */
    private EboxInfoDataEntity entity = new EboxInfoDataEntity();
    /**
     * Overwritten in onCreate with the entity's device id whenever arguments exist.
     */
    private String deviceId = "368a8aaa-8542-11e6-9d95-00163e103941";
    /**
     * Computed once, when the class loads, from the external storage root; downloaded clips are
     * saved here under per-device file names.
     */
    public static String soundDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Examplemart/Sounds/";

    /**
     * pauseClaw and resumeClaw let the host stop or restart the claw timer directly; they assume
     * the view has been created, since clawView is null before initView.
     */
    public void pauseClaw() {
        clawView.stopTimer();
    }

    public void resumeClaw() {
        clawView.startTimer();
    }

    /**
     * The keys "param1" and "param2" must match the keys read back in onCreate.
     */
    public static EboxHomeFragment newInstance(EboxInfoDataEntity entity, int index) {
        EboxHomeFragment fragment = new EboxHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", entity);
        args.putInt("param2", index);
        fragment.setArguments(args);
        return fragment;
    }

    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, index stays 0 and entity and deviceId keep their field defaults.
            index = getArguments().getInt("param2");
            entity = (EboxInfoDataEntity) getArguments().getSerializable("param1");
            deviceId = entity.getQkDeviceId();
            LogUtils.log("ebox","EboxHomeFragment--oncreate"+deviceId);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ebox_home, container, false);
        // initView reads rootView, so the layout must be inflated before it runs.
        initView();
        return rootView;
    }

    @Override
    public void reset() {

    }

    @Override
    public void initContext() {
        appContext = getActivity().getApplicationContext();
    }

    /**
     * False only between a claw click and the next onPageSelected, so a page change the claw
     * started does not call setSelected on the claw again.
     */
    private boolean pageSelectEnabled = true;

    private void initView() {
        LogUtils.log("ebox","EboxHomeFragment---initview");
        nameText = (TextView) rootView.findViewById(R.id.ebox_home_name_text);
        // An empty nickname leaves whatever text the layout gives the label.
        if (!TextUtils.isEmpty(entity.getQkNickName())) nameText.setText(entity.getQkNickName());
        goodsPager = (ViewPager) rootView.findViewById(R.id.goods_info_viewpager);
        rootView.findViewById(R.id.ebox_home_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.bearpaw.setting.click").setYgm_action_tag(deviceId));
                // index is passed along so a rename made in settings can be matched to this
                // fragment later, in onResume.
                EboxSettingActivity.openSettings(activity, deviceId,index);
            }
        });
        clawView = (ClawView) rootView.findViewById(R.id.ebox_claw);
        clawView.setOnClawClickedListener(this);

        goodsFragments = new ArrayList<>();
        EboxHomeGoodsInfoFragment fg;
        // Always four slots, at positions 0 to 3, created before any commodity data is applied;
        // pages with no matching commodity stay empty.
        for (int i = 0; i < 4; ++i) {
            fg = EboxHomeGoodsInfoFragment.newInstance(deviceId, i);
            fg.setSlotImageListener(this);
            goodsFragments.add(fg);
            fg.setRecorderListener(this);
        }


        // Commodity keys "1" to "4" map to slots 0 to 3, and any other key is ignored. For
        // example, with device id "abc", key "3" fills slot 2 and its clip is saved as
        // "abc_key_2.mp3". If two commodities share a key, the later one wins for that slot.
        if (entity.getCommoditys() != null) {
            for (int i = 0; i < entity.getCommoditys().size(); i++) {
                String commodityKey = entity.getCommoditys().get(i).getKey();
                if ("1".equals(commodityKey)) {
                    ((EboxHomeGoodsInfoFragment) goodsFragments.get(0)).setCommodity(entity.getCommoditys().get(i));
                    if (!TextUtils.isEmpty(entity.getCommoditys().get(i).getSmallPic())) {
                        clawView.setImageUrl(0, entity.getCommoditys().get(i).getSmallPic());
                    } else {
                        clawView.setImageUrl(0, "http://");
                    }
                    //录音地址有变化时重新下载
                    String voiceUrl = entity.getCommoditys().get(i).getVoiceUrl();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        final String key = "key_0.mp3";
                        final String fileName = entity.getQkDeviceId()+"_"+key;
                        // Preferences store the last downloaded URL under the clip's file name.
                        // When nothing is stored, the empty default never equals a non-empty
                        // voiceUrl, so the first visit always downloads.
                        final String savedVoiceUrl = EboxPrefs.getString(activity.getApplicationContext(), fileName, "");

                        if (!savedVoiceUrl.equals(voiceUrl)) downloadVoice(voiceUrl, soundDir, fileName);
                    }

                } else if ("2".equals(commodityKey)) {
                    ((EboxHomeGoodsInfoFragment) goodsFragments.get(1)).setCommodity(entity.getCommoditys().get(i));
                    if (!TextUtils.isEmpty(entity.getCommoditys().get(i).getSmallPic())) {
                        clawView.setImageUrl(1, entity.getCommoditys().get(i).getSmallPic());
                    } else {
                        clawView.setImageUrl(1, "http://");
                    }
                    //录音地址有变化时重新下载
                    String voiceUrl = entity.getCommoditys().get(i).getVoiceUrl();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        final String key = "key_1.mp3";
                        final String fileName = entity.getQkDeviceId()+"_"+key;
                        final String savedVoiceUrl = EboxPrefs.getString(activity.getApplicationContext(), fileName, "");
                        if (!savedVoiceUrl.equals(voiceUrl)) downloadVoice(voiceUrl, soundDir, fileName);
                    }

                } else if ("3".equals(commodityKey)) {
                    ((EboxHomeGoodsInfoFragment) goodsFragments.get(2)).setCommodity(entity.getCommoditys().get(i));
                    if (!TextUtils.isEmpty(entity.getCommoditys().get(i).getSmallPic())) {
                        clawView.setImageUrl(2, entity.getCommoditys().get(i).getSmallPic());
                    } else {
                        clawView.setImageUrl(2, "http://");
                    }
                    //录音地址有变化时重新下载
                    String voiceUrl = entity.getCommoditys().get(i).getVoiceUrl();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        final String key = "key_2.mp3";
                        final String fileName = entity.getQkDeviceId()+"_"+key;
                        final String savedVoiceUrl = EboxPrefs.getString(activity.getApplicationContext(), fileName, "");
                        if (!savedVoiceUrl.equals(voiceUrl)) downloadVoice(voiceUrl, soundDir, fileName);
                    }

                } else if ("4".equals(commodityKey)) {
                    ((EboxHomeGoodsInfoFragment) goodsFragments.get(3)).setCommodity(entity.getCommoditys().get(i));
                    if (!TextUtils.isEmpty(entity.getCommoditys().get(i).getSmallPic()) ) {
                        clawView.setImageUrl(3, entity.getCommoditys().get(i).getSmallPic());
                    } else {
                        clawView.setImageUrl(3, "http://");
                    }
                    //录音地址有变化时重新下载
                    String voiceUrl = entity.getCommoditys().get(i).getVoiceUrl();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        final String key = "key_3.mp3";
                        final String fileName = entity.getQkDeviceId()+"_"+key;
                        final String savedVoiceUrl = EboxPrefs.getString(activity.getApplicationContext(), fileName, "");
                        if (!savedVoiceUrl.equals(voiceUrl)) downloadVoice(voiceUrl, soundDir, fileName);
                    }
                }
            }
        }

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), goodsFragments);
        goodsPager.setAdapter(adapter);
        // With four pages, no page is more than three away from the current one, so a limit of 4
        // keeps every slot fragment alive and their playback state is kept.
        goodsPager.setOffscreenPageLimit(4);
        goodsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flag is checked and then reset, so it suppresses exactly one selection, the
                // one caused by a claw click.
                if (pageSelectEnabled) clawView.setSelected(position);
                pageSelectEnabled = true;
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the user starts dragging, playback on the page being left is stopped;
                // currentIndex still names that page, because onPageSelected has not fired yet.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    ((EboxHomeGoodsInfoFragment) goodsFragments.get(currentIndex)).stopPlaybackIfPlaying();
                }
            }
        });
        goodsPager.setPageTransformer(true, new ViewPageTransformer(ViewPageTransformer.TransformType.ZOOM));
        // Opens on the first slot whose claw image is loaded at this point. For example, if only
        // slots 2 and 3 are loaded, slot 2 is chosen. If none is loaded, the pager stays on page 0
        // and the claw selection is left unchanged.
        for (int i = 0; i < 4; ++i) {
            if (clawView.isLoaded(i)) {
                clawView.setSelected(i);
                goodsPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        // The null checks cover lifecycle calls that arrive before initView has created the claw.
        if (clawView != null) clawView.stopTimer();
        super.onPause();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (clawView != null) clawView.stopTimer();
        } else {
            if (clawView != null) clawView.startTimer();
        }
    }



    @Override
    public void onClawClicked(int position) {
        // Loaded slot: a click on the current page opens its commodity list, and a click on any
        // other page only scrolls there. Empty slot: the click scrolls there, opens the list at
        // once to add a commodity, and records an add-commodity event.
        if (clawView.isLoaded(position)) {
            if (goodsPager.getCurrentItem() == position) {
                ((EboxHomeGoodsInfoFragment) goodsFragments.get(position)).openCommodityList();
            } else {
                // Cleared before setCurrentItem, so the onPageSelected that follows does not
                // reselect the claw, which already handled the click.
                pageSelectEnabled = false;
                goodsPager.setCurrentItem(position, true);
            }
        } else {
            pageSelectEnabled = false;
            goodsPager.setCurrentItem(position, true);
            if (goodsFragments != null) {
                ((EboxHomeGoodsInfoFragment) goodsFragments.get(position))
                        .openCommodityList();
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.bearpaw.addcommodity.click").
                        setYgm_action_tag(deviceId).setYgm_action_referrer("1"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clawView.release();
    }

    @Override
    public void onSlotImageChanged(int position, String imageUrl) {
        // An empty URL clears the slot's claw image, so a slot whose commodity was removed no
        // longer shows a picture.
        if (TextUtils.isEmpty(imageUrl)) {
            clawView.clearImage(position);
        } else {
            clawView.loadImage(position, imageUrl);
        }
    }

    @Override
    public void showRecordingUi() {
        // Each recorder callback casts the host to EboxHomeActivity, so this fragment only works
        // inside that activity; the cover view is part of this fragment's own layout.
        rootView.findViewById(R.id.ebox_record_cover).setVisibility(View.VISIBLE);
        ((EboxHomeActivity) getActivity()).setRecorderVisible(true);
    }

    @Override
    public void hideRecordingUi() {
        rootView.findViewById(R.id.ebox_record_cover).setVisibility(View.GONE);
        ((EboxHomeActivity) getActivity()).setRecorderVisible(false);
    }

    @Override
    public void setBusy(boolean busy) {
        ((EboxHomeActivity) getActivity()).setListBgVisible(busy);
    }

    @Override
    public void updateRecordingState(int phase, int seconds) {
        ((EboxHomeActivity) getActivity()).setRecordModel(phase, seconds);
    }

    @Override
    public void updateVolume(int vol) {
        ((EboxHomeActivity) getActivity()).setVolume(vol);
    }

    @Override
    public void startVolumeUpdates() {
        ((EboxHomeActivity) getActivity()).startRecord();
    }

    @Override
    public void stopVolumeUpdates() {
        ((EboxHomeActivity) getActivity()).stopRecord();
    }

    /**
     * 下载录音文件到外部存储目录
     * 需要 android.permission.WRITE_EXTERNAL_STORAGE 权限
     */
    private void downloadVoice(final String voiceUrl, String dirString, final String fileName) {
        OkHttpUtils
                .get()
                .url(voiceUrl)
                .build()
                .execute(new FileCallBack(dirString, fileName)
                {
                    @Override
                    public void onResponse(File response, int id) {
                        onDownloaded(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void onDownloaded(File response, int id) {
                        // Storing voiceUrl under the file name is what lets initView skip the
                        // download next time, as long as the server URL stays the same.
                        EboxPrefs.putString(activity.getApplicationContext(), fileName, voiceUrl);
                        LogUtils.log("ebox", "下载录音完成" + response.getAbsolutePath());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                });

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("ebox","EboxHomeFragment_onResume" + index);
        // A rename saved in Session carries the slot index it belongs to. Only the fragment with
        // that index applies it, and it then clears the value so the rename is used once.
        if (Session.getInstance().getEboxNickName()!=null && index == Session.getInstance().getEboxNickName().getIndex()){
            nameText.setText(Session.getInstance().getEboxNickName().getNickName());
            Session.getInstance().setEboxNickName(null);
        }
        if (clawView != null){
            // The timer is restarted on every resume, to match the stop in onPause.
            clawView.startTimer();
        }
    }

    @Override
    public void onButtonClicked() {
        //有没有商品信息
        if (hasGoodsInfo()){
            // The message shown depends on whether any slot holds a commodity.
            SafeToast.makeText(appContext, getString(R.string.ebox_clawbigbutton_info2), Toast.LENGTH_SHORT).show();
        }else{
            SafeToast.makeText(appContext, getString(R.string.ebox_clawbigbutton_info1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  判断是否有商品信息
     */
    private boolean hasGoodsInfo(){
        // Returns true as soon as any slot fragment has a non-empty commodity id. Any exception,
        // such as goodsFragments still being null before initView, is logged and gives false.
        try {
            for (Fragment fragment: goodsFragments) {
                if (!TextUtils.isEmpty(((EboxHomeGoodsInfoFragment)fragment).getCommodityId())){
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
