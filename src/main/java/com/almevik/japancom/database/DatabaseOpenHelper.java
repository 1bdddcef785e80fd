package com.almevik.japancom.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the database bundled in the assets where PhraseDBHelper and CategoryDBHelper open it.
 */
public class DatabaseOpenHelper {
	private static final String DB_PATH = "data/data/com.almevik.japancom/";

	private Context context;

	public DatabaseOpenHelper(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Copies the bundled database on first start; an existing one is kept, so favourites survive.
	 */
	public void createDataBase() throws IOException {
		File dbFile = new File(DB_PATH + PhraseDBHelper.DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(PhraseDBHelper.DB_NAME);
		try {
			OutputStream out = new FileOutputStream(dbFile);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
