/*
 * Lazily creates one process-wide helper that sets up Universal Image Loader with a disk cache
 * directory, default placeholder options and a downloader that remaps network URLs through
 * HostSetting.map. The private constructor runs init once, which picks a writable cache directory,
 * builds the config and initialises the shared ImageLoader; the display methods then delegate to
 * that loader. Alongside it are a local-file decoder and a plain HttpURLConnection download,
 * either synchronous or on a new thread with its result posted back to the caller's Handler.
 */
package com.dk.communal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.dk.module.common.R;

import com.dk.communal.ContextHolder;
import com.dk.frame.AppStoragePaths;
import com.dk.frame.http.HostSetting;
import com.dk.frame.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Starts as AppStoragePaths.cacheDir and changes only when init falls back to the app's own
	 * cache; getCachePath returns it.
	 */
	private String cachePath = AppStoragePaths.cacheDir;

	/**
	 * The first call builds the helper with the context held by ContextHolder; later calls return
	 * the same instance.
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
		
		// A plain file at the cache path would stop mkdirs from creating the directory, so it is
		// deleted first; File.delete returns false rather than throwing, so the log is reached
		// only on runtime errors such as SecurityException.
		if(cacheDir.exists() && !cacheDir.isDirectory()){
			try{
				cacheDir.delete();
			}catch(Exception e){
				LogUtils.log(this, "init, cacheDir is file,delete error!"+e);
			}
			
		}
		// Shared storage can't be written from Android 11 on: the app's own cache dir then.
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs() || !cacheDir.canWrite()) {
			// Reached when the directory is missing and can't be made, or exists but isn't
			// writable, because && binds tighter than ||; cachePath then gets a trailing slash.
			cacheDir = new File(ctx.getCacheDir(), "images");
			cacheDir.mkdirs();
			cachePath = cacheDir.getAbsolutePath() + "/";
		}
		
		// 默认点展示（无则失败）的图片
		options = getOptions();

		// create config option
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCacheExtraOptions(1080, 1920)
				.diskCacheExtraOptions(1080, 1920, null).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(options)
				.imageDownloader(new HostDownloader(ctx, 5000, 30000));

		// Decoding is capped at 1080x1920, with a 2 MB LRU memory cache, 3 threads, newest
		// requests first, and timeouts of 5 s to connect and 30 s to read; the disk cache uses the
		// directory chosen above.
		ImageLoaderConfiguration config = builder.writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
		// ImageLoader is a process-wide singleton, so this loader is the one configured just
		// above.
		loader = ImageLoader.getInstance();
	}

	/**
	 * Returns the shared default options, building them on the first call.
	 */
	public DisplayImageOptions getOptions() {
		if (options == null) {
			options = createOptionsBuilder().build();
		}
		return options;
	}
	
	/**
	 * Returns a fresh builder on each call, so callers can change defaults without touching the
	 * shared options; one placeholder serves for loading, empty URIs and failures, and RGB_565
	 * uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	public DisplayImageOptions.Builder createOptionsBuilder() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.global_img_default_bg)
		.showImageForEmptyUri(R.drawable.global_img_default_bg)
		.showImageOnFail(R.drawable.global_img_default_bg)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
		
		return builder;
	}

	/**
	 * 显示网络图片的方法
	 */
	public void display(String uri, ImageView imageView) {
		loader.displayImage(uri, imageView);
	}

	public void display(String uri, ImageView imageView, DisplayImageOptions options) {
		loader.displayImage(uri, imageView, options);
	}

	public void display(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
		// Null options make the loader use the defaults from the configuration.
		loader.displayImage(uri, imageView, null, imageLoadingListener);
	}
	
	/**
	 * 加载本地图片的方法
	 */
	public Bitmap loadLocalBitmap(String url, ImageView imageView) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// The argument is a file path; a missing file prints the trace and returns null, and
			// an undecodable file also returns null, leaving the view unchanged.
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param imageurl 图片url
	 */
	public static Bitmap downloadBitmap(String imageurl) throws IOException {
		Bitmap bm = null;
		// The URL is first remapped by HostSetting.map; the call blocks on the network, so it must
		// not run on the main thread, and it returns null when the stream can't be decoded.
		URL url = new URL(HostSetting.map(imageurl));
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
		// The Handler is created on the calling thread, which therefore needs a Looper; both
		// callbacks run on that thread, and each call starts a new thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					final Bitmap bm = downloadBitmap(imageurl);
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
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
		return cachePath;
	}

	/** UIL's downloader with every network URL passed through HostSetting.map. */
	private static class HostDownloader extends BaseImageDownloader {
		HostDownloader(Context context, int connectTimeout, int readTimeout) {
			super(context, connectTimeout, readTimeout);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			// Only network fetches are remapped; the base class still handles file, asset and
			// drawable URIs without this step.
			return super.getStreamFromNetwork(HostSetting.map(imageUri), extra);
		}
	}
}
