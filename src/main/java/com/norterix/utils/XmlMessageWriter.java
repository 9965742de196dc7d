/*
 * Builds the XML request message the app sends: a Message root holding a Head of request metadata
 * and a Body whose contents depend on the runtime type of the object passed in. serialize opens
 * the document and lets the RequestHead write its ordered key/value fields. It then dispatches to
 * writeOrderDetail, writeOrderInfo or writeExchangeApply, and writeOrderInfo in turn calls
 * writeComboInfos, writeMemberGroups and writeCommodities for nested lists. The head is created
 * once per writer from values read from the Session singleton, so callers adjust it through
 * getHead() before calling serialize. Every helper writes into the same XmlSerializer in sequence,
 * so the element order in the output is exactly the order of the calls.
 */
package com.norterix.utils;

import android.util.Xml;

import com.norterix.entity.Session;
import com.norterix.entity.model.ComboInfo;
import com.norterix.entity.model.Commodity;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EMemberGroup;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EProduct;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * The only state that lasts between calls is the head: one RequestHead per writer, reused by every
 * serialize call. A writer reused across requests therefore keeps the PostTime and Session values
 * captured when it was built, plus any setter changes made since.
 */
public class XmlMessageWriter
{ 
	/**
	 * Built together with the writer. RequestHead is an inner class, so it needs this outer
	 * instance, and its constructor reads the Session singleton and may update the session token.
	 */
	private RequestHead head = new RequestHead();
	
	/**
	 * Returns the live head rather than a copy, so setApiCode, setMethod and the other setters
	 * called on it change what the next serialize writes.
	 */
	public RequestHead getHead()
	{
		return head;
	}

