/*
 * Static helpers shared by the app's screens: starting activities with extras, building Message,
 * Intent and Bundle objects, loading, compressing and saving bitmaps, formatting and parsing
 * times, reading and writing SharedPreferences, setting up a WebView, blocking HTTP GETs and small
 * string checks. Apart from the public static fields the class keeps no state. nBundle(String[],
 * Object[]) is the type-dispatch routine that the nMessage and nIntent builders reuse. dbGetValue
 * and dbSetValue do the preference work for the single-key db* helpers, which use the file named
 * by defaultDBName. Several methods cast their Context to Activity, so callers must pass an
 * Activity there.
 */
package com.sm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 常用功能函数式
 */
public class Common {

	/**
	 * Pattern for the SimpleDateFormat-based helpers such as getDateTime and getDateLng.
	 */
	public static final String FORMAT_DATE_FULL = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Name of the preferences file used by every db* overload that takes no dbName; it is not
	 * final, so reassigning it redirects all of those overloads.
	 */
	public static String defaultDBName = "qinyou";

	/**
	 * Non-final, so other code can reassign the base address at runtime.
	 */
	public static String SERVICE_DOMAIN_API = "http://www.app-api.example/";
	public static String SERVICE_DOMAIN_MEDIA = "http://www.media-host.example/attachment/thumb/mini/";

	public static final int LOAD_PRAISED_LIMIT_COUNT = 4; // 表扬加载的数量

	/**
	 * Wraps the single pair in one-element arrays and delegates, so the value becomes a String
	 * extra.
	 */
	public static void startActivity(Context mcontext, Class<?> mclass, String key, String value) {
		startActivity(mcontext, mclass, new String[] { key }, new String[] { value });
	}

	/**
	 * keys[i] is paired with values[i] by position, so values needs at least keys.length entries;
	 * a null keys array starts the activity with no extras.
	 */
	public static void startActivity(Context mcontext, Class<?> mclass, String[] keys, String[] values) {
		Intent intent = new Intent(mcontext, mclass);
		if (keys != null)
			for (int i = 0; i < keys.length; i++)
				intent.putExtra(keys[i], values[i]);
		mcontext.startActivity(intent);

	}

	public static void startActivity(Context mcontext, Class<?> mclass) {
		Intent intent = new Intent(mcontext, mclass);
		mcontext.startActivity(intent);
	}

	public static void startActivity(Context mcontext, Class<?> mclass, Bundle bundle) {
		Intent intent = new Intent(mcontext, mclass);
		if (bundle != null)
			intent.putExtras(bundle);
		mcontext.startActivity(intent);
	}

	/**
	 * Package-private variant that applies the transition right after starting; mcontext must be
	 * an Activity, or the cast throws ClassCastException after the new activity has already been
	 * launched.
	 */
	static void startActivity(Context mcontext, Class<?> mclass, String[] keys, String[] values, int animIn, int animOut) {
		Intent intent = new Intent(mcontext, mclass);
		if (keys != null)
			for (int i = 0; i < keys.length; i++)
				intent.putExtra(keys[i], values[i]);
		mcontext.startActivity(intent);
		((Activity) mcontext).overridePendingTransition(animIn, animOut);
	}

