/*
 * Gson maps a JSON object whose "datas" member holds code, link, message and point strings; each
 * public getter reads from that nested object.
 */
package com.almevik.japancom.model;

import com.google.gson.annotations.SerializedName;

public class Jlpt {
	/**
	 * If "datas" is absent from the JSON, data stays null and every getter throws
	 * NullPointerException.
	 */
	@SerializedName("datas")
    private Data data;
	
	public String getCode() {
		return data.getCode();
	}
	
	public String getLink() {
		return data.getLink();
	}
	
	public String getPoint() {
		return data.getPoint(); 
	}
	
	public String getMessage() {
		return data.getMessage();
	}

	private class Data {
		@SerializedName("code")
		private String mCode;
		@SerializedName("link")
		private String mLink;
		@SerializedName("message")
		private String mMessage;
		@SerializedName("point")
		private String mPoint;
		
		public String getCode() {
			return mCode;
		}
		
		public String getLink() {
			return mLink;
		}
		
		public String getPoint() {
			return mPoint;
		}
		
		public String getMessage(){
			return mMessage;
		}
	}
}