	//序列化为Message报文，返回xml字符串
	public String serialize(Object obj)
	{
		// A fresh serializer and StringWriter per call keep calls independent. The result is the
		// whole document as a string, or null if any step fails.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try
		{
			// All output goes into the in-memory writer, and nothing is returned until the final
			// toString.
			serializer.setOutput(writer);

			// <Message>
			serializer.startDocument("utf-8", true);
			// startDocument above writes the XML declaration with utf-8 and standalone set to
			// true. Message is the single root, and Head must come before Body because elements
			// are emitted in call order.
			serializer.startTag("", "Message");

			// <Head>
			this.getHead().writeHead(serializer);

			// <Body>
			serializer.startTag("", "Body");
			// Dispatch is by runtime type, checked in this order. An object of any other type, or
			// null, matches no branch and yields an empty Body element rather than an error.
			if (obj instanceof EOrderDetail)
			{
				this.writeOrderDetail(serializer, (EOrderDetail) obj);
			}
			else if (obj instanceof EOrderInfo)
			{
				this.writeOrderInfo(serializer, (EOrderInfo) obj);
			}
			else if (obj instanceof EExchangeApply)
			{
				
				this.writeExchangeApply(serializer, (EExchangeApply) obj);
			}

			// Body and Message are closed explicitly, and endDocument then lets the serializer
			// finish writing into the StringWriter.
			serializer.endTag("", "Body");

			// </Body>
			// </Message>
			serializer.endTag("", "Message");
			serializer.endDocument();
		}
		catch (IllegalArgumentException e)
		{
			// Each failure path prints the stack trace and returns null, so callers must treat
			// null as a failed serialization. The last catch of Exception also covers runtime
			// errors such as a NullPointerException thrown by a getter inside any write method.
			e.printStackTrace();
			return null;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

		// Reached only when every step succeeded. For an EOrderInfo the string is the XML
		// declaration followed by a Message element containing Head and then Body.
		return writer.toString();
	}


	//订单详情添加XML字段信息
	private void writeOrderDetail(XmlSerializer serializer, EOrderDetail od)
			throws IOException
	{
		
		// 配送信息
		if(od.getAdd() != null ){
			// The whole ConsigneeInfo block is skipped when getAdd() is null. When it is present,
			// all nine children are always written, and a null field becomes an empty element, so
			// the block has a fixed shape.
			serializer.startTag("", "ConsigneeInfo");
			serializer.startTag("", "Consignee");
			serializer.text(((null==od.getAdd().getConsignee())?"":od.getAdd().getConsignee()));
			serializer.endTag("", "Consignee");
			
			//收货人联系方式
			serializer.startTag("", "ConsigneeMobile");
			serializer.text(((null==od.getAdd().getConsigneeMobile())?"":od.getAdd().getConsigneeMobile()));
			serializer.endTag("", "ConsigneeMobile");
			
			//收货人地址
			serializer.startTag("", "ConsigneeAddress");
			serializer.text(((null==od.getAdd().getConsigneeAddress())?"":od.getAdd().getConsigneeAddress()));
			serializer.endTag("", "ConsigneeAddress");
			
			//收货人类型
			serializer.startTag("", "ConsigneeType");
			serializer.text(((null==od.getAdd().getConsigneeType())?"":od.getAdd().getConsigneeType()));
			serializer.endTag("", "ConsigneeType");
			
			//区县名称
			serializer.startTag("", "DistrictName");
			// DistrictName is filled from getRegion and DistrictId from getRegionId, so the
			// element names differ from the getter names.
			serializer.text(((null==od.getAdd().getRegion())?"":od.getAdd().getRegion()));
			serializer.endTag("", "DistrictName");
			
			//区县Id
			serializer.startTag("", "DistrictId");
			serializer.text(((null==od.getAdd().getRegionId())?"":od.getAdd().getRegionId()));
			serializer.endTag("", "DistrictId");
			
			//收货地址id
			serializer.startTag("", "ConsigneeId");
			serializer.text(((null==od.getAdd().getConsigneeId())?"":od.getAdd().getConsigneeId()));
			serializer.endTag("", "ConsigneeId");
			
			//所属城市id
			serializer.startTag("", "AreaId");
			serializer.text(((null==od.getAdd().getAreaId())?"":od.getAdd().getAreaId()));
			serializer.endTag("", "AreaId");
			
			//完整地址
			serializer.startTag("", "FullAddress");
			// FullAddress is filled from getConsigneeAddress, the same value used for
			// ConsigneeAddress above, so both elements carry identical text.
			serializer.text(((null==od.getAdd().getConsigneeAddress())?"":od.getAdd().getConsigneeAddress()));
			serializer.endTag("", "FullAddress");
			serializer.endTag("", "ConsigneeInfo");
		}		

		// 订单id
		if(od.getOrderId()!=null && !od.getOrderId().equals("")){
			// OrderId, DeliveryDate and Cycle are left out entirely when null or empty, so an
			// empty string never reaches the output for these three.
			serializer.startTag("", "OrderId");
			serializer.text(od.getOrderId());
			serializer.endTag("", "OrderId");
		}
		
		//期望送货日期
		if(od.getDeliveryDate()!=null && !od.getDeliveryDate().equals("")){
			serializer.startTag("", "DeliveryDate");
			serializer.text(od.getDeliveryDate());
			serializer.endTag("", "DeliveryDate");}
		
		//配送周期
		if(od.getCycle()!=null && !od.getCycle().equals("")){
			serializer.startTag("", "Cycle");
			serializer.text(od.getCycle());
			serializer.endTag("", "Cycle");}
		
		//订单备注
		if(od.getWebRemark()!=null){
			// WebRemark and IsReloadAddress are checked only for null. An empty string still
			// produces an empty element, unlike the three fields above.
			serializer.startTag("", "WebRemark");
			serializer.text(od.getWebRemark());
			serializer.endTag("", "WebRemark");}
		
		//是否重新选择地址
		if(od.getIsReloadAddress()!=null){
			serializer.startTag("", "IsReloadAddress");
			serializer.text(od.getIsReloadAddress());
			serializer.endTag("", "IsReloadAddress");}
		
		
	}

	/**
	 * Writes the exchange request as a flat run of elements in a set order, followed by a
	 * Commoditys list. No field here has a null fallback: each getter's value is passed to text as
	 * returned.
	 */
	public void writeExchangeApply(XmlSerializer serializer, EExchangeApply ea)
			 throws IOException{

		serializer.startTag("", "BackOrderId");
		serializer.text(ea.getBackOrderId());
		serializer.endTag("", "BackOrderId");

		serializer.startTag("", "OrderId");
		serializer.text(ea.getOrderId());
		serializer.endTag("", "OrderId");

		serializer.startTag("", "SerialNumber");
		serializer.text(ea.getSerialNumber());
		serializer.endTag("", "SerialNumber");

		serializer.startTag("", "TotalPrice");
		serializer.text(ea.getTotalPrice());
		serializer.endTag("", "TotalPrice");

		serializer.startTag("", "DeliveryDate");
		serializer.text(ea.getDeliveryDate());
		serializer.endTag("", "DeliveryDate");

		serializer.startTag("", "OrderCreateTime");
		serializer.text(ea.getOrderCreateTime());
		serializer.endTag("", "OrderCreateTime");

		serializer.startTag("", "Type");
		serializer.text(ea.getType());
		serializer.endTag("", "Type");

		serializer.startTag("", "State");
		serializer.text(ea.getState());
		serializer.endTag("", "State");

		serializer.startTag("", "ReasonId");
		serializer.text(ea.getReasonId());
		serializer.endTag("", "ReasonId");

		serializer.startTag("", "QuestionId");
		serializer.text(ea.getQuestionId());
		serializer.endTag("", "QuestionId");

		serializer.startTag("", "Answer");
		serializer.text(ea.getAnswer());
		serializer.endTag("", "Answer");

		serializer.startTag("", "PictureIdOne");
		serializer.text(ea.getPictureIdOne());
		serializer.endTag("", "PictureIdOne");

		serializer.startTag("", "PictureUrlOne");
		serializer.text(ea.getPictureUrlOne());
		serializer.endTag("", "PictureUrlOne");

		serializer.startTag("", "PictureIdTwo");
		serializer.text(ea.getPictureIdTwo());
		serializer.endTag("", "PictureIdTwo");

		serializer.startTag("", "PictureUrlTwo");
		serializer.text(ea.getPictureUrlTwo());
		serializer.endTag("", "PictureUrlTwo");

		
		serializer.startTag("", "PictureIdThree");
		serializer.text(ea.getPictureIdThree());
		serializer.endTag("", "PictureIdThree");

		// The element is named PictureIdUrlThree, matching its getter, whereas its two siblings
		// use PictureUrlOne and PictureUrlTwo. Renaming it changes the output.
		serializer.startTag("", "PictureIdUrlThree");
		serializer.text(ea.getPictureIdUrlThree());
		serializer.endTag("", "PictureIdUrlThree");

		serializer.startTag("", "Description");
		serializer.text(ea.getDescription());
		serializer.endTag("", "Description");
		
		serializer.startTag("", "Consignee");
		serializer.text(ea.getConsignee());
		serializer.endTag("", "Consignee");
		
		serializer.startTag("", "ConsigneeMobile");
		serializer.text(ea.getConsigneeMobile());
		serializer.endTag("", "ConsigneeMobile");
		
		serializer.startTag("", "AreaId");
		serializer.text(ea.getAreaId());
		serializer.endTag("", "AreaId");
		
		serializer.startTag("", "DistrictId");
		serializer.text(ea.getDistrictId());
		serializer.endTag("", "DistrictId");
		
		serializer.startTag("", "ConsigneeAddress");
		serializer.text(ea.getConsigneeAddress());
		serializer.endTag("", "ConsigneeAddress");
		
		serializer.startTag("", "Source");
		serializer.text(ea.getSource());
		serializer.endTag("", "Source");

		// The Commoditys wrapper is always written, so an empty list gives an empty Commoditys
		// element. getCommoditys() is called again on every pass, and a null list raises an
		// exception that serialize turns into a null result.
		serializer.startTag("", "Commoditys");
		for (int i = 0; i < ea.getCommoditys().size(); i++)
		{
			serializer.startTag("", "Commodity");			
			
			//退换货明细ID
			serializer.startTag("", "BackOrderDetailsId");
			serializer.text(ea.getCommoditys().get(i).getBackOrderDetailsId());
			serializer.endTag("", "BackOrderDetailsId");

			serializer.startTag("", "BackOrderId");
			serializer.text(ea.getCommoditys().get(i).getBackOrderId());
			serializer.endTag("", "BackOrderId");

			serializer.startTag("", "CommodityId");
			serializer.text(ea.getCommoditys().get(i).getCommodityId());
			serializer.endTag("", "CommodityId");
			
			serializer.startTag("", "CommodityName");
			serializer.text(ea.getCommoditys().get(i).getCommodityName());
			serializer.endTag("", "CommodityName");
			
			serializer.startTag("", "PictureUrl");
			serializer.text(ea.getCommoditys().get(i).getPictureUrl());
			serializer.endTag("", "PictureUrl");
			
			serializer.startTag("", "Price");
			// Concatenating with an empty string turns whatever getPrice and getAmount return into
			// text, so these two need no separate conversion.
			serializer.text(""+ea.getCommoditys().get(i).getPrice());
			serializer.endTag("", "Price");
			
			serializer.startTag("", "Amount");
			serializer.text(""+ea.getCommoditys().get(i).getAmount());
			serializer.endTag("", "Amount");
		
			serializer.endTag("", "Commodity");  
		}
		serializer.endTag("", "Commoditys");
	}

	/**
	 * Writes the checkout body in a fixed element order. Optional sections are skipped when their
	 * source is null or empty. DeliveryDate, Cycle, OrderSource, TotalPrice, WebRemark,
	 * IsOpenGoldMember, CycleText and PayAmount are always written.
	 */
	public void writeOrderInfo(XmlSerializer serializer, EOrderInfo order)
			 throws IOException{

		//配送信息

		if (order.getConsigneeInfo() != null)
		{
			// Inside ConsigneeInfo only AreaId and DistrictId fall back to an empty string on
			// null. ConsigneeId, Consignee, ConsigneeMobile and FullAddress pass their values
			// straight to text.
			serializer.startTag("", "ConsigneeInfo");
			
			//收货地址id
			serializer.startTag("", "ConsigneeId");
			serializer.text(order.getConsigneeInfo().getConsigneeId());
			serializer.endTag("", "ConsigneeId");
			
			//收货人
			serializer.startTag("", "Consignee");
			serializer.text(order.getConsigneeInfo().getConsignee());
			serializer.endTag("", "Consignee");
			
			//收货人联系方式
			serializer.startTag("", "ConsigneeMobile");
			serializer.text(order.getConsigneeInfo().getConsigneeMobile());
			serializer.endTag("", "ConsigneeMobile");
			
			//所属城市id
			serializer.startTag("", "AreaId");
			serializer.text(((null==order.getConsigneeInfo().getAreaId())?"":order.getConsigneeInfo().getAreaId()));
			serializer.endTag("", "AreaId");
			
			//区县Id
			serializer.startTag("", "DistrictId");
			// DistrictId is read from getRegionId, not from a getter of the same name.
			serializer.text(((null==order.getConsigneeInfo().getRegionId())?"":order.getConsigneeInfo().getRegionId()));
			serializer.endTag("", "DistrictId");
			
			//完整地址
			serializer.startTag("", "FullAddress");
			serializer.text(order.getConsigneeInfo().getFullAddress());
			serializer.endTag("", "FullAddress");
			
			serializer.endTag("", "ConsigneeInfo");
		}
		 
		// writeComboInfos opens its own ComboInfos wrapper, so it is only called with a non-null,
		// non-empty list and no ComboInfos element appears otherwise.
		if(order.getComboInfos() != null && order.getComboInfos().size()>0){
			writeComboInfos(serializer,order.getComboInfos());
		}
		
		// 订单id
		if(order.getOrderId()!=null){
			serializer.startTag("", "OrderId");
			serializer.text(order.getOrderId());
			serializer.endTag("", "OrderId");
		}
		
		//是否不使用优惠券
		if(order.getIsNotUserCoupon()!=null){
			serializer.startTag("", "IsNotUserCoupon");
			serializer.text(order.getIsNotUserCoupon());
			serializer.endTag("", "IsNotUserCoupon");
		}
		
		//是否显示价格
		if(order.isIsDisplyPrice()!=null){
			serializer.startTag("", "IsDisplyPrice");
			serializer.text(order.isIsDisplyPrice());
			serializer.endTag("", "IsDisplyPrice");
		}
		
		//支付密码
		if(order.getPayPwd() != null){
			serializer.startTag("", "PayPwd");
			serializer.text(order.getPayPwd());
			serializer.endTag("", "PayPwd");
		}
		
		// 生务卡生成信息
		if(order.getOrderCardInfo()!=null){
			// When present, OrderCardInfo always carries all seven children. Text fields default
			// to empty, and the boolean isIsNeedCard is mapped to 1 for true and 0 for false.
			serializer.startTag("", "OrderCardInfo");
				//送礼人
				serializer.startTag("", "Giver");
				serializer.text(((null==order.getOrderCardInfo().getGiver())?"":order.getOrderCardInfo().getGiver()));
				serializer.endTag("", "Giver");
				
				//是否需要生务卡
				serializer.startTag("", "IsNeedCard");
				serializer.text(order.getOrderCardInfo().isIsNeedCard()?"1":"0");
				serializer.endTag("", "IsNeedCard");
				
				//生务卡ID
				serializer.startTag("", "OrderCardInfoId");
				serializer.text(((null==order.getOrderCardInfo().getOrderCardInfoId())?"":order.getOrderCardInfo().getOrderCardInfoId()));
				serializer.endTag("", "OrderCardInfoId");
			    
				//订单Id
				serializer.startTag("", "OrderId");
				serializer.text(((null==order.getOrderCardInfo().getOrderId())?"":order.getOrderCardInfo().getOrderId()));
				serializer.endTag("", "OrderId");
				
				//收礼人
				serializer.startTag("", "RecipientName");
				serializer.text(((null==order.getOrderCardInfo().getRecipientName())?"":order.getOrderCardInfo().getRecipientName()));
				serializer.endTag("", "RecipientName");
				
				//应用场景
				serializer.startTag("", "Type");
				// Type is turned into text by concatenation with an empty string, so it needs no
				// null fallback of its own.
				serializer.text(""+order.getOrderCardInfo().getType());
				serializer.endTag("", "Type");
				
				//贺卡语句
				serializer.startTag("", "Wishes");
				serializer.text(((null==order.getOrderCardInfo().getWishes())?"":order.getOrderCardInfo().getWishes()));
				serializer.endTag("", "Wishes");
				
			
			serializer.endTag("", "OrderCardInfo");
		}
		 
		//促销组
	 	if(order.getPromotionGroups() != null && order.getPromotionGroups().size() > 0)
		{
		 	// Each promotion group is written with GroupType, its PromotionalTexts, IsUsingCoupon
		 	// and its Commoditys. The PromotionalTexts and Commoditys wrappers are always written
		 	// and are empty when the array or list has no entries.
		 	serializer.startTag("", "PromotionGroups");
		 	
		 	//循环取促销组
			for (int i = 0; i < order.getPromotionGroups().size(); i++)
			{
				serializer.startTag("", "PromotionGroup");
				
				//促销组类型
				serializer.startTag("", "GroupType");
				serializer.text(((order.getPromotionGroups().get(i).getGroupType()==null)?"":order.getPromotionGroups().get(i).getGroupType()));
				serializer.endTag("", "GroupType");
				
				//文案集合
				serializer.startTag("", "PromotionalTexts");
				// getPromotionalTexts() returns an array rather than a list, so its length drives
				// the loop. Null entries are written as empty PromotionalText elements.
				for (int j = 0; j < order.getPromotionGroups().get(i).getPromotionalTexts().length; j++)
				{
					serializer.startTag("", "PromotionalText");
					serializer.text(((order.getPromotionGroups().get(i).getPromotionalTexts()[j]==null)?("")
							:order.getPromotionGroups().get(i).getPromotionalTexts()[j]));
					serializer.endTag("", "PromotionalText");
				}
				serializer.endTag("", "PromotionalTexts");
				
				//优惠券状态
				serializer.startTag("", "IsUsingCoupon");
				serializer.text(((order.getPromotionGroups().get(i).getIsUsingCoupon()==null)?"":order.getPromotionGroups().get(i).getIsUsingCoupon()));
				serializer.endTag("", "IsUsingCoupon");
				
				 //选中的商品
				serializer.startTag("", "Commoditys");				
				for (int k = 0; k < order.getPromotionGroups().get(i).getCommoditys().size(); k++)
				{
					serializer.startTag("", "Commodity");
					
					//商品ID
					serializer.startTag("", "CommodityId");
					serializer.text(((order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityId()==null)?
							(""):order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityId()));
					serializer.endTag("", "CommodityId");
					
					//商品名称
					serializer.startTag("", "CommodityName");
					serializer.text(((order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityName()==null)?
							(""):order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityName()));
					serializer.endTag("", "CommodityName");
					
					//商品数量
					serializer.startTag("", "CommodityAmount");
					// CommodityAmount is passed to text as returned, without the empty-string
					// fallback the neighbouring fields use.
					serializer.text(order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityAmount());
					serializer.endTag("", "CommodityAmount");
					
				 //商品价格
					serializer.startTag("", "CommodityPrice");
					// A null price gives an empty element; otherwise String.valueOf converts it to
					// text.
					serializer.text((order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityPrice()==null)?"":String.valueOf(order.getPromotionGroups().get(i).getCommoditys().get(k).getCommodityPrice()));
					serializer.endTag("", "CommodityPrice");
				  
					//商品图片
					serializer.startTag("", "SmallPic");
					serializer.text(((order.getPromotionGroups().get(i).getCommoditys().get(k).getSmallPic()==null)?"":order.getPromotionGroups().get(i).getCommoditys().get(k).getSmallPic()));
					serializer.endTag("", "SmallPic");
					//商品描述
					serializer.startTag("", "Description");
					serializer.text(((order.getPromotionGroups().get(i).getCommoditys().get(k).getDescription()==null)?"":order.getPromotionGroups().get(i).getCommoditys().get(k).getDescription()));
					serializer.endTag("", "Description");
					//商品能否选择
					serializer.startTag("", "CanSelect");
					// CanSelect is reduced to exactly 1 or 0. Only the string 1 gives 1; null, 0
					// or any other text, for example true, gives 0.
					serializer.text((order.getPromotionGroups().get(i).getCommoditys().get(k).getCanSelect()==null)?"0":(order.getPromotionGroups().get(i).getCommoditys().get(k).getCanSelect().equals("1")?"1":"0"));
					serializer.endTag("", "CanSelect");
					//商品是否选中
					serializer.startTag("", "Selected");
					// Selected follows the same rule as CanSelect, so the output is always 1 or 0.
					serializer.text((((order.getPromotionGroups().get(i).getCommoditys().get(k).getSelected()==null)?"0":(order.getPromotionGroups().get(i).getCommoditys().get(k).getSelected().equals("1")?"1":"0"))));
					serializer.endTag("", "Selected");
					//商品行为
					serializer.startTag("", "Action");
					serializer.text(""+order.getPromotionGroups().get(i).getCommoditys().get(k).getAction());
					serializer.endTag("", "Action");
					
					serializer.startTag("", "IsGiftCommodity");
					// Action here and IsGiftCommodity below are converted by concatenation with an
					// empty string.
					serializer.text(""+order.getPromotionGroups().get(i).getCommoditys().get(k).getIsGiftCommodity());
					serializer.endTag("", "IsGiftCommodity");
					
					serializer.endTag("", "Commodity");
				} 
				
				serializer.endTag("", "Commoditys");
				serializer.endTag("", "PromotionGroup");
			}

			serializer.endTag("", "PromotionGroups");
		}
		
		//被推荐人ID
		if(order.getPostBackId()!=null) {
			serializer.startTag("", "PostBackId");
			serializer.text(order.getPostBackId());
			serializer.endTag("", "PostBackId");
		}
		
		//期望送货日期
		serializer.startTag("", "DeliveryDate");
		// DeliveryDate is always present and is empty when the order has none.
		serializer.text(((null==order.getDeliveryDate())?"":order.getDeliveryDate()));
		serializer.endTag("", "DeliveryDate");
		
		//配送周期
		
		serializer.startTag("", "Cycle");
		// Cycle defaults to 1 when the order has none, so a null cycle is never sent as an empty
		// element.
		serializer.text(((null==order.getCycle())?"1":order.getCycle()));
		serializer.endTag("", "Cycle");
		
		//订单来源
		serializer.startTag("", "OrderSource");
		// OrderSource is a fixed literal and is not taken from the order.
		serializer.text("72");
		serializer.endTag("", "OrderSource");
		
		//商品总价
		serializer.startTag("", "TotalPrice");
		serializer.text(((null==order.getTotalPrice())?"":order.getTotalPrice()));
		serializer.endTag("", "TotalPrice");
		
		//运费
		if(order.getFreight()!=null){
			serializer.startTag("", "Freight");
			serializer.text(order.getFreight());
			serializer.endTag("", "Freight");
		}
		
		//摘要
		if(order.getDigest()!=null){
			serializer.startTag("", "Digest");
			serializer.text(order.getDigest());
			serializer.endTag("", "Digest");
		}
		
		//顾客消费状态
		if(order.getFriendlyState()!= null && !order.getFriendlyState().equals("")){
			// FriendlyState is skipped when null or empty.
			serializer.startTag("", "FriendlyState");
			serializer.text(order.getFriendlyState());
			serializer.endTag("", "FriendlyState");
		}
		
		//优惠券
		if(order.getCoupon() != null){
			// A single chosen coupon goes in Coupon. The CouponList below repeats the same three
			// children for each entry inside a CouponList wrapper, so both shapes can appear in
			// one body.
			serializer.startTag("", "Coupon");
			//优惠券类型 
			serializer.startTag("", "CouponKind");
			serializer.text(((null==order.getCoupon().getCouponKind())?"":order.getCoupon().getCouponKind()));
			serializer.endTag("", "CouponKind");
			           
			//优惠券Code
			serializer.startTag("", "CouponCode");
			serializer.text(((null==order.getCoupon().getCouponCode())?"":order.getCoupon().getCouponCode()));
			serializer.endTag("", "CouponCode");
			
			//优惠券适用商品的集合
			serializer.startTag("", "SelectCommodityIds");
			// SelectCommodityIds is filled from getSelectId.
			serializer.text(((null==order.getCoupon().getSelectId())?"":order.getCoupon().getSelectId()));
			serializer.endTag("", "SelectCommodityIds");
			
			serializer.endTag("", "Coupon");
		}
		
		//优惠券集合
		if(order.getCouponList()!= null && order.getCouponList().size()>0 )
		{
			serializer.startTag("", "CouponList");
			
			for (ECoupon coupon : order.getCouponList())
			{
				serializer.startTag("", "Coupon");
				
				//优惠券类型
				serializer.startTag("", "CouponKind");
				serializer.text((null == coupon.getCouponKind())?"":coupon.getCouponKind());
				serializer.endTag("", "CouponKind");
				
				//优惠券Code
				serializer.startTag("", "CouponCode");
				serializer.text((null == coupon.getCouponCode())?"":coupon.getCouponCode());
				serializer.endTag("", "CouponCode");
				
				//适用商品
				serializer.startTag("", "SelectCommodityIds");
				serializer.text((null == coupon.getSelectId())?"":coupon.getSelectId());
				serializer.endTag("", "SelectCommodityIds");
				
				serializer.endTag("", "Coupon");
			}

			serializer.endTag("", "CouponList");
		}
		
		//发票
		if(order.getInvoice() != null)
		{      
			// When an invoice exists, all seven Invoice children are always written, and each null
			// field becomes an empty element.
			serializer.startTag("", "Invoice");
			
			//发票标识
			serializer.startTag("", "InvoiceKind");
			serializer.text(((order.getInvoice().getInvoiceKind() == null)?"":order.getInvoice().getInvoiceKind()));
			serializer.endTag("", "InvoiceKind");
			
			//发票类型
			serializer.startTag("", "InvoiceType");
			serializer.text(((order.getInvoice().getInvoiceType() == null)?"":order.getInvoice().getInvoiceType()));
			serializer.endTag("", "InvoiceType");
			
			//发票抬头
			serializer.startTag("", "InvoiceTitle");
			serializer.text(((order.getInvoice().getInvoiceTitle() == null)?"":order.getInvoice().getInvoiceTitle()));
			serializer.endTag("", "InvoiceTitle");
			
			//发票内容
			serializer.startTag("", "InvoiceContent");
			serializer.text(((order.getInvoice().getInvoiceContent() == null)?"":order.getInvoice().getInvoiceContent()));
			serializer.endTag("", "InvoiceContent");
			
			//接收发票的手机号码
			serializer.startTag("", "MobilePhone");
			serializer.text(((order.getInvoice().getMobilePhone() == null)?"":order.getInvoice().getMobilePhone()));
			serializer.endTag("", "MobilePhone");
			
			//是否用户选择
			serializer.startTag("", "IsUserChoose");
			serializer.text(((order.getInvoice().getIsUserChoose() == null)?"":order.getInvoice().getIsUserChoose()));
			serializer.endTag("", "IsUserChoose");
			
			//纳税人识别码
			serializer.startTag("", "TaxerNum");
			serializer.text(((order.getInvoice().getTaxerNum() == null)?"":order.getInvoice().getTaxerNum()));
			serializer.endTag("", "TaxerNum");
			
			serializer.endTag("", "Invoice");
		}
		
		//发票设置
		if(order.getInvoiceConfig() != null){      
			serializer.startTag("", "InvoiceConfig");
			
			//是否能开通电子发票
			serializer.startTag("", "IsCanEleInvoice");
			// Concatenation with an empty string converts the value to text. If the getter returns
			// a null reference, the element holds the text null instead of being empty.
			serializer.text(order.getInvoiceConfig().getIsCanEleInvoice()+"");
			serializer.endTag("", "IsCanEleInvoice");
			
			//是否能开通普通发票
			serializer.startTag("", "IsCommonInvoice");
			serializer.text(order.getInvoiceConfig().getIsCommonInvoice()+"");
			serializer.endTag("", "IsCommonInvoice");
			
			serializer.endTag("", "InvoiceConfig");
		}
		
		//U币折扣
		if(order.getUBDeduction() != null){     
			serializer.startTag("", "UBDeduction");
			
			//是否选中使用
			serializer.startTag("", "IsUse");
			// IsUse, IsCanUseUB and IsSupportUbDeduction are converted by concatenation, while
			// UBAmount, UBText and UBRemark fall back to an empty string.
			serializer.text(""+order.getUBDeduction().getIsUse());
			serializer.endTag("", "IsUse");
			
			//U币折扣是否可用
			serializer.startTag("", "IsCanUseUB");
			serializer.text(""+order.getUBDeduction().getIsCanUseUB());
			serializer.endTag("", "IsCanUseUB");
			
			//使用的U币数量
			serializer.startTag("", "UBAmount");
			serializer.text(((order.getUBDeduction().getUBAmount() == null)?"":order.getUBDeduction().getUBAmount()));
			serializer.endTag("", "UBAmount");
			
			//U币折扣文案
			serializer.startTag("", "UBText");
			serializer.text(((order.getUBDeduction().getUBText() == null)?"":order.getUBDeduction().getUBText()));
			serializer.endTag("", "UBText");
			
			//是否支持U币折扣
			serializer.startTag("", "IsSupportUbDeduction");
			serializer.text(""+order.getUBDeduction().getIsSupportUbDeduction());
			serializer.endTag("", "IsSupportUbDeduction");
		
			//U币折扣说明
			serializer.startTag("", "UBRemark");
			serializer.text(((order.getUBDeduction().getUBRemark() == null)?"":order.getUBDeduction().getUBRemark()));
			serializer.endTag("", "UBRemark");
			
			serializer.endTag("", "UBDeduction");
		}
		
		//账户信息
		if(order.getAcct() != null){      
			serializer.startTag("", "Acct");
			
			//余额
			serializer.startTag("", "Balance");
			// Every Acct child falls back to an empty string, so the block always has five
			// children when getAcct() is non-null.
			serializer.text(((order.getAcct().getBalance() == null)?"":order.getAcct().getBalance()));
			serializer.endTag("", "Balance");
			
			//剩余的U币数量
			serializer.startTag("", "UB");
			serializer.text(((order.getAcct().getUB() == null)?"":order.getAcct().getUB()));
			serializer.endTag("", "UB");
			
			//用户等级
			serializer.startTag("", "UserLevel");
			serializer.text(((order.getAcct().getUserLevel() == null)?"":order.getAcct().getUserLevel()));
			serializer.endTag("", "UserLevel");
			
			//优惠券张数
			serializer.startTag("", "CouponCount");
			serializer.text(((order.getAcct().getCouponCount() == null)?"":order.getAcct().getCouponCount()));
			serializer.endTag("", "CouponCount");
			
			//是否有VIP优惠券
			serializer.startTag("", "HasVIPCoupon");
			serializer.text(((order.getAcct().getHasVIPCoupon() == null)?"":order.getAcct().getHasVIPCoupon()));
			serializer.endTag("", "HasVIPCoupon");
			
			serializer.endTag("", "Acct");
		}
		
		//订单备注
		serializer.startTag("", "WebRemark");
		// WebRemark is always written and is empty when the order has no remark.
		serializer.text(((order.getWebRemark() == null)?"":order.getWebRemark()));
		serializer.endTag("", "WebRemark");
		
		//满足赠品规则的RuleId
		if(order.getGiftRules() != null && order.getGiftRules().size()>0){
			serializer.startTag("", "GiftRules");
			for(int i = 0;i<order.getGiftRules().size();i++){
				// Each gift rule string becomes its own RuleId element, in list order.
				serializer.startTag("", "RuleId");
				serializer.text(order.getGiftRules().get(i));
				serializer.endTag("", "RuleId");
			}
			serializer.endTag("", "GiftRules");
		}
		 
		
		// 选中商品
		if(order.getCommoditys() != null && order.getCommoditys().size()>0)
		{
			// writeCommodities writes only Commodity elements, so the caller opens and closes the
			// wrapper. Tag 0 writes the base fields only.
			serializer.startTag("", "Commoditys");
			this.writeCommodities(serializer, order.getCommoditys(),0);
			serializer.endTag("", "Commoditys");
		}
		
		
		//PromotionCommoditys集合
		if(order.getPromotionCommoditys() != null && order.getPromotionCommoditys().size()>0)
		{
			serializer.startTag("", "PromotionCommoditys");
			this.writeCommodities(serializer, order.getPromotionCommoditys(),0);
			serializer.endTag("", "PromotionCommoditys");
		}
		
		//手选赠品集合
		if(order.getGifts()!= null && order.getGifts().size()>0)
		{
			
			serializer.startTag("", "Gifts");
			// Gifts use tag 1, which adds CouponCode and GiftRuleId to each Commodity.
			this.writeCommodities(serializer, order.getGifts(),1);
			serializer.endTag("", "Gifts");
		}
		
		// 会员组
		if(order.getMemberGroups() != null && order.getMemberGroups().size()>0)
		{
			// writeMemberGroups opens its own MemberGroups wrapper, so no wrapper is written here.
			this.writeMemberGroups(serializer, order.getMemberGroups());
		}
		
		// 支付方式的集合
		if(order.getPayments()!= null && order.getPayments().size()>0){
			
			// Every Payment carries PaymentId, CardCode and DiscountId, each empty when null.
			serializer.startTag("", "Payments");
			for(int i = 0; i < order.getPayments().size();i++)
			{
				serializer.startTag("", "Payment");
				  
				//支付方式Id
				serializer.startTag("", "PaymentId");
				serializer.text(((order.getPayments().get(i).getPaymentId()==null)?"":order.getPayments().get(i).getPaymentId()));
				serializer.endTag("", "PaymentId");
				
				//卡号
				serializer.startTag("", "CardCode");
				serializer.text(((order.getPayments().get(i).getCardCode()==null)?"":order.getPayments().get(i).getCardCode()));
				serializer.endTag("", "CardCode");
				
				//折扣ID
				serializer.startTag("", "DiscountId");
				serializer.text(((order.getPayments().get(i).getDiscountId()==null)?"":order.getPayments().get(i).getDiscountId()));
				serializer.endTag("", "DiscountId");
				
				serializer.endTag("", "Payment");
			}
			serializer.endTag("", "Payments");
		}
		
		//是否开通生鲜会员
		serializer.startTag("", "IsOpenGoldMember");
		// IsOpenGoldMember, CycleText and PayAmount are always written, whatever the order holds,
		// and are converted the same way as the invoice flags.
		serializer.text(""+order.getIsOpenGoldMember());
		serializer.endTag("", "IsOpenGoldMember");
		
		//配送周期文本
		serializer.startTag("", "CycleText");
		serializer.text(""+order.getCycleText());
		serializer.endTag("", "CycleText");
		
		//支付金额
		serializer.startTag("", "PayAmount");
		serializer.text(""+order.getPayAmount());
		serializer.endTag("", "PayAmount");
		
		//生鲜会员
		if(order.getGoldMember() != null){
			
			// Only an empty GoldMember element is written when the order has one. None of its
			// fields go into the message.
			serializer.startTag("", "GoldMember");
			serializer.endTag("", "GoldMember");
		}
		
		//预存款
		if(order.getPrepaidDeposit() != null){
			
			serializer.startTag("", "PrepaidDeposit");
				//是否选择使用预存款
				serializer.startTag("", "IsUsePrepaidDeposit");
				// Both deposit flags are converted by concatenation with an empty string.
				serializer.text(""+order.getPrepaidDeposit().getIsUsePrepaidDeposit());
				serializer.endTag("", "IsUsePrepaidDeposit");
				
				//是否能使用预存款
				serializer.startTag("", "IsCanUsePrepaidDeposit");
				serializer.text(""+order.getPrepaidDeposit().getIsCanUsePrepaidDeposit());
				serializer.endTag("", "IsCanUsePrepaidDeposit");
			
			serializer.endTag("", "PrepaidDeposit");
		}
		
		// 是否可多选支付
		if(order.getIsMultiPayment() != null){
			
			serializer.startTag("", "IsMultiPayment");
			serializer.text(""+order.getIsMultiPayment());
			serializer.endTag("", "IsMultiPayment");
		}
		
		//是否选择线下支付
		if(order.getIsSelectedOfflinePay() != null){
			serializer.startTag("", "IsSelectedOfflinePay");
			// IsSelectedOfflinePay is passed to text as returned, while the neighbouring optional
			// flags go through concatenation.
			serializer.text(order.getIsSelectedOfflinePay());
			serializer.endTag("", "IsSelectedOfflinePay");
		}
		
		//是否点击结算
		if(order.getIsClickSettle() != null){
			serializer.startTag("", "IsClickSettle");
			serializer.text(""+order.getIsClickSettle());
			serializer.endTag("", "IsClickSettle");
		}
		//是否重新加载地址
		if(order.getIsReloadAddress() != null){
			serializer.startTag("", "IsReloadAddress");
			serializer.text(""+order.getIsReloadAddress());
			serializer.endTag("", "IsReloadAddress");
		}
		//在线支付折扣金额
		if(order.getOnlinePayDiscountAmount() != null){
			serializer.startTag("", "OnlinePayDiscountAmount");
			serializer.text(""+order.getOnlinePayDiscountAmount());
			serializer.endTag("", "OnlinePayDiscountAmount");
		}
		//是否显示价格
		if(order.getIsDisplyPrice() != null){
			// Written from getIsDisplyPrice, separately from the isIsDisplyPrice check near the
			// top of the method.
			serializer.startTag("", "IsDisplyPrice");
			serializer.text(""+order.getIsDisplyPrice());
			serializer.endTag("", "IsDisplyPrice");
		}
				
	}
	
	
	/**
	 * Writes one ComboInfo per list entry inside a ComboInfos wrapper, each with thirteen children
	 * in a fixed order. Null fields get fixed defaults: ComboAmount, Action, IsExpire and
	 * ComboShoppingCartId become 0, MaxLimitCount becomes 20, and the rest become empty.
	 */
	private void writeComboInfos(XmlSerializer serializer,List<ComboInfo> list) throws IOException{
		serializer.startTag("","ComboInfos");
		for(int i=0;i<list.size();i++){
			ComboInfo ci=list.get(i);
			serializer.startTag("","ComboInfo");
				serializer.startTag("","Title");
					serializer.text((ci.getTitle()==null)?"":ci.getTitle());
				serializer.endTag("","Title");	
				
				serializer.startTag("","ComboPrice");
				serializer.text((ci.getComboPrice()==null)?"":ci.getComboPrice());
				serializer.endTag("","ComboPrice");	
				
				serializer.startTag("","OriginalPrice");
				serializer.text((ci.getOriginalPrice()==null)?"":ci.getOriginalPrice());
				serializer.endTag("","OriginalPrice");	
				
				serializer.startTag("","ComboShoppingCartKey");
				serializer.text((ci.getComboShoppingCartKey()==null)?"":ci.getComboShoppingCartKey());
				serializer.endTag("","ComboShoppingCartKey");	
				
				serializer.startTag("","Selected");
				serializer.text((ci.getSelected()==null)?"":ci.getSelected());
				serializer.endTag("","Selected");	
				
				serializer.startTag("","ComboSetBaseId");
				serializer.text((ci.getComboSetBaseId()==null)?"":ci.getComboSetBaseId());
				serializer.endTag("","ComboSetBaseId");	
				
				serializer.startTag("","ComboAmount");
				serializer.text((ci.getComboAmount()==null)?"0":ci.getComboAmount());
				serializer.endTag("","ComboAmount");	
				
				serializer.startTag("","Action");
				serializer.text((ci.getAction()==null)?"0":ci.getAction());
				serializer.endTag("","Action");	
				
				serializer.startTag("","IsCanUseCoupon");
				serializer.text((ci.getIsCanUseCoupon()==null)?"":ci.getIsCanUseCoupon());
				serializer.endTag("","IsCanUseCoupon");	
				
				serializer.startTag("","NotUseCouponText");
				serializer.text((ci.getNotUseCouponText()==null)?"":ci.getNotUseCouponText());
				serializer.endTag("","NotUseCouponText");	
				
				serializer.startTag("","IsExpire");
				serializer.text((ci.getIsExpire()==null)?"0":ci.getIsExpire());
				serializer.endTag("","IsExpire");	
				
				serializer.startTag("","MaxLimitCount");
				// A null MaxLimitCount is sent as 20, not as an empty element. For example, a
				// combo with no limit set reaches the output as MaxLimitCount with text 20.
				serializer.text((ci.getMaxLimitCount()==null)?"20":ci.getMaxLimitCount());
				serializer.endTag("","MaxLimitCount");	
				
				serializer.startTag("","ComboShoppingCartId");
				serializer.text((ci.getComboShoppingCartId()==null)?"0":ci.getComboShoppingCartId());
				serializer.endTag("","ComboShoppingCartId");	

			serializer.endTag("","ComboInfo");	
		}
		serializer.endTag("","ComboInfos");	
	}

	// 写入会员组
	public void writeMemberGroups(XmlSerializer serializer, List<EMemberGroup> list) throws IOException
	{
		// Opens the MemberGroups wrapper itself. writeOrderInfo calls this only with a non-empty
		// list, but an empty list here would still produce an empty MemberGroups element.
		serializer.startTag("", "MemberGroups");

		for (int i = 0; i < list.size(); i++)
		{
			EMemberGroup item = list.get(i);

			serializer.startTag("", "MemberGroup");
			// 标题
			serializer.startTag("", "Title");			
			serializer.text(((item.getTitle()==null)?"":item.getTitle()));
			serializer.endTag("", "Title");
			
			// 显示顺序
			serializer.startTag("", "Sort");		
			serializer.text(((item.getSort()==null)?"":item.getSort()));
			serializer.endTag("", "Sort");
			
			// 是否有有过期的
			serializer.startTag("", "IsExpire");		
			serializer.text(((item.getIsExpire()==null)?"":item.getIsExpire()));
			serializer.endTag("", "IsExpire");
			
			// 礼包是否可选
			serializer.startTag("", "CanSelect");		
			serializer.text(((item.getCanSelect()==null)?"":item.getCanSelect()));
			serializer.endTag("", "CanSelect");
			
			// 此次下单赠品是否选中
			serializer.startTag("", "Selected");		
			serializer.text(((item.getSelected()==null)?"":item.getSelected()));
			serializer.endTag("", "Selected");
			
			// U币文字说明
			serializer.startTag("", "UCoinText");		
			serializer.text(((item.getUCoinText()==null)?"":item.getUCoinText()));
			serializer.endTag("", "UCoinText");
			
			// 操作
			serializer.startTag("", "Action");		
			// Action is the only group-level field that defaults to 0; the other group fields
			// default to empty.
			serializer.text(((item.getAction()==null)?"0":item.getAction()));
			serializer.endTag("", "Action");
			
			// 礼包id
			serializer.startTag("", "GiftBagId");		
			serializer.text(((item.getGiftBagId()==null)?"":item.getGiftBagId()));
			serializer.endTag("", "GiftBagId");
			
			// 赠品类型
			serializer.startTag("", "MemberGiftType");	
			serializer.text(((item.getMemberGiftType()==null)?"":item.getMemberGiftType()));
			serializer.endTag("", "MemberGiftType");
			
			// 领取日志ID
			serializer.startTag("", "GetLogId");		
			serializer.text(((item.getGetLogId()==null)?"":item.getGetLogId()));
			serializer.endTag("", "GetLogId");
					
			// 商品集合
			if (item.getCommoditys() != null && item.getCommoditys().size() > 0)
			{
				// The Commoditys wrapper is left out when a group has no commodities, unlike
				// promotion groups, where it is always written.
				serializer.startTag("", "Commoditys");
				for (int j = 0; j < item.getCommoditys().size(); j++)
				{
					Commodity com = item.getCommoditys().get(j);

					serializer.startTag("", "Commodity");
						//商品Id
						serializer.startTag("", "CommodityId");	
						serializer.text(((com.getCommodityId() == null)? "": com.getCommodityId()));
						serializer.endTag("", "CommodityId");
						//商品名称
						serializer.startTag("", "CommodityName");	
						serializer.text(((com.getCommodityName() == null)? "": com.getCommodityName()));
						serializer.endTag("", "CommodityName");
						//商品数量
						serializer.startTag("", "CommodityAmount");	
						serializer.text(((com.getCommodityAmount() == null)? "": com.getCommodityAmount()));
						serializer.endTag("", "CommodityAmount");
						//商品单价
						serializer.startTag("", "CommodityPrice");	
						serializer.text(((com.getCommodityPrice() == null)? "": com.getCommodityPrice()));
						serializer.endTag("", "CommodityPrice");
						//商品图片Url
						serializer.startTag("", "SmallPic");	
						serializer.text(((com.getSmallPic() == null)? "": com.getSmallPic()));
						serializer.endTag("", "SmallPic");
						//商品描述
						serializer.startTag("", "Description");	
						serializer.text(((com.getDescription() == null)? "": com.getDescription()));
						serializer.endTag("", "Description");
						//是否可选
						serializer.startTag("", "CanSelect");	
						// CanSelect and Selected default to 0 on null but are otherwise passed
						// through unchanged. Values other than 0 and 1 are not reduced to 1 or 0
						// here, as they are in promotion groups.
						serializer.text(((com.getCanSelect() == null)? "0": com.getCanSelect()));
						serializer.endTag("", "CanSelect");
						//是否选中
						serializer.startTag("", "Selected");	
						serializer.text(((com.getSelected() == null)? "0": com.getSelected()));
						serializer.endTag("", "Selected");
						//商品操作类型
						serializer.startTag("", "Action");	
						// Action is converted by concatenation with an empty string.
						serializer.text(""+com.getAction());
						serializer.endTag("", "Action");
						
					serializer.endTag("", "Commodity");
				}
				serializer.endTag("", "Commoditys");
			}
			
			serializer.endTag("", "MemberGroup");
			
		}
		serializer.endTag("", "MemberGroups");
	}

	// 写入商品节点
	public void writeCommodities(XmlSerializer serializer, List<EProduct> commodities,int tag)
			throws IOException
	{
		// Writes a bare sequence of Commodity elements with seven fields each, and the caller
		// supplies the wrapper. A tag of 1 adds CouponCode and GiftRuleId; any other value, such
		// as the 0 used for Commoditys and PromotionCommoditys, writes the seven only. An empty
		// list writes nothing.
		for (int i = 0; i < commodities.size(); i++)
		{
			serializer.startTag("", "Commodity");

			serializer.startTag("", "CommodityId");    
				serializer.text(((commodities.get(i).getCommodityId()==null)?"":commodities.get(i).getCommodityId()));
			serializer.endTag("", "CommodityId");

			serializer.startTag("", "CommodityAmount");             
				serializer.text(((commodities.get(i).getCommodityAmount()==null)?"":commodities.get(i).getCommodityAmount()));
			serializer.endTag("", "CommodityAmount");
			
			serializer.startTag("", "CanSelect");             
				serializer.text(((commodities.get(i).getCanSelect()==null)?"":commodities.get(i).getCanSelect()));
			serializer.endTag("", "CanSelect");
			
			serializer.startTag("", "Selected");             
				serializer.text(((commodities.get(i).getSelected()==null)?"":commodities.get(i).getSelected()));
			serializer.endTag("", "Selected");
			
			serializer.startTag("", "Action");             
				// Action is the only base field without a null fallback; it is converted by
				// concatenation.
				serializer.text(""+commodities.get(i).getAction());
			serializer.endTag("", "Action");
			
			
			serializer.startTag("", "PromotionType");             
				serializer.text(((commodities.get(i).getPromotionType()==null)?"":commodities.get(i).getPromotionType()));
			serializer.endTag("", "PromotionType");
			
			serializer.startTag("", "PromotionId");             
				serializer.text(((commodities.get(i).getPromotionId()==null)?"":commodities.get(i).getPromotionId()));
			serializer.endTag("", "PromotionId");

			//赠品额外写入优惠券和赠品规则
			if(tag == 1){
				
				serializer.startTag("", "CouponCode");           
					serializer.text(((commodities.get(i).getCouponCode()==null)?"":commodities.get(i).getCouponCode()));
				serializer.endTag("", "CouponCode");
				
				serializer.startTag("", "GiftRuleId");           
					serializer.text(((commodities.get(i).getGiftRuleId()==null)?"":commodities.get(i).getGiftRuleId()));
				serializer.endTag("", "GiftRuleId");
			}

			serializer.endTag("", "Commodity");
		}
	}

	/**
	 * Holds the Head fields as an ordered name-to-value map. writeHead turns each entry into an
	 * element whose tag is the key, so every key must be usable as an XML element name.
	 */
	public class RequestHead
	{

		/**
		 * LinkedHashMap keeps insertion order, so Head children appear in the order the
		 * constructor first puts them. A setter for an existing key, such as Token, APICode or
		 * CityCode, replaces the value in place, while new keys like LoginToken, Method, UserId
		 * and UserName are appended after DistrictId.
		 */
		private LinkedHashMap<String, String> fields;
		private final String headVersion = "1";
		//新建构造体初始化默认值
		public RequestHead(){
			// PostTime is formatted once here, when the head and therefore the writer is created.
			// It records construction time, not serialize time: a writer built at 10:00:00 and
			// serialized later still sends 10:00:00.
			Date dt = new Date(System.currentTimeMillis()); 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String dtstr = sdf.format(dt);
			this.fields = new LinkedHashMap<String, String>();
			// Session values are copied into the map at construction, so later changes to the
			// Session are not seen by this head unless a setter is called.
			this.fields.put("Version", Session.getInstance().getAppVersion());
			this.fields.put("PostTime", dtstr);
			
			// These defaults stay until a setter changes them: an empty APICode and RspMsg, page 0
			// with size 10 and count 0, and UseGZip 0.
			this.fields.put("APICode", "");
			this.fields.put("PageNo", "0");
			this.fields.put("PageSize", String.valueOf(10));
			this.fields.put("PageCount", "0");
			this.fields.put("UseGZip", "0");
			this.fields.put("RspMsg", "");
			
			this.fields.put("RspCode", "1");
			this.fields.put("RspFormat", "1");
			this.fields.put("IMEI", Session.getInstance().getImei());
			this.fields.put("DeviceId", Session.getInstance().getDeviceId());
			
			this.fields.put("MobileOS", "1");
			this.fields.put("MobileOSVer", Session.getInstance().getDeviceModel());			
			this.fields.put("NetworkType", Session.getInstance().getNetworkType());
			this.fields.put("CityCode", Session.getInstance().getCityCode());
			this.fields.put("CityId", Session.getInstance().getCityId());
			// When the session token is null or empty, it is loaded from TokenStore and stored
			// back into the Session. Creating a head can therefore change shared session state
			// before Token is read on the next line.
			if(Session.getInstance().getTokenId() == null || Session.getInstance().getTokenId().isEmpty()){
				Session.getInstance().setTokenId(TokenStore.getTokenId(Session.getInstance().getApplicationContext()));
			}
			this.fields.put("Token", Session.getInstance().getTokenId());
			this.fields.put("DistrictId", Session.getInstance().getDistrictId());
			
			
		}
		
		/**
		 * Adds LoginToken, which the constructor never sets, so this element exists only after
		 * this call and is appended at the end of the Head.
		 */
		public void setLoginToken(String newToken){
			this.fields.put("LoginToken", newToken);
		}
		
		// 接口名称（按Method路由的接口）
		public void setMethod(String method)
		{
			this.fields.put("Method", method);
		}

		public void setToken(String token)
		{
			// Replaces the token read from the Session at construction; it keeps its original
			// position in the Head.
			this.fields.put("Token", token);
		}

		// 接口名称
		public void setApiCode(String api)
		{
			this.fields.put("APICode", api);
		}

		// 用户id 
		public void setUserId(String id){
			this.fields.put("UserId", id);
		}

		// 用户名
		public void setUserName(String name){
			this.fields.put("UserName", name);
		}

		// 城市编码
		public void setCityCode(String id){
			this.fields.put("CityCode", id);
		}

		// 将请求头写入输出流
		public void writeHead(XmlSerializer serializer) throws IOException
		{
			// Iterates keys in map order and writes each stored value as the element text, so Head
			// content is whatever the constructor and setters have put there by the time serialize
			// runs.
			serializer.startTag("", "Head");
			
			for(String key : this.fields.keySet())
			{
				serializer.startTag("", key);
				serializer.text(this.fields.get(key));
				serializer.endTag("", key);
			}
			
			serializer.endTag("", "Head");
		}


	}
}
