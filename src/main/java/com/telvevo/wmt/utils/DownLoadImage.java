/*
 * Downloads an image once into a local directory and skips the request when the file already
 * exists. The bytes are decoded into a Bitmap and written back as a JPEG at quality 100, whatever
 * format they arrived in. The request runs asynchronously through AsyncHttpClient, and failures
 * are dropped silently.
 */
package com.telvevo.wmt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class DownLoadImage {
	public static void loadImage(String url, final String logoPath,
                                 final String name) {
		try {
			// 本地不存在此图片时才下载
			if (!new File(logoPath, name).exists()) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0,
								responseBody.length);
						setPicToView(bmp);
					}

					private void setPicToView(Bitmap bmp) {
						// 存入SD卡
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							return;
						}

						try {
							File dirFile = new File(logoPath);
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							String fullPath = logoPath + name;
							FileOutputStream fos = new FileOutputStream(
									fullPath);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

			}
		} catch (Exception e) {

		}
	}
}
