/*
 * Keeps the chosen language code under the key "language" in the private "config" preferences,
 * defaulting to "vi".
 */
package com.almevik.japancom.sharepreferance;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguageSharepreferance {
	SharedPreferences setting;
	Context context;
	public LanguageSharepreferance(Context c) {
		context=c;
		setting=context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	public String getLanguage(){
		return setting.getString("language", "vi");
		
	}
	public boolean setLanguage(String n){
		// commit writes synchronously and returns whether the write succeeded.
		return setting.edit().putString("language", n).commit();
	}
}
