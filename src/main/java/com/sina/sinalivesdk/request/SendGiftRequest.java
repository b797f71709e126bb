/*
 * Describes one gift sent in a room: setters fill the gift id, count, price text, sec_data string
 * and finish flag, getOperationType reports code 6, and getRequestObject copies those five values
 * into a new JSONObject on each call.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼请求
 * 
 */
public class SendGiftRequest extends BaseUserRequest {

	private static final long serialVersionUID = 254807057385165770L;

	private int finish;
	private String gift_id;
	private int gift_num;
	private String gift_price;
	private String sec_data;

	public int getFinish() {
		return finish;
	}

	public String getGift_id() {
		return gift_id;
	}

	public int getGift_num() {
		return gift_num;
	}

	public String getGift_price() {
		return gift_price;
	}

	@Override
	public int getOperationType() {
		return 6;
	}

	@Override
	public JSONObject getRequestObject() {
		// gift_price and sec_data are kept as strings and go out as JSON strings, while gift_num
		// and finish go out as numbers; a JSONException is printed and the partial object is
		// returned.
		JSONObject json = new JSONObject();
		try {
			json.put("gift_price", gift_price);
			json.put("gift_id", gift_id);
			json.put("gift_num", gift_num);
			json.put("sec_data", sec_data);
			json.put("finish", finish);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getSecData() {
		return sec_data;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}

	public void setGift_price(String gift_price) {
		this.gift_price = gift_price;
	}

	public void setSecData(String sec_data) {
		this.sec_data = sec_data;
	}

}
