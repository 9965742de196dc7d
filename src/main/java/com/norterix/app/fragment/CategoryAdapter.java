/*
 * Feeds a RecyclerView of category content built from CategoryItem entries of three kinds: type 0
 * is a section title, type 1 a row of up to three sub-category tiles, and type 2 a banner image.
 * getItemViewType returns the item's type, and RecyclerView passes it to createHolder so that
 * inflateItem picks the matching layout; bindHolder then switches on the same type to fill that
 * layout. Tile and banner clicks open the linked screen first and then send a tracking event, with
 * highCategoryId attached to each tile event as the parent category.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.entity.model.ECategoryChild;
import com.norterix.entity.model.EPlus;
import com.norterix.utils.LinkNavigator;

import java.util.ArrayList;

class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Starts out empty so that a null list passed to the constructor still gives an item count of
	 * zero.
	 */
	ArrayList<CategoryItem> items = new ArrayList<>();

	public CategoryAdapter(Context context,
			ArrayList<CategoryItem> items, String highCategoryId) {
		if (items != null) {
			this.items = items;
		}

		this.context = context;
		this.highCategoryId = highCategoryId;
	}

	Context context;

	String highCategoryId;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType comes from getItemViewType, so each holder's layout matches the items that will
		// later be bound to it.
		return createHolder(parent, viewType);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from createHolder, so this cast holds for every view type.
		bindHolder((ItemViewHolder) holder, position);
	}

	public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
		final Context ctx = parent.getContext();
		return new ItemViewHolder(inflateItem(ctx, parent, viewType));
	}

	public void bindHolder(ItemViewHolder holder, int position) {
		// This type must agree with the one used to inflate the holder, because each bind method
		// below looks up views that exist only in its own layout.
		int itemType = items.get(position).type;

		switch (itemType) {
		case 0: // 标题
			bindTitle(holder, items.get(position));
			break;
		case 1: // 分类行
			bindCategoryLines(holder, items.get(position));
			break;
		case 2: // 广告
			bindBanner(holder, items.get(position));
			break;

		default:
			break;
		}
	}

	private void bindBanner(
			RecyclerView.ViewHolder holder,
			CategoryItem categoryItem) {
		// The banner layout's root view is itself the image, so itemView is cast to it directly.
		SimpleDraweeView img = (SimpleDraweeView) holder.itemView;
		img.setImageURI(categoryItem.iconUrl);
		// The item is stored on the view and read back in the listener, so a recycled holder
		// always acts on the item it was last bound to.
		img.setTag(categoryItem);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CategoryItem categoryItem = (CategoryItem) v.getTag();
				// An empty linkUrl falls back to linkCode as the navigation target; linkType must
				// be a decimal integer string, or parseInt throws NumberFormatException.
				if (TextUtils.isEmpty(categoryItem.linkUrl)) {
					LinkNavigator.startActivityByLinkType(context,
							Integer.parseInt(categoryItem.linkType),
							categoryItem.linkCode);
				} else {
					LinkNavigator.startActivityByLinkType(context,
							Integer.parseInt(categoryItem.linkType),
							categoryItem.linkUrl);
				}

				// 二级分类标签广告上报
				EPlus ePlus = EPlusTracker.createCategoryHomeEvent(
						"ygm.category.home.recommend.advertisement.click")
						.setYgm_action_type(
								"1")
						.setYgm_action_referrer(categoryItem.iconId);

				// The banner's iconId is sent both as the referrer and as the ad id.
				ePlus.setYgm_action_ad_id(categoryItem.iconId);

				EPlusTracker.trackAndSend(ePlus);

			}

		});
	}

	private void bindCategoryLines(
			RecyclerView.ViewHolder holder,
			CategoryItem categoryItems) {

		// Each of the three tile slots is filled only when the child at its index exists and is
		// not null.
		if (categoryItems != null && categoryItems.children != null) {

			// Slot 1 shows children[0]: its picture, its name, and a click target that carries the
			// child itself as the tag.
			if (categoryItems.children.size() > 0
					&& categoryItems.children.get(0) != null) {
				SimpleDraweeView child_1 = (SimpleDraweeView) holder.itemView
						.findViewById(R.id.categoryline_section1_pic);

				TextView child_1_title = (TextView) holder.itemView
						.findViewById(R.id.categoryline_section1_title);

				child_1.setImageURI(categoryItems.children.get(0)
						.getPictureUrl());
				child_1_title
						.setText(categoryItems.children.get(0).CategoryName);

				holder.itemView.findViewById(R.id.categoryline_section1).setTag(
						categoryItems.children.get(0));

				holder.itemView.findViewById(R.id.categoryline_section1)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The child is read from the tag, so this listener opens whichever
								// child was last bound to the section.
								ECategoryChild category = (ECategoryChild) v
										.getTag();

								// 打开商品列表
								CategoryResultAndSearchResultActivity
										.startWithCategory(context,
												category.CategoryId);

								// 二级分类互动上报
								EPlus ePlus = EPlusTracker
										.createCategoryHomeEvent(
												"ygm.category.home.tab.click")
										.setYgm_action_type(
												"1")
										.setYgm_action_referrer(
												category.getCategoryId())
										.setYgm_action_tag(highCategoryId);

								// The clicked child's id is sent as both the referrer and the
								// category id, with highCategoryId as both the tag and the high
								// id.
								ePlus.setYgm_action_category_id(category
										.getCategoryId());
								ePlus.setYgm_action_category_highid(highCategoryId);
								EPlusTracker.trackAndSend(ePlus);

							}
						});
			}

			// A row with two children, e.g. a list of size 2, fills slots 1 and 2, and the else
			// branch below clears slot 3.
			if (categoryItems.children.size() > 1
					&& categoryItems.children.get(1) != null) {
				SimpleDraweeView child_2 = (SimpleDraweeView) holder.itemView
						.findViewById(R.id.categoryline_section2_pic);

				TextView child_2_title = (TextView) holder.itemView
						.findViewById(R.id.categoryline_section2_title);

				child_2.setImageURI(categoryItems.children.get(1)
						.getPictureUrl());
				child_2_title
						.setText(categoryItems.children.get(1).CategoryName);

				holder.itemView.findViewById(R.id.categoryline_section2).setTag(
						categoryItems.children.get(1));

				holder.itemView.findViewById(R.id.categoryline_section2)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ECategoryChild category = (ECategoryChild) v
										.getTag();

								// 打开商品列表
								CategoryResultAndSearchResultActivity
										.startWithCategory(context,
												category.CategoryId);

								// 二级分类互动上报
								EPlus ePlus = EPlusTracker
										.createCategoryHomeEvent(
												"ygm.category.home.tab.click")
										.setYgm_action_type(
												"1")
										.setYgm_action_referrer(
												category.getCategoryId())
										.setYgm_action_tag(highCategoryId);

								ePlus.setYgm_action_category_id(category
										.getCategoryId());
								ePlus.setYgm_action_category_highid(highCategoryId);
								EPlusTracker.trackAndSend(ePlus);

							}
						});
			} else {
				((SimpleDraweeView) holder.itemView.findViewById(R.id.categoryline_section2_pic)).setImageURI((String) null);
				((TextView) holder.itemView.findViewById(R.id.categoryline_section2_title)).setText("");
				// Holders are reused, so an empty slot drops the previous row's picture, title,
				// tag and click handler, leaving a blank tile that opens nothing.
				holder.itemView.findViewById(R.id.categoryline_section2).setTag(null);
				holder.itemView.findViewById(R.id.categoryline_section2).setOnClickListener(null);
			}

			if (categoryItems.children.size() > 2
					&& categoryItems.children.get(2) != null) {
				SimpleDraweeView child_3 = (SimpleDraweeView) holder.itemView
						.findViewById(R.id.categoryline_section3_pic);

				TextView child_3_title = (TextView) holder.itemView
						.findViewById(R.id.categoryline_section3_title);

				child_3.setImageURI(categoryItems.children.get(2)
						.getPictureUrl());
				child_3_title
						.setText(categoryItems.children.get(2).CategoryName);

				holder.itemView.findViewById(R.id.categoryline_section3).setTag(
						categoryItems.children.get(2));

				holder.itemView.findViewById(R.id.categoryline_section3)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ECategoryChild category = (ECategoryChild) v
										.getTag();
								// 打开商品列表
								CategoryResultAndSearchResultActivity
										.startWithCategory(context,
												category.CategoryId);

								// 二级分类互动上报
								EPlus ePlus = EPlusTracker
										.createCategoryHomeEvent(
												"ygm.category.home.tab.click")
										.setYgm_action_type(
												"1")
										.setYgm_action_referrer(
												category.getCategoryId())
										.setYgm_action_tag(highCategoryId);

								ePlus.setYgm_action_category_id(category
										.getCategoryId());
								ePlus.setYgm_action_category_highid(highCategoryId);
								EPlusTracker.trackAndSend(ePlus);

							}
						});
			} else {
				((SimpleDraweeView) holder.itemView.findViewById(R.id.categoryline_section3_pic)).setImageURI((String) null);
				((TextView) holder.itemView.findViewById(R.id.categoryline_section3_title)).setText("");
				// Slot 3 is cleared the same way for rows whose children list has size 1 or 2.
				holder.itemView.findViewById(R.id.categoryline_section3).setTag(null);
				holder.itemView.findViewById(R.id.categoryline_section3).setOnClickListener(null);
			}
		}

	}

	private void bindTitle(RecyclerView.ViewHolder holder,
			CategoryItem categoryItem) {
		((TextView) holder.itemView.findViewById(R.id.layout_category_title))
				.setText(categoryItem.title);
	}

	@Override
	public int getItemCount() {
		// There is one adapter position per CategoryItem; the children of a line are bound inside
		// that line's single position.
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// RecyclerView reuses a holder only between positions that share this type.
		return items.get(position).type;
	}

	private View inflateItem(Context ctx, ViewGroup parent,
			int type) {

		// Only types 0, 1 and 2 map to a layout. The parent is passed with attachToRoot false, so
		// the row gets the parent's layout params without being added; RecyclerView attaches it
		// itself.
		int layoutId = 0;
		switch (type) {
		case 0:
			layoutId = R.layout.layout_categorybasetitle;
			break;
		case 1:
			layoutId = R.layout.layout_categorybaseline;
			break;
		case 2:
			layoutId = R.layout.layout_categorybanner;
			break;

		default:
			break;
		}

		return LayoutInflater.from(ctx).inflate(layoutId, parent, false);

	}

}
