/*
 * Binds a list of Commodity objects to recommendation rows, each with a picture, a name, a styled
 * current price, a struck-through original price and an add-to-cart button. Row views are recycled
 * through a ViewHolder kept in the view's tag, so every field is set again on each bind. Tapping
 * the button adds one unit to the CartManager singleton and then passes the commodity id to the
 * optional listener. setCartButtonHidden only affects rows bound after it is called.
 */
package com.norterix.app.cartfour;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.model.Commodity;
import com.norterix.utils.CartManager;
import com.norterix.utils.LogUtils;
import com.norterix.utils.PriceFormatter;

import java.util.ArrayList;

public class GuessYouLikeAdapter extends BaseAdapter
{
	public interface OnAddToCartListener
	{
		void onAddToCart(String id);
	}

	private Context context;

	/**
	 * Held by reference, not copied, so changes to the caller's list show after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<Commodity> commodities;

	private OnAddToCartListener listener;

	private boolean cartButtonHidden = false;

	public GuessYouLikeAdapter(ArrayList<Commodity> commodities, Context context, OnAddToCartListener listener)
	{
		this.commodities = commodities;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return commodities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return commodities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		if (convertView == null)
		{
			// Inflated without a parent, so the inflater does not apply the item layout's root
			// layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_guess_commodity, null);
			holder = new ViewHolder();
			holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.item_cart_guess_pic);
			holder.name = (TextView) convertView.findViewById(R.id.item_cart_guess_gooods_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_cart_guess_now_price);
			holder.cartButton = (ImageView) convertView.findViewById(R.id.item_cart_guess_goods_cartbtn);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.item_cart_marketprice_text);
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.picture.setImageURI(commodities.get(position).getSmallPic());
		holder.name.setText(commodities.get(position).getCommodityName());

		String Newprice = "" + PriceFormatter.format(commodities.get(position).getCommodityPrice());
		SpannableStringBuilder ss = new SpannableStringBuilder();
		ss.append(Newprice);
		// The first character gets CartRMBTextStyle, the middle gets CartPriceTextStyle, and the
		// last three characters get CartRMBTextStyle again. For a seven-character string the spans
		// cover 0–1, 1–4 and 4–7. A string shorter than four characters makes the middle span end
		// before it starts, and setSpan throws.
		ss.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle), 1, Newprice.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), Newprice.length() - 3, Newprice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.price.setText(ss);


		if (cartButtonHidden)
		{
			holder.cartButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			// The id travels in the button's tag, so the listener receives the id of the row the
			// button was last bound to.
			holder.cartButton.setTag(commodities.get(position).getCommodityId());
			holder.cartButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LogUtils.log("Tam GuessYouLikeAdapter ：", "猜你喜欢加入购物车动作！");
					// Adds a quantity of 1; the price string must parse as a float or the click
					// throws.
					CartManager.getInstance().addCommodity(commodities.get(position).getCommodityId(), 1,
							Float.parseFloat(commodities.get(position).getCommodityPrice()),
							commodities.get(position).getMaxLimitCount(),
							commodities.get(position).getCommodityCode(),
							commodities.get(position).getCategoryName());

					if (listener != null)
					{
						listener.onAddToCart((String) v.getTag());
					}
				}
			});
		}

		holder.marketPrice.setText(commodities.get(position).getOriginalPrice() + "");

		if (holder.marketPrice.getPaint() != null)
		{
			// OR-ing the flag keeps the other paint flags and makes repeating it on every bind
			// harmless.
			holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Only the exact string "1" picks the first colour; anything else, including null, picks
		// the other resource. The text stays laid out either way.
		if (TextUtils.equals(commodities.get(position).getShowOriginalPrice(), "1"))
		{
			applyPriceColor(holder.marketPrice, R.color.ebox_commodity_marketprice_color);
		}
		else
		{
			applyPriceColor(holder.marketPrice, R.color.ebox_commodity_marketprice_color_invisible);
		}
		return convertView;
	}

	public void setCartButtonHidden(boolean cartButtonHidden)
	{
		this.cartButtonHidden = cartButtonHidden;
	}

	class ViewHolder
	{
		public SimpleDraweeView picture;

		public TextView name;

		public TextView price;

		public ImageView cartButton;

		public TextView marketPrice;

	}

	private void applyPriceColor(TextView tv, int color)
	{
		if (tv != null)
		{
			Context ctx = tv.getContext();
			if (ctx != null)
			{
				tv.setTextColor(ColorUtils.getColor(ctx.getResources(), color));
			}
		}
	}

}
