/*
 * Date helpers built on one shared "yyyy-MM-dd" formatter in the default locale. They convert
 * between date strings, second timestamps and milliseconds, count whole days between dates, add
 * months or days, and render durations as strings with Chinese units for the countdown timers.
 * SimpleDateFormat is not thread-safe, so the shared formatter should be used from one thread at a
 * time.
 */
package com.telvevo.wmt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CompareDate {
	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());

	/**
	 * 格式化日期
	 * 
	 */
	public static String formatterDate(int date) {
		// The 1000L widens the value to long before multiplying, so large second values do not
		// overflow int.
		java.util.Date dat = new Date(date * 1000L);
		String dateString = formatter.format(dat);
		return dateString;
	}

	/**
	 * 输入日期和当前日期做比较,计算两个日期之间差几天
	 * 
	 */
	public static int compareDate(String mDate) {
		// Formatting and then parsing the current time drops the time of day, so both values are
		// local midnights and the result counts calendar days: tomorrow gives 1 and yesterday
		// gives -1.
		String dateString = formatter.format(new Date());
		Calendar calendar = Calendar.getInstance();

		long millisecondCurrent = 0;
		long millisecondDate = 0;
		try {
			Date date = formatter.parse(dateString);
			calendar.setTime(date);
			millisecondCurrent = calendar.getTimeInMillis();
			date = formatter.parse(mDate);
			calendar.setTime(date);
			millisecondDate = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long dayDiff = (millisecondDate - millisecondCurrent) / (1000 * 60 * 60 * 24);
		return Integer.parseInt(String.valueOf(dayDiff));
	}
	
	/**
	 * 计算两个日期相差几天
	 * 
	 */
	public static int compareTwoDate(String dateOne, String dateTwo) {
		Calendar calendar = Calendar.getInstance();
		long millisecondOne = 0;
		long millisecondTwo = 0;
		try {
			Date date = formatter.parse(dateOne);
			calendar.setTime(date);
			millisecondOne = calendar.getTimeInMillis();
			date = formatter.parse(dateTwo);
			calendar.setTime(date);
			 millisecondTwo = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is positive when dateTwo is later, so two dates ten days apart in that order
		// give 10.
		long dayDiff = (millisecondTwo - millisecondOne) / (1000 * 60 * 60 * 24);
		return Integer.parseInt(String.valueOf(dayDiff));
	}
	
	/**
	 * 计算指定日期加上若干个月后的日期
	 * 
	 */
	public static String getDateOfPreMonth(String dateOne, int month) {
		Date date1 = null;
		try {
			date1 = formatter.parse(dateOne);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar ca1 = Calendar.getInstance();
		ca1.setTime(date1);
		Calendar ca2 = (Calendar) ca1.clone();
		// Calendar clamps the day of the month, so the 31st plus one month lands on the last day
		// of a shorter month.
		ca2.add(Calendar.MONTH, month);
		Date date2 = ca2.getTime();
		dateOne = formatter.format(date2);
		return dateOne;
	}

	/**
	 * 计算指定日期加上 month * day 天后的日期
	 * 
	 */
	public static String postPoneTime(String dateOne, int month, int day) {
		// Adds month * day plain days, not calendar months, so month 3 and day 30 adds 90 days.
		int addDay = day * month;
		Calendar rightNow = Calendar.getInstance();
		try {
			Date date = formatter.parse(dateOne);
			rightNow.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 日期加上天数
		rightNow.add(Calendar.DAY_OF_MONTH, addDay);
		Date dt1 = rightNow.getTime();
		String dateOnes = formatter.format(dt1);
		return dateOnes;
	}
	
	
	/**
	 * 日期转时间戳（秒）
	 * 
	 */
	public static long dataToTime(String timeStart){
		Date date1 = null;
		try {
			date1 = formatter.parse(timeStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Gives the seconds at local midnight of that date.
		return date1.getTime()/1000;
	}
	
	/**
	 * 当前时间戳
	 * 
	 */
	public static int getNowTime(){
		Date d=new Date();
		int nowTime = (int) (d.getTime()/1000);
		return nowTime;
	}
	
	
	/**
	 * 毫秒数转时间
	 * 
	 */
	public static String formatDuring(long mss) {
		// For example, 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second, giving
		// "01天01时01分01秒".
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return format(days, "天") + format(hours, "时") + format(minutes, "分") + format(seconds, "秒");
	}


	/**
	 * Values below 10 get a leading zero, so 5 with "分" gives "05分" and 0 with "秒" gives "00秒".
	 */
	private static String format(long time, String tip) {
		String s = null;
		if (time < 10) {
			s = "0" + time + tip;
		} else if (time < 1) {
			s = "00";
		} else {
			s = time + tip;
		}
		return s;
	}
	
	/**
	 * 秒转换为时间-----显示倒计时
	 */
	public static String getTimeFormat(int seconds){

		int hour = 0;
		int minute = 0;
		int second = 0;

		if(seconds < 60*60 ){

			minute = seconds / 60;
			second = seconds % 60;

			if(second == 0 ){
				second = 0 ;
			}
		}else{

			hour = seconds / 3600;
			int remainder = seconds % 3600;

			if(remainder != 0 ){
				if(remainder >= 60)
				{
					int temp = remainder / 60 ;
					minute = temp ;

					second = remainder % 60 ;
					if (second == 0){
						second = 0;
					}
				} else {
					second = remainder;
				}
			}else{
				second = 0;

			}
		}
		if(hour>0){
			return hour+"时"+minute+"分"+second+"秒";
		}else if(minute>0){
			return minute+"分"+second+"秒";
		}
		return second+"秒";
	}

}
