/*
 * Groups the coin balances returned with a gift, held as longs, together with the GiftModel
 * describing that gift.
 */
package com.sina.sinalivesdk.models;

public class GiftResponseModel {
	private long	anchor_coins;
	private long	current_coins;
	private long	gift_available_num;
	/**
	 * Stays null until setGift_info is called; nothing here supplies a default GiftModel.
	 */
	private GiftModel	gift_info;
	
	public long getAnchor_coins() {
		return anchor_coins;
	}
	public long getCurrent_coins() {
		return current_coins;
	}
	public long getGift_available_num() {
		return gift_available_num;
	}
	public GiftModel getGift_info() {
		return gift_info;
	}
	public void setAnchor_coins(long anchor_coins) {
		this.anchor_coins = anchor_coins;
	}
	public void setCurrent_coins(long current_coins) {
		this.current_coins = current_coins;
	}
	public void setGift_available_num(long gift_available_num) {
		this.gift_available_num = gift_available_num;
	}
	public void setGift_info(GiftModel gift_info) {
		this.gift_info = gift_info;
	}
}
