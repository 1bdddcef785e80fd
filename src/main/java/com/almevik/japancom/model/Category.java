/*
 * Holds one row of the category table: an integer id and the category name in English, Vietnamese
 * and Chinese, as filled by CategoryDBHelper's converter. All four fields stay mutable through
 * their setters.
 */
package com.almevik.japancom.model;

public class Category {
	private int            mId;
	private String         mEnglish;
	private String         mVietNamese;
	private String         mChinese;
	
	/**
	 * Argument order matches the column order id, english, vietnamese, chinese used by the
	 * converter.
	 */
	public Category (int aId, String aEnglish, String aVietNamese, String aChinese){
		mId = aId;
		mEnglish = aEnglish;
		mVietNamese = aVietNamese;
		mChinese = aChinese;
	}
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmEnglish() {
		return mEnglish;
	}
	public void setmEnglish(String mEnglish) {
		this.mEnglish = mEnglish;
	}
	public String getmVietNamese() {
		return mVietNamese;
	}
	public void setmVietNamese(String mVietNamese) {
		this.mVietNamese = mVietNamese;
	}
	public String getmChinese() {
		return mChinese;
	}
	public void setmChinese(String mChinese) {
		this.mChinese = mChinese;
	}
	
	
	
	
}
