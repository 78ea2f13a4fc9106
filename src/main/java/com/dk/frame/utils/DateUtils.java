package com.dk.frame.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 常用日期工具类，时间戳与日期字符串互相转化
 *
 */
public class DateUtils
{
	/**
	 * 时间格式化 "yyyy-MM-dd HH:mm:ss" "yyyy-MM-dd HH:mm"
	 * @param currentTime 当前时间戳
	 * @param format 格式化时间格式
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(long currentTime, String format) {
				
		// Uses the default locale and time zone; an invalid pattern throws.
		SimpleDateFormat sdf = new SimpleDateFormat(format);  
		String dateString = sdf.format(new Date(currentTime));
		return dateString;
	}
	
	/**
	 * 字符串日期转成时间戳
	 * @param date 日期字符串
	 * @param format 日期格式
	 * @return  日期转换时间戳，解析失败返回 -1
	 */
	public static long parseTime(String date, String format){
			
		SimpleDateFormat sdf = new SimpleDateFormat(format);  
		// Stays -1 when parsing fails; the time zone is the default one.
		long timeStamp = -1;
		try
		{
			timeStamp = sdf.parse(date).getTime();
			
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return timeStamp;
	}
	
	/**
	 * 当前时间戳用于计算测试
	 * @return 当前时间帧
	 */
	public static long currentTimeMillis(){
		return System.currentTimeMillis();
	}
		
}
