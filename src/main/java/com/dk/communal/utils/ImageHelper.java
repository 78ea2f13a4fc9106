package com.dk.communal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.dk.module.common.R;

import com.dk.communal.ContextHolder;
import com.dk.frame.AppStoragePaths;
import com.dk.frame.utils.LogUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片请求拓展类
 *
 */
public final class ImageHelper {
	private static ImageHelper instance;
	private d_2 loader;
	private c_2 options;

	/**
	 * Double-checked lazy creation; the instance field is not volatile.
	 */
	public static ImageHelper getInstance() {
		if (instance == null) {
			synchronized (ImageHelper.class) {
				if (instance == null) {
					instance = new ImageHelper(ContextHolder.getInstance().getContext());
				}
			}
		}

		return instance;
	}

	private ImageHelper(Context ctx) {
		init(ctx);
	}

	private void init(Context ctx) {
		File cacheDir = new File(AppStoragePaths.cacheDir);
		
		// A plain file at the cache path is deleted so the disk cache can use that path as a
		// directory.
		if(cacheDir.exists() && !cacheDir.isDirectory()){
			try{
				cacheDir.delete();
			}catch(Exception e){
				LogUtils.log(this, "init, cacheDir is file,delete error!"+e);
			}
			
		}
		
		// 默认点展示（无则失败）的图片
		options = getOptions();

		// create config option
		e_2.a builder = new e_2.a(ctx)
				.a(1080, 1920)
				.a(1080, 1920, null).a(3).b(3).a()
				.a(new com.nostra13.universalimageloader.a.b.a.c(2 * 1024 * 1024))
				.c(2 * 1024 * 1024).d(50 * 1024 * 1024).a(QueueProcessingType.LIFO).e(100)
				.a(new com.nostra13.universalimageloader.a.a.a.b(cacheDir)).a(options)
				.a(new com.nostra13.universalimageloader.core.download.a(ctx, 5000, 30000));

		e_2 config = builder.b().c();

		d_2.a().a(config);
		loader = d_2.a();
	}

	/**
	 * Built lazily once and reused as the shared default display options.
	 */
	public c_2 getOptions() {
		if (options == null) {
			options = createOptionsBuilder().a();
		}
		return options;
	}
	
	/**
	 * Every load state shows the same default background; RGB_565 uses 2 bytes per pixel instead
	 * of 4, trading quality for memory.
	 */
	public c_2.a createOptionsBuilder() {
		c_2.a builder = new c_2.a()
		.a(R.drawable.global_img_default_bg)
		.b(R.drawable.global_img_default_bg)
		.c(R.drawable.global_img_default_bg)
		.b(true).c(true).d(true).a(ImageScaleType.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565).a(true);
		
		return builder;
	}

	/**
	 * 显示网络图片的方法
	 */
	public void display(String uri, ImageView imageView) {
		loader.a(uri, imageView);
	}

	public void display(String uri, ImageView imageView, c_2 options) {
		loader.a(uri, imageView, options);
	}

	public void display(String uri, ImageView imageView, com.nostra13.universalimageloader.core.d.a imageLoadingListener) {
		loader.a(uri, imageView, null, imageLoadingListener);
	}
	
	/**
	 * 加载本地图片的方法
	 */
	public Bitmap loadLocalBitmap(String url, ImageView imageView) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param imageurl 图片url
	 */
	public static Bitmap downloadBitmap(String imageurl) throws IOException {
		Bitmap bm = null;
		URL url = new URL(imageurl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);// 设置超时
		conn.setDoInput(true);
		conn.setUseCaches(false);// 不缓存
		InputStream is = conn.getInputStream();// 获得图片的数据流
		bm = BitmapFactory.decodeStream(is);// 转换得到图片
		is.close();
		return bm;
	}
	
	/**
	 * 异步方式下载图片
	 * 
	 * @param imageurl
	 * @param callback
	 */
	public void downloadBitmapAsync(final String imageurl, final ImageLoadCallback callback) {
		// The Handler binds to the caller's looper, so this must be called from a thread with one,
		// usually the main thread, where callbacks then run.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					final Bitmap bm = downloadBitmap(imageurl);
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
								// Success may carry a null bitmap when the data could not be
								// decoded.
								callback.onSuccess(imageurl, bm);
							}
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
								callback.onFailure(imageurl, e.toString());
							}
						}
					});
				}
			}
		}).start();
	}


	// 网络数据异步处理回调接口
	public interface ImageLoadCallback {
		public void onSuccess(String imageurl, Bitmap bm);

		public void onFailure(String imageurl, String err);
	}
	
	public String getCachePath() {
		return AppStoragePaths.cacheDir;
	}
}
