/*
 * Holds the result of a payment setup: amount and discount details, the ttb balance with its
 * password and record flags, bean and voucher counts, a version and data string, and a list of
 * payment channels as PayConfig entries. Almost every member is a plain getter or setter. getRatio
 * is the only method with logic: it turns the discount_rate string into a float and falls back to
 * 1 when the text cannot be parsed.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.util.ArrayList;

public class GamePayResult {

	/**
	 * Starts as an empty string instead of null, so getRatio and getDiscount_rate see a non-null
	 * value until a setter stores null.
	 */
	private String discount_rate="";
	private int discount_id;
	private float amount;
	//【优惠提示】,
	private String discount_tips;
	//【原始金额】字符串,
	private String amount_fen;

	public String getSqkurl() {
		return sqkurl;
	}

	public void setSqkurl(String sqkurl) {
		this.sqkurl = sqkurl;
	}

	/**
	 * Defaults to an empty string rather than null.
	 */
	private String sqkurl="";
	private String discount_amount;
	// 【钻石】,
	private float amount_ttb;
	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	//金豆数量
	private int beans = 0;

	public int getIsbeans() {
		return isbeans;
	}

	public void setIsbeans(int isbeans) {
		this.isbeans = isbeans;
	}

	/**
	 * Numeric flag that defaults to 0 and is kept separately from the beans count.
	 */
	private int isbeans = 0;

	public int getUsable_num() {
		return usable_num;
	}

	public void setUsable_num(int usable_num) {
		this.usable_num = usable_num;
	}

	//代金
	private int usable_num;

	private int version;
	private String data;

	/**
	 * Stays null until setList is called; nothing here creates an empty list.
	 */
	private ArrayList<PayConfig> list;

	/**
	 * Declared as an inner, non-static class, so building one directly needs an enclosing
	 * GamePayResult instance, for example result.new PayConfig().
	 */
	public class PayConfig {
		private String callbackurl;
		private String clent_flag;
		private String icon;
		private String key;
		private String name;
		private String parent_key;

		public String getParent_key() {
			return parent_key;
		}

		public void setParent_key(String parent_key) {
			this.parent_key = parent_key;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getClent_flag() {
			return clent_flag;
		}

		public void setClent_flag(String clent_flag) {
			this.clent_flag = clent_flag;
		}

		public String getCallbackurl() {
			return callbackurl;
		}

		public void setCallbackurl(String callbackurl) {
			this.callbackurl = callbackurl;
		}
	}

	public ArrayList<PayConfig> getList() {
		return list;
	}

	public void setList(ArrayList<PayConfig> list) {
		this.list = list;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	private String isright;
	private String isset;
	private String ttb_record;
	private String ttb_pwd;
	private float ttb;
	/**
	 * Stored as an int flag, not a boolean.
	 */
	private int is_voucher;//是否有代金券


	public String getIsright() {
		return isright;
	}

	public void setIsright(String isright) {
		this.isright = isright;
	}

	public String getIsset() {
		return isset;
	}

	public void setIsset(String isset) {
		this.isset = isset;
	}

	public String getTtb_record() {
		return ttb_record;
	}

	public void setTtb_record(String ttb_record) {
		this.ttb_record = ttb_record;
	}

	public String getTtb_pwd() {
		return ttb_pwd;
	}

	public void setTtb_pwd(String ttb_pwd) {
		this.ttb_pwd = ttb_pwd;
	}

	public float getTtb() {
		return ttb;
	}

	public void setTtb(float ttb) {
		this.ttb = ttb;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}


	public int getDiscount_id() {
		return discount_id;
	}

	public void setDiscount_id(int discount_id) {
		this.discount_id = discount_id;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getDiscount_tips() {
		return discount_tips;
	}

	public void setDiscount_tips(String discount_tips) {
		this.discount_tips = discount_tips;
	}

	public String getAmount_fen() {
		return amount_fen;
	}

	public void setAmount_fen(String amount_fen) {
		this.amount_fen = amount_fen;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public float getAmount_ttb() {
		return amount_ttb;
	}

	public void setAmount_ttb(float amount_ttb) {
		this.amount_ttb = amount_ttb;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	/**
	 * Works through these cases: "0.8" parses to 0.8; null is first turned into "", which fails to
	 * parse, so the result stays 1; "abc" also fails and gives 1. The null-to-empty step writes
	 * back to the field, so after this call getDiscount_rate returns "" instead of null.
	 */
	public float getRatio(){
		if (TextUtils.isEmpty(discount_rate)){
			discount_rate = "";
		}
		float ra =1;
		try{
			// Any parse exception is swallowed, so ra keeps its starting value of 1.
			ra = Float.parseFloat(discount_rate);
		}catch (Exception e){

		}

		return  ra;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public int getIs_voucher() {
		return is_voucher;
	}

	public void setIs_voucher(int is_voucher) {
		this.is_voucher = is_voucher;
	}

}
