/*
 * Holds a home-page response: common info, a list of floating bullet components, a list of
 * template components and a modified flag. It also defines int codes for the home-page component
 * kinds. Once the bullet list is filled, initEplusData asks each bullet component to run its
 * initEplus step. ClickAction is the callback contract for opening a screen from a Context and for
 * setting up a component base entity.
 */
package com.norterix.entity.model;

import android.content.Context;

import java.util.ArrayList;

/*
 * @title 首页网络访问接口的返回数据格式
 * */
public class HomeResponseFormats {

	/*
	 * 通用数据类型
	 * */
	private CommonInfoEntity commonInfo;
	/*
	 * 首页浮窗
	 * */
	private ArrayList<BulletComponentEntity> bulletComponentList;
	/*
	 * 首页模板
	 * */
	private ArrayList<ComponentEntity> templateComponentList;

	/**
	 * False by default; only its setter changes it.
	 */
	private boolean hasModify;

	/**
	 * The codes run one after another from 1000000 to 1000009, one per component kind named in the
	 * trailing comments. Nothing in this class reads them.
	 */
	public static final  int FirstScreen=   1000000;  //首焦图
	public static final  int SecondKill=    1000001;  //秒杀
	public static final  int  OneLineOneImg=   1000002;  //一行一图
	public static final  int  OneLineTwoImg=   1000003;  //一行两图
	public static final  int OneLineOneProduct=1000004;  //一行一商品
	public static final  int OneLineTwoProduct=1000005;  //一行两商品
	public static final  int Floor=            1000006;  //楼层
	public static final  int BottomImg=        1000007;  //底图
	public static final  int FixedFloat=       1000008;  //固定浮窗（左边）
	public static final  int Popup=            1000009;  //弹窗

	public CommonInfoEntity getCommonInfo() {
		return commonInfo;
	}

	public void setCommonInfo(CommonInfoEntity commonInfo) {
		this.commonInfo = commonInfo;
	}

	public ArrayList<BulletComponentEntity> getBulletComponentList() {
		return bulletComponentList;
	}

	public void setBulletComponentList(ArrayList<BulletComponentEntity> bulletComponentList) {
		this.bulletComponentList = bulletComponentList;
	}

	public ArrayList<ComponentEntity> getTemplateComponentList() {
		return templateComponentList;
	}

	public void setTemplateComponentList(ArrayList<ComponentEntity> templateComponentList) {
		this.templateComponentList = templateComponentList;
	}

	public boolean isHasModify() {
		return hasModify;
	}

	public void setHasModify(boolean hasModify) {
		this.hasModify = hasModify;
	}

	/**
	 * Does nothing when the bullet list is null or empty. Otherwise it calls initEplus on each
	 * entry in list order, so it must run after setBulletComponentList.
	 */
	public void initEplusData(){
		if(this.bulletComponentList!=null&&this.bulletComponentList.size()>0){
			for(BulletComponentEntity bc:this.bulletComponentList){
				bc.initEplus();
			}
		}
	}

	/**
	 * Implementers supply startActivity, which takes a Context, and initEplus, which takes the
	 * component base entity to set up.
	 */
	public interface ClickAction {
		public void startActivity(Context context);
		public void initEplus(ComponentBaseEntity cbe);

	}

}
