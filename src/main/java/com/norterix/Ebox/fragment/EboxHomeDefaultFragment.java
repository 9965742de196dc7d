/*
 * Home screen for a user with no box. An add button starts the binding flow, and an optional
 * banner shows the first ad passed to newInstance. The ad list travels in the fragment arguments
 * as a serializable wrapper, is read back in createView and then drives initView. Only the first
 * entry is used, for both the image and the tap target.
 */
package com.norterix.Ebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.Ebox.activity.BoundBoxFirstBoxActivity;
import com.norterix.Ebox.entity.EboxAdInfoList;
import com.norterix.Ebox.entity.EboxAdInfornEntity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.utils.LogUtils;
import com.norterix.utils.LinkNavigator;

import java.util.ArrayList;

/**
 * 首页无盒子时的默认界面
 */
public class EboxHomeDefaultFragment extends BaseFragment {

    private EboxAdInfoList adList;

    /**
     * The list is wrapped so putSerializable can store it. A null list is stored as is and hides
     * the banner later.
     */
    public static EboxHomeDefaultFragment newInstance(ArrayList<EboxAdInfornEntity> adInfos) {
        EboxHomeDefaultFragment fragment = new EboxHomeDefaultFragment();
        Bundle args = new Bundle();
        EboxAdInfoList adinfoList = new EboxAdInfoList();
        adinfoList.setList(adInfos);
        args.putSerializable("adinfolist", adinfoList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ebox_home_default, container, false);
        // Read before initView, which depends on it. This relies on the arguments set by
        // newInstance.
        adList = (EboxAdInfoList) getArguments().getSerializable("adinfolist");
        initView();

        return rootView;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    private void initView() {
        LogUtils.debug("ebox", "EboxHomeDefaultFragment---initview");
        rootView.findViewById(R.id.add_box_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.bearpaw.addbear.click"));
                // Mode 0 here, while the settings screen's reset button starts the same activity
                // with 1.
                BoundBoxFirstBoxActivity.start(getActivity(), 0);
            }
        });
        final SimpleDraweeView jisuda_draweeview = (SimpleDraweeView) rootView.findViewById(R.id.ebox_jisuda_btn);
        // A missing wrapper, a null list or an empty list all hide the banner.
        if (adList == null || adList.getList() == null || adList.getList().size() <= 0) {
            jisuda_draweeview.setVisibility(View.GONE);
        } else {
            jisuda_draweeview.setVisibility(View.VISIBLE);
            jisuda_draweeview.setImageURI(adList.getList().get(0).getPicUrl());
            jisuda_draweeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //首页-底部广告位-广告点击
                    try {

                        AnalyticsTracker.track(AnalyticsTracker.create("home", "ygm.diandian.home.ad.bottom.click").setYgm_action_type("1").setYgm_action_tag(adList.getList().get(0).getAdDetailId())
                                .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                        // The link type string is parsed as an int. A non-numeric value throws and
                        // is caught below, so the tap does nothing beyond the analytics event
                        // already sent.
                        LinkNavigator.startActivityByLinkType(context,Integer.parseInt(adList.getList().get(0).getLinkType()),adList.getList().get(0).getLinkUrl());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
