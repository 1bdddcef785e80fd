/*
 * Serializable value for one phrase2 row: ids, text in English, Vietnamese and Chinese, the pinyin
 * column, Japanese text, favorite flag, voice string and status. Only the favorite flag can change
 * after construction.
 */
package com.almevik.japancom.model;

import java.io.Serializable;

public class PhraseEntity implements Serializable{
		private long mId;
		private long mCategoryId;
		private String mEnglish;
		private String mVietnamese;
		private String mChinese;
		private String mpinyin;
		private String mJapanese;
		private int mFavorite;
		private String mVoice;
		private int mStatus;
	
	/**
	 * Fills the strings with "" rather than null, so the getters of a default instance never
	 * return null.
	 */
	public PhraseEntity(){
		mId = 0;
		mCategoryId = 0;
		mEnglish = "";
		mVietnamese = "";
		mChinese = "";
		mpinyin = "";
		mJapanese = "";
		mFavorite = 0;
		mVoice = "";
		mStatus = 0;
	}
	
	public PhraseEntity (long aId, long aCategoryId, String aEnglish, String aVietnamese, 
			String aChinese, String aPinyin, String aJapan, int aFavorite, String aVoice, int aStatus){
		mId = aId;
		mCategoryId = aCategoryId;
		mEnglish = aEnglish;
		mVietnamese = aVietnamese;
		mChinese = aChinese;
		mpinyin = aPinyin;
		mJapanese = aJapan;
		mFavorite = aFavorite;
		mVoice = aVoice;
		mStatus = aStatus;
	}
	
	/**
	 * Changes only this in-memory copy; the database is updated separately through
	 * PhraseDBHelper.addFavorite or removeFavorite.
	 */
	public void setFavorite(int f) {
		mFavorite = f;
	}
	
	public long getId() {
		return mId;
	}
	
	public long getCategoryId(){
		return mCategoryId;
	}
	
	/**
	 * Returns the English text, the same value as getEnglish.
	 */
	public String getPhrase() {
		return mEnglish;
	}
	
	public String getEnglish() {
		return mEnglish;
	}
	
	public String getVietnamese() {
		return mVietnamese;
	}
	
	public String getChinese() {
		return mChinese;
	}
	
	/**
	 * Returns the value read from the pinyin column.
	 */
	public String getRomaji() {
		return mpinyin;
	}
	
	public String getJapan() {
		return mJapanese;
	}
	
	public int getFavorite() {
		return mFavorite;
	}
	
	public String getVoice() {
		return mVoice;
	}
	
	public int getStatus() {
		return mStatus;
	}
}