	/**
	 * Needs an Activity context because the result comes back to that Activity's onActivityResult,
	 * tagged with requestCode.
	 */
	public static void startActivityForResult(Context mcontext, Class<?> mclass, Bundle bundle, int requestCode) {
		Intent intent = new Intent(mcontext, mclass);
		if (bundle != null)
			intent.putExtras(bundle);
		((Activity) mcontext).startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动相机
	 * 
	 * @param requestCode
	 */
	public static File startCamera(Context mcontext, String cacheDir, int requestCode) {
		// Returns the File the camera app is asked to write to, so the caller can read it when the
		// result for requestCode arrives; it is null when external storage isn't mounted, and an
		// exception inside the try is swallowed, returning whatever File was already built.
		String localTempImgFileName;
		File localTempImgFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The millisecond timestamp gives captures started in different milliseconds
				// different names.
				localTempImgFileName = System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// cacheDir is not created here.
				localTempImgFile = new File(new File(cacheDir), localTempImgFileName);
				Uri u = Uri.fromFile(localTempImgFile);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT asks the capture app to write the full image to this Uri instead of
				// returning a thumbnail in the result data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				((Activity) mcontext).startActivityForResult(intent, requestCode);
			} catch (Exception e) {
			}
		}
		return localTempImgFile;
	}

	/**
	 * 创建一个空的Message对象
	 * 
	 * @param what
	 * @return
	 */
	public static Message nMessage(int what) {
		// Each call constructs a new Message rather than taking one from the pool.
		Message msg = new Message();
		msg.what = what;
		return msg;
	}

	/**
	 * 创建一个Message对象
	 * 
	 * @param what
	 * @param key
	 * @param value
	 * @return
	 */
	public static Message nMessage(int what, String key, Object value) {
		Message msg = new Message();
		msg.what = what;
		// Routing the single pair through nBundle stores the value under its runtime type, e.g. an
		// Integer via putInt.
		msg.setData(nBundle(new String[] { key }, new Object[] { value }));
		return msg;
	}

	/**
	 * 创建一个Message对象
	 * 
	 * @param what
	 * @param keys
	 * @param values
	 * @return
	 */
	public static Message nMessage(int what, String[] keys, Object[] values) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(nBundle(keys, values));
		return msg;
	}

	/**
	 * 创建一个Message对象
	 * 
	 * @param what
	 * @param obj
	 * @return
	 */
	public static Message nMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		// The payload rides in obj with no Bundle, so the handler must cast it back.
		msg.obj = obj;
		return msg;
	}

	/**
	 * 创建一个Message对象
	 * 
	 * @param what
	 * @param bundle
	 * @return
	 */
	public static Message nMessage(int what, Bundle bundle) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		return msg;
	}

	/**
	 * 创建一个Intent
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static Intent nIntent(String key, Object value) {
		Intent intent = new Intent();
		// The value is typed by nBundle's dispatch; the Intent has no component, so it suits
		// setResult replies.
		intent.putExtras(nBundle(key, value));
		return intent;
	}

	/**
	 * 创建一个Intent,一般用做返回
	 * 
	 * @param bundle
	 * @return
	 */
	public static Intent nIntent(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 创建一个Bundle对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static Bundle nBundle(String key, Object value) {
		// Passing an Object[] selects the type-dispatching overload below, not the all-String one.
		return nBundle(new String[] { key }, new Object[] { value });
	}

	/**
	 * 创建一个Bundle对象
	 * 
	 * @param keys
	 * @param values
	 * @return
	 */
	public static Bundle nBundle(String[] keys, String[] values) {
		// Every value is stored with putString; a call whose values argument is a String[] binds
		// to this overload at compile time, and values must have at least keys.length entries.
		Bundle bundle = new Bundle();
		for (int i = 0, size = keys.length; i < size; i++)
			bundle.putString(keys[i], values[i]);
		return bundle;
	}

	/**
	 * 传统数字类型数据值
	 * 
	 * @param keys
	 * @param values
	 * @return
	 */
	public static Bundle nBundle(String[] keys, Object[] values) {
		// The checks run in order, so String, Integer, Boolean, Long, String[] and Bitmap are
		// matched before the general Serializable branch; e.g. a Long goes to putLong, not
		// putSerializable. A value matching no branch, including null, is left out of the Bundle.
		Bundle bundle = new Bundle();
		for (int i = 0, size = keys.length; i < size; i++) {
			if (values[i] instanceof String) {
				bundle.putString(keys[i], (String) values[i]);
			} else if (values[i] instanceof Integer) {
				bundle.putInt(keys[i], (Integer) values[i]);
			} else if (values[i] instanceof Boolean) {
				bundle.putBoolean(keys[i], (Boolean) values[i]);
			} else if (values[i] instanceof Long) {
				bundle.putLong(keys[i], (Long) values[i]);
			} else if (values[i] instanceof String[]) {
				bundle.putStringArray(keys[i], (String[]) values[i]);
			} else if (values[i] instanceof Bitmap) {
				bundle.putParcelable(keys[i], (Bitmap) values[i]);
			} else if (values[i] instanceof List) {
				// A non-empty List is classified by its first element: Parcelable elements go in
				// as a parcelable list, String elements as a string list, and any other element
				// type is skipped even if Serializable. The casts need an ArrayList at runtime.
				if (((List) values[i]).size() > 0) {
					Object obj = ((List) values[i]).get(0);
					if (obj instanceof Parcelable) {
						bundle.putParcelableArrayList(keys[i], (ArrayList<? extends Parcelable>) values[i]);
					} else if (obj instanceof String) {
						bundle.putStringArrayList(keys[i], (ArrayList<String>) values[i]);
					}
				} else {
					// An empty list is stored as a string list, so getStringArrayList reads it
					// back as an empty list.
					bundle.putStringArrayList(keys[i], (ArrayList<String>) values[i]);
				}

			} else if (values[i] instanceof Serializable) {
				bundle.putSerializable(keys[i], (Serializable) values[i]);
			}
		}
		return bundle;
	}

	/**
	 * 获取R资源文件相对应标识的字符
	 * 
	 * @param context
	 * @param StringID
	 * @return
	 */
	public static String getResourcesString(Context context, int StringID) {
		return context.getResources().getString(StringID);
	}

	/**
	 * 获取R资源文件相对应标识的图片
	 * 
	 * @param context
	 * @param drawableId
	 * @return
	 */
	public static Drawable getResourcesDrawable(Context context, int drawableId) {
		return context.getResources().getDrawable(drawableId);
	}

	/**
	 * 获取R资源文件相对应标识的图片
	 * 
	 * @param context
	 * @param drawableId
	 * @return
	 */
	public static Bitmap getResourcesBitmap(Context context, int drawableId) {
		Resources res = context.getResources();
		// Decodes at the density-scaled size; decodeResource returns null when the resource can't
		// be decoded.
		return BitmapFactory.decodeResource(res, drawableId);

	}
	

	/**
	 * R文件获取颜值
	 * 
	 * @param context
	 * @param colorId
	 * @return
	 */
	public static int getResourcesColor(Context context, int colorId) {
		Resources res = context.getResources();
		return res.getColor(colorId);
	}

	/**
	 * 读取图片
	 * 
	 * @param f
	 * @param inSampleSize
	 * @return
	 */
	public static Bitmap bitmapLoad(File f, int inSampleSize) {
		// The second decode produces the result, downsampled by inSampleSize; e.g. 4 gives a
		// quarter of the width and height, a sixteenth of the pixels. An IOException leaves the
		// result null.
		Bitmap bitmap = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			// decode with the given sample size
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = inSampleSize;
			in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * 保存图片为文件
	 * 
	 * @param bitmap
	 * @param quality
	 *            (0-100)
	 * @param path
	 * @return
	 */
	public static File bitmapSave(Bitmap bitmap, int quality, String path) {
		// Any existing file at path is deleted first; errors while writing are swallowed and the
		// File is returned anyway, so callers should check exists() or length().
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
		return f;
	}

	/**
	 * 保存图片为文件
	 * 
	 * @param bitmap
	 * @param maxKb
	 *            最终生成图片大小上限(KB)
	 * @param path
	 * @return
	 */
	public static File bitmapSave(Bitmap bitmap, long maxKb, String path) {
		// Differs from the quality overload only by the long parameter, so maxKb must be passed as
		// a long (e.g. 200L); a plain int literal selects the quality version.
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Example with maxKb 100: if quality 100 yields 350 KB, passes continue until the
			// first output of 100 KB or less; if even quality 0 is too large, that last output is
			// written anyway.
			int options = 100;
			// Sizes are measured in whole KB by integer division, so 1023 bytes counts as 0 KB.
			// Each pass compresses at the current quality and then lowers it by 10, so passes run
			// at 100, 100, 90, 80 and so on down to 0, the last pass.
			while (baos.toByteArray().length / 1024 > maxKb && options >= 0) { // 循环判断如果压缩后图片是否大于maxKb,大于继续压缩
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;// 每次都减少10
			}
			// Writes whichever JPEG bytes the last pass left in baos.
			baos.writeTo(out);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
		return f;
	}

	/**
	 * 图片质量压缩
	 * 
	 * @param image
	 * @param maxKb
	 * @return
	 */
	public static Bitmap bitmapCompress(Bitmap image, long maxKb) {
		// Runs the same quality-stepping loop as the size-limited bitmapSave, then decodes the
		// final JPEG bytes into a new Bitmap; its pixel dimensions are unchanged, only detail lost
		// to compression differs, and any alpha is gone because JPEG has none.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > maxKb && options >= 0) { // 循环判断如果压缩后图片是否大于maxKb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * 获取当前时间
	 * 
	 * @param format
	 * @return
	 */
	public static String getDateTime(String format) {
		// Locale.CHINA fixes how digits and names render; the time zone is the device default.
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 得到指定时间段的时间字符串
	 * 
	 * @param currenttime
	 * @param format
	 * @return
	 */
	public static String getDateTime(long currenttime, String format) {
		// currenttime is milliseconds since the epoch, as from System.currentTimeMillis().
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
		Date curDate = new Date(currenttime);
		return formatter.format(curDate);
	}

	/**
	 * 把一个时间字符串转成总秒数
	 * 
	 * @param time
	 * @return
	 */
	public static int getSeconds(String time) {
		// Splits on colons and reads one, two or three fields as s, m:s or h:m:s; e.g. "01:02:03"
		// gives 3600 + 120 + 3 = 3723. Any other field count, or a field that isn't an integer,
		// returns 0.
		int seconds = 0;
		try {
			String[] timeParts = time.split(":");
			if (timeParts.length == 1) {
				seconds = Integer.parseInt(timeParts[0]);
			} else if (timeParts.length == 2) {
				seconds = Integer.parseInt(timeParts[0]) * 60 + Integer.parseInt(timeParts[1]);
			} else if (timeParts.length == 3) {
				seconds = Integer.parseInt(timeParts[0]) * 60 * 60 + Integer.parseInt(timeParts[1]) * 60 + Integer.parseInt(timeParts[2]);
			}
		} catch (Exception e) {

		}
		return seconds;
	}

	/**
	 * 把秒转成指定格式时间
	 * 
	 * @param seconds
	 * @return
	 */
	public static String secondsToTime(int seconds) {
		// Reverse of getSeconds: 3723 gives 1, 2 and 3, so "01:02:03"; under an hour the hour
		// field is dropped, so 125 gives "02:05". Hours don't wrap at 24 and %02d only pads, so
		// 360000 gives "100:00:00".
		long hour = seconds / 3600;
		long min = (seconds % 3600) / 60;
		long second = seconds % 60;
		String time;
		if (hour > 0) {
			time = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", second);
		} else {
			time = String.format("%02d", min) + ":" + String.format("%02d", second);
		}
		return time;
	}

	/**
	 * 按天返回时间距离
	 * 
	 * @param now
	 * @param beforeTime
	 * @return
	 */
	public static String getTimeBetweenStr(long now, long beforeTime) {
		// Splits the gap into whole days, then leftover hours, minutes and seconds, and reports
		// only the largest non-zero unit; e.g. 90,061,000 ms is 1 day, 1 h, 1 min and 1 s, giving
		// "1天". A gap under one second, or a negative one with beforeTime after now, gives "刚刚".
		long l = now - beforeTime;
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		StringBuffer sb = new StringBuffer();
		return day > 0 ? sb.append((day + "天")).toString() : (hour > 0 ? sb.append(hour + "小时").toString() : (min > 0 ? sb.append(min + "分钟").toString() : (s > 0 ? sb.append(s + "秒").toString() : sb.append("刚刚").toString())));
	}

	/**
	 * 按天返回时间距离
	 * 
	 * @param now
	 * @param beforeTime
	 * @param maxDay
	 * @return
	 */
	public static String getTimeBetweenStr(long now, long beforeTime, int maxDay) {
		// Same breakdown, but a gap longer than maxDay whole days shows beforeTime's date instead;
		// with maxDay 3, a 2-day gap gives "2天" and a 5-day gap gives the yyyy-MM-dd date.
		long l = now - beforeTime;
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		StringBuffer sb = new StringBuffer();
		return day > 0 ? (day <= maxDay ? sb.append((day + "天")).toString() : sb.append(getDateTime(beforeTime, "yyyy-MM-dd")).toString()) : (hour > 0 ? sb.append(hour + "小时").toString() : (min > 0 ? sb.append(min + "分钟").toString() : (s > 0 ? sb.append(s + "秒").toString() : sb.append("刚刚").toString())));
	}

	/**
	 * 把时间字符串转成毫秒时间戳(解析失败返回当前时间)
	 * 
	 * @param dateTime
	 * @param format
	 * @return
	 */
	public static long getDateLng(String dateTime, String format) {
		// Uses the default locale, unlike getDateTime. A null or unparseable dateTime falls back
		// to the current time, so callers can't tell a failure from now, and text after a matching
		// prefix may be ignored by parse.
		SimpleDateFormat simpleDateTime = new SimpleDateFormat(format);
		long dateTimeLong;
		try {
			dateTimeLong = simpleDateTime.parse(dateTime).getTime();
		} catch (Exception e) {
			dateTimeLong = System.currentTimeMillis();
		}
		return dateTimeLong;
	}

	/**
	 * 返回星座
	 * 
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getAstro(int month, int day) {
		// days[m - 1] is the first day of the later sign in month m: before it the date takes
		// index month - 1, on or after it index month. E.g. March 20 gives index 2, 双鱼座, and March
		// 21 gives index 3. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		String[] starArr = { "魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
		int days[] = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// 12月下旬回到魔羯座
		return starArr[(day < days[month - 1] ? month - 1 : month) % 12];
	}

	/**
	 * 根据缩放获取获取缩放距离
	 * 
	 * @return
	 */
	public static int getZoomDistance(float zoom) {
		// The zoom is truncated toward zero, so 15.9 is treated as 15 and gives 200; any level
		// outside 12 to 16 returns -1.
		int distance = -1;
		int intZoom = new Float(zoom).intValue();
		switch (intZoom) {
		case 16:
			distance = 100;
			break;
		case 15:
			distance = 200;
			break;
		case 14:
			distance = 500;
			break;
		case 13:
			distance = 1000;
			break;
		case 12:
			distance = 2000;
			break;
		default:
			break;
		}
		return distance;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context) {
		// context must be an Activity because the window token comes from its decor view;
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 打开网页
	 * 
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		// The explicit text/html type plus CATEGORY_BROWSABLE limits which activities can match;
		// if none does, startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setDataAndType(uri, "text/html");
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(browserIntent);
	}

	/**
	 * 取得键值为String 的值 (默认 null)
	 * 
	 * @param key
	 * @return
	 */
	public static String dbGetString(Context context, String key) {
		return dbGetString(context, key, null);
	}

	/**
	 * 取得键值为String 的值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String dbGetString(Context context, String key, String defaultValue) {
		return (String) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { String.class }, defaultValue)[0];
	}

	/**
	 * 取得键值为Long 的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long dbGetLong(Context context, String key) {
		// No default is passed, so a missing key reads as -1.
		return (Long) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { Long.class })[0];
	}

	/**
	 * 取得键值为Integer 的值 (默认-1)
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int dbGetInt(Context context, String key) {
		// A missing key reads as -1.
		return (Integer) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { Integer.class })[0];
	}

	/**
	 * 取得键值为Integer 的值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int dbGetInt(Context context, String key, int defaultValue) {
		return (Integer) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { Integer.class }, defaultValue)[0];
	}

	/**
	 * 取得键值为 Boolean 的值 (默认false)
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean dbGetBoolean(Context context, String key) {
		// A missing key reads as false.
		return (Boolean) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { Boolean.class })[0];
	}

	/**
	 * 取得键值为 Boolean 的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean dbGetBoolean(Context context, String key, boolean defaultValue) {
		return (Boolean) dbGetValue(context, defaultDBName, new String[] { key }, new Class[] { Boolean.class }, defaultValue)[0];
	}

	/**
	 * 从数据库中取值(Integer/Long 默认 -1)
	 * 
	 * @param context
	 * @param dbName
	 * @param keys
	 *            键值
	 * @param types
	 *            类型 数据类型
	 * @return
	 */
	public static Object[] dbGetValue(Context context, String dbName, String[] keys, Class[] types, Object... defaultValues) {
		// Reads keys[i] as types[i] from the named file, opened in mode 0 (private); types needs
		// at least keys.length entries and defaultValues[i] applies to keys[i] by position. A key
		// stored under a different type makes SharedPreferences throw ClassCastException.
		int aSize = keys.length;
		Object[] values = new Object[aSize];
		String defaultValue = null;
		SharedPreferences sharedata = context.getSharedPreferences(dbName, 0);
		for (int i = 0; i < aSize; i++) {
			if (types[i].equals(Integer.class)) {
				// The Integer default must be an Integer, or the cast throws; without one the
				// value is -1.
				values[i] = sharedata.getInt(keys[i], (defaultValues != null && defaultValues.length > 0 && defaultValues.length > i ? (Integer) defaultValues[i] : -1));
			} else if (types[i].equals(Long.class)) {
				// Long keys default to -1 whatever defaultValues holds.
				values[i] = sharedata.getLong(keys[i], -1);
			} else if (types[i].equals(Boolean.class)) {
				if (defaultValues != null && defaultValues.length > 0 && defaultValues.length > i) {
					values[i] = sharedata.getBoolean(keys[i], (Boolean) defaultValues[i]);
				} else {
					values[i] = sharedata.getBoolean(keys[i], false);
				}
			} else {
				// Types other than Integer, Long and Boolean are read as String; a non-String
				// default is ignored and null is used.
				values[i] = sharedata.getString(keys[i], defaultValues != null && defaultValues.length > i && defaultValues[i] instanceof String ? (String) defaultValues[i] : defaultValue);
			}
		}
		return values;
	}

	/**
	 * 设定数据库默认数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void dbSetValue(Context context, String key, Object value) {
		dbSetValue(context, defaultDBName, new String[] { key }, new Object[] { value });
	}

	/**
	 * 设定数据库指定数据
	 * 
	 * @param context
	 * @param dbName
	 * @param key
	 * @param value
	 */
	public static void dbSetValue(Context context, String dbName, String key, Object value) {
		dbSetValue(context, dbName, new String[] { key }, new Object[] { value });
	}

	/**
	 * 设定数据库数据
	 * 
	 * @param context
	 * @param keys
	 * @param values
	 */
	public static void dbSetValue(Context context, String dbName, String[] keys, Object[] values) {
		// Each value is stored under its runtime type; anything else, such as a Float, is stored
		// as its toString() text, and a null value, given to putString, removes the key.
		SharedPreferences.Editor sharedata = context.getSharedPreferences(dbName, 0).edit();
		for (int i = 0; i < keys.length; i++) {
			if (values[i] instanceof String) {
				sharedata.putString(keys[i], (String) values[i]);
			} else if (values[i] instanceof Integer) {
				sharedata.putInt(keys[i], (Integer) values[i]);
			} else if (values[i] instanceof Long) {
				sharedata.putLong(keys[i], (Long) values[i]);
			} else if (values[i] instanceof Boolean) {
				sharedata.putBoolean(keys[i], (Boolean) values[i]);
			} else {
				sharedata.putString(keys[i], values[i] == null ? null : values[i].toString());
			}
			// commit runs once per key, each a synchronous disk write on the calling thread.
			sharedata.commit();
		}
	}

	/**
	 * 删除默认DBName中的数据
	 * 
	 * @param key
	 */
	public static void dbDelete(Context context, String key) {
		// commit writes synchronously and returns only after the key is removed on disk.
		SharedPreferences.Editor sharedata = context.getSharedPreferences(defaultDBName, 0).edit();
		sharedata.remove(key).commit();
	}

	/**
	 * 删除指定DBName中的数据
	 * 
	 * @param dbName
	 * @param key
	 */
	public static void dbDelete(Context context, String dbName, String key) {
		SharedPreferences.Editor sharedata = context.getSharedPreferences(dbName, 0).edit();
		sharedata.remove(key).commit();
	}

	/**
	 * 获取网页打开
	 * 
	 * @param mWebView
	 * @param url
	 * @param loadView
	 */
	public static void webHtml(final WebView mWebView, String url, final View loadView) {
		// Shows loadView, then turns on JavaScript, DOM storage, zoom with built-in controls,
		// single-column layout and overview mode before loading url; exceptions are only printed.
		try {
			if (loadView != null) {
				loadView.setVisibility(View.VISIBLE);
			}
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.loadUrl(url);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			// This client hides loadView when a page finishes and shows it again when a link is
			// followed; returning the superclass result lets the WebView load the link itself.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (loadView != null) {
						loadView.setVisibility(View.GONE);
					}
					super.onPageFinished(view, url);
					mWebView.requestLayout();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (loadView != null) {
						loadView.setVisibility(View.VISIBLE);
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断网络连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context gives false; otherwise it is true only when an active network exists and
		// isAvailable() reports that connectivity is possible.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * HttpGet请求网络地址
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static String httpGET(Context context, String url) throws Exception {
		// Blocks for up to the 10 s connect and 15 s read timeouts, so it must run off the main
		// thread. Only a 200 response returns its trimmed body; any other status returns null, and
		// exceptions from execute reach the caller.
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		// 设置请求超时10秒钟
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		// 设置读取超时15秒钟
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;
		httpResponse = httpclient.execute(httpGet);
		// 返回200 表示请求成功,否则失败
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = EntityUtils.toString(httpResponse.getEntity()).trim();
		}
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * HttpGet请求网络地址
	 * 
	 * @param context
	 * @param url
	 * @param defaultCharset
	 * @return
	 */
	public static String httpGET(Context context, String url, String defaultCharset) throws Exception {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		// 设置请求超时10秒钟
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		// 设置读取超时15秒钟
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;
		httpResponse = httpclient.execute(httpGet);
		// 返回200 表示请求成功,否则失败
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// defaultCharset applies only when the response declares no charset.
			result = EntityUtils.toString(httpResponse.getEntity(), defaultCharset).trim();
		}
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * 安装程序
	 * 
	 * @param context
	 * @param ApkPath
	 */
	public static void installAPK(Context context, String ApkPath, boolean killMeImmediately) {
		// Hands the file Uri to the package installer through ACTION_VIEW with the APK MIME type;
		// with killMeImmediately the app's own process is killed right after startActivity
		// returns.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(ApkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
		if (killMeImmediately) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 按密钥解码字符串
	 * 
	 * @param s
	 * @param key
	 * @return
	 */
	public static String jieMi(String s, String key) {
		// An empty key returns s unchanged, and s equal to key returns the empty string.
		String str = "";
		if (key.length() != 0) {
			if (!s.equals(key)) {
				int ch, j = 0;
				for (int i = 0; i < s.length(); i++) {
					// Cycles through the key, so character i uses key character i % key.length().
					if (j > key.length() - 1) {
						j = j % key.length();
					}
					// Example: char code 100 with key code 40 gives 100 + 65535 - 40 = 65595,
					// reduced by % 65535 to 60; code 40 with key code 100 gives 65475, kept as is.
					ch = s.codePointAt(i) + 65535 - key.codePointAt(j);
					if (ch > 65535) {
						ch = ch % 65535;
					}
					str += (char) ch;
					j++;
				}
			}
			s = str;
		}
		return s;
	}

	/**
	 * 把字符串转成MD5获取值
	 * 
	 * @param string
	 * @return
	 */
	public static String stringToMD5(String string) {
		// Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex
		// digits, 32 characters in all; null is returned only if MD5 or UTF-8 is unavailable.
		byte[] hash;
		String s = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return s;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return s;
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xFF turns the signed byte into 0 to 255; values below 0x10 need the leading 0
			// that toHexString omits, so 0x0a becomes "0a" rather than "a".
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		s = hex.toString();
		return s;
	}

	/**
	 * 打电话
	 * 
	 * @param context
	 * @param phoneNumber
	 */
	public static void phoneCall(Context context, String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in but places no call, so no
		// CALL_PHONE permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		context.startActivity(intent);
	}

	/**
	 * 判断是否字符串是为空 或 null字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNullOrEmpty(String str) {
		// The literal text "null" in any letter case also counts as empty; a string of spaces does
		// not.
		return str == null || TextUtils.isEmpty(str) || "null".equals(str.toLowerCase());
	}

	/**
	 * 判断是不是手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isMobileNum(String mobile) {
		// matches() needs the whole string to fit: 11 characters, with the prefix checked by the
		// classes shown and then exactly eight digits; e.g. prefix 154 or 181 fails. A null mobile
		// throws.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 安全的手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static String securityMobile(String mobile) {
		// Only 11-character input is masked, at indexes 3 to 6: "12345678901" becomes
		// "123****8901". Null or any other length is returned unchanged.
		if (mobile != null && mobile.length() == 11) {
			StringBuilder sb = new StringBuilder(mobile);
			sb.setCharAt(3, '*');
			sb.setCharAt(4, '*');
			sb.setCharAt(5, '*');
			sb.setCharAt(6, '*');
			mobile = sb.toString();
		}
		return mobile;
	}

	/**
	 * 格式化评分
	 * */
	public static float formatRatting(String ratting) {
		// Only a first decimal digit above 5 snaps the value down to the half: "3.7" gives 3.5,
		// while "3.2" and "3.5" stay as they are. Input ending in "." makes substring throw, and
		// non-numeric input throws NumberFormatException.
		float result = Float.parseFloat(ratting);
		int dotPos = ratting.indexOf(".");
		if (dotPos >= 0) {
			if (Integer.parseInt(ratting.substring(dotPos + 1, dotPos + 2)) > 5) {
				result = Float.parseFloat(ratting.substring(0, dotPos) + ".5");
			}
		}
		return result;
	}

}
