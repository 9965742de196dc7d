/*
 * One home-page component as delivered: a ComponentBaseEntity plus optional child lists for ads,
 * carousel pictures, fast reports, nav items, commodities and a seckill activity. Binding a view
 * through initTopAndBottomLine shows or hides the margin views from the base's flags, then hands
 * the base to every child through initEplus. Children whose click handlers read that base
 * therefore need this bind to have run first.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.app.R;
import com.norterix.utils.ActionRouter;
import com.zhy.base.adapter.ViewHolder;

import java.util.ArrayList;

public class ComponentEntity {

	/**
	 * May be null; initTopAndBottomLine, initEplusData and startActivity each check it before use.
	 */
	private ComponentBaseEntity componentBase;

	private ArrayList<AdPictureEntity> adPictures;
	private ArrayList<CarouselPictureEntity> carouselPictures;
	private ArrayList<FastReportEntity> fastReportsList;
	private ArrayList<ComponentNavEntity> navComponentList;
	private ArrayList<ComponentCommodityEntity> commoditysComponentList;
	private SecondKillActivityEntity secondKillActivity;

	public ComponentBaseEntity getComponentBase() {
		return componentBase;
	}
	public void setComponentBase(ComponentBaseEntity componentBase) {
		this.componentBase = componentBase;
	}
	public ArrayList<AdPictureEntity> getAdPictures() {
		return adPictures;
	}
	public void setAdPictures(ArrayList<AdPictureEntity> adPictures) {
		this.adPictures = adPictures;
	}
	public ArrayList<CarouselPictureEntity> getCarouselPictures() {
		return carouselPictures;
	}
	public void setCarouselPictures(ArrayList<CarouselPictureEntity> carouselPictures) {
		this.carouselPictures = carouselPictures;
	}
	public ArrayList<FastReportEntity> getFastReportsList() {
		return fastReportsList;
	}
	public void setFastReportsList(ArrayList<FastReportEntity> fastReportsList) {
		this.fastReportsList = fastReportsList;
	}
	public ArrayList<ComponentNavEntity> getNavComponentList() {
		return navComponentList;
	}
	public void setNavComponentList(ArrayList<ComponentNavEntity> navComponentList) {
		this.navComponentList = navComponentList;
	}
	public ArrayList<ComponentCommodityEntity> getCommoditysComponentList() {
		return commoditysComponentList;
	}
	public void setCommoditysComponentList(ArrayList<ComponentCommodityEntity> commoditysComponentList) {
		this.commoditysComponentList = commoditysComponentList;
	}
	public SecondKillActivityEntity getSecondKillActivity() {
		return secondKillActivity;
	}
	public void setSecondKillActivity(SecondKillActivityEntity secondKillActivity) {
		this.secondKillActivity = secondKillActivity;
	}

	/**
	 * With no base, both margin views are hidden; otherwise each view follows its own hide flag.
	 */
	public void initTopAndBottomLine(ViewHolder holder) {

		if (componentBase!=null){

			if (componentBase.isHideTopMargin()){
				holder.setVisible(R.id.banner_item_top, false);
			}else {
				holder.setVisible(R.id.banner_item_top,true);
			}
			if (componentBase.isHideBottomMargin()){
				holder.setVisible(R.id.banner_item_bottom, false);
			}else {
				holder.setVisible(R.id.banner_item_bottom,true);
			}
		}else{
			holder.setVisible(R.id.banner_item_top, false);
			holder.setVisible(R.id.banner_item_bottom, false);
		}


		// Runs on every bind, so children get the base again whenever the holder is rebound; it
		// does nothing when the base is null.
		initEplusData();
	}

	/**
	 * Each list is skipped when null or empty; every entry in the remaining lists, including the
	 * seckill activity's commodities, receives the same componentBase.
	 */
	private void initEplusData() {

		if (componentBase==null){
			return;
		}

		if (adPictures!=null&&adPictures.size()>0){
			for(AdPictureEntity entity:adPictures ){
				entity.initEplus(componentBase);
			}
		}
		if (carouselPictures!=null&&carouselPictures.size()>0){
			for(CarouselPictureEntity entity:carouselPictures ){
				entity.initEplus(componentBase);
			}
		}
		if (fastReportsList!=null&&fastReportsList.size()>0){
			for(FastReportEntity entity:fastReportsList ){
				entity.initEplus(componentBase);
			}
		}
		if (navComponentList!=null&&navComponentList.size()>0){
			for(ComponentNavEntity entity:navComponentList ){
				entity.initEplus(componentBase);
			}
		}
		if (commoditysComponentList!=null&&commoditysComponentList.size()>0){
			for(ComponentCommodityEntity entity:commoditysComponentList ){
				entity.initEplus(componentBase);
			}
		}
		// The seckill list is read through getCommodities, so a null activity or a null list is
		// skipped without error.
		if (secondKillActivity!=null&&secondKillActivity.getCommodities()!=null
				&&secondKillActivity.getCommodities().size()>0){
			for(ComponentCommodityEntity entity:secondKillActivity.getCommodities() ){
				entity.initEplus(componentBase);
			}
		}
	}

	/**
	 * 点击跳转
	 * @param mContext
	 */
	public void startActivity(Context mContext) {

		// A null base makes the click do nothing; otherwise the click routes by the base's link,
		// with no tracking event and no componentId.
		if (componentBase!=null){
			ActionRouter.routeAction(mContext, componentBase.getHrefType(), componentBase.getHrefValue());
		}

	}
}
