/*
 * Holds one message that passes between native code and page script over the bridge. It is written
 * out with toJson and read back in batches with fromJsonArray. A request carries handlerName, data
 * and, if it wants an answer, callbackId. A reply carries responseId, set to the request's
 * callbackId, and responseData.
 */
package com.norterix.app.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
	private String callbackId;
	private String responseId;
	private String responseData;
	private String data;
	private String handlerName;

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	
	/**
	 * BridgeMessage 转 Json
	 * @return
	 */
	public String toJson() {
		// JSONObject.put with a null value removes the key, so unset fields are left out of the
		// JSON rather than written as null. On JSONException the method returns null instead of a
		// string.
		JSONObject jo = new JSONObject();
		try {
			jo.put("callbackId", getCallbackId());
			jo.put("data", getData());
			jo.put("handlerName", getHandlerName());
			jo.put("responseData", getResponseData());
			jo.put("responseId", getResponseId());
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	
	/**
	 * Json 数组 转 BridgeMessage 数组
	 * @param jsonArrayStr
	 * @return
	 */
	public static List<BridgeMessage> fromJsonArray(String jsonArrayStr) {
		// A key missing from an element leaves that field null. A JSONException, whether for
		// unparseable text or a non-object element, ends the loop. The messages read up to that
		// point are returned, so the result is never null and is empty for invalid input.
		List<BridgeMessage> list = new ArrayList<BridgeMessage>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayStr);
			for(int i = 0; i < jsonArray.length(); i++) {
				BridgeMessage m = new BridgeMessage();
				JSONObject jo = jsonArray.getJSONObject(i);
				m.setHandlerName(jo.has("handlerName") ? jo.getString("handlerName") : null);
				m.setCallbackId(jo.has("callbackId") ? jo.getString("callbackId") : null);
				m.setResponseData(jo.has("responseData") ? jo.getString("responseData") : null);
				m.setResponseId(jo.has("responseId") ? jo.getString("responseId") : null);
				m.setData(jo.has("data") ? jo.getString("data") : null);
				list.add(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return list;
	}
}
