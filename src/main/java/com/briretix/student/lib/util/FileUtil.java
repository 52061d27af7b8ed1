package com.briretix.student.lib.util;

import android.content.Context;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.model.CommonFileEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private static final FileUtil instance = new FileUtil();

	public static FileUtil getInstance() {
		return instance;
	}

	/**
	 * The user's collection: each file in this folder is one collected file.
	 */
	public File getCollectionDir(Context context) {
		return new File(context.getFilesDir(), "collection");
	}

	/**
	 * Copies the file into the app's local QA folder; a failed copy shows quote_error.
	 */
	public void saveLocalFile(Context context, CommonFileEntity entity, AppLike appLike) {
		File folder = new File(appLike.getFilesDir(), "qa");
		folder.mkdirs();
		try (InputStream in = new FileInputStream(entity.getPath());
			 OutputStream out = new FileOutputStream(new File(folder, entity.getName()))) {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			ToastUtil.showShort(context, R.string.quote_error);
		}
	}
}
