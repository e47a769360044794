/*
 * Static helpers that format the current moment from Calendar.getInstance() into display strings,
 * using the device's default time zone and locale, and that convert or compare "yyyy-MM-dd" date
 * strings. No state is shared between calls, because each method builds its own Calendar or
 * formatter.
 */
package com.obvenix.Utility;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateCalculate {
	/**
	 * Joins the unpadded day of month, the locale's abbreviated month name and the year with
	 * spaces, then upper-cases the whole string.
	 */
	public static String getCurrentDateTime(){
		Calendar c = Calendar.getInstance(); 
		int yy 	= 	c.get(Calendar.YEAR);
		int dd	=	c.get(Calendar.DATE);
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		String month_name = month_date.format(c.getTime());
		String date ="" +dd+" "+month_name+" "+yy;
		return date.toUpperCase();
	}
	
	/**
	 * Returns 12-hour "h:mm AM" text, comparing tags without regard to case. Tag "to" moves the
	 * clock one hour ahead first, so 23:30 becomes 00:30 and prints "12:30 AM"; any other tag
	 * gives the current hour.
	 */
	public static String getCurrentTime(String tag){
		StringBuffer bf	=	new StringBuffer();
		
		Calendar c = Calendar.getInstance(); 
		
		int hours 	= 	c.get(Calendar.HOUR);
		if(tag.equalsIgnoreCase("from")){
			hours	=	c.get(Calendar.HOUR);
		}
		if(tag.equalsIgnoreCase("to")){
			c.add(Calendar.HOUR_OF_DAY, 1);
			hours =	c.get(Calendar.HOUR);
		}
		// Calendar.HOUR reports both noon and midnight as 0, and both are shown as 12.
		if(hours == 0){
			hours	=	12;
		}
		bf.append(hours+":");
		String mn	=	 Integer.toString(c.get(Calendar.MINUTE));
		// Minutes 0 to 9 get a leading zero, so 5 becomes "05".
		if(mn.length()!=2){
			mn	=	"0"+mn;
		}
		bf.append(mn+" ");
		int am_pm	=	c.get(Calendar.AM_PM);
		if(am_pm == Calendar.AM){
			bf.append("AM");
		}
		if(am_pm == Calendar.PM){
			bf.append("PM");
		}
		return bf.toString();
	}
	
	/**
	 * Returns 24-hour "H:mm" text with an unpadded hour. Tag "to", compared case-sensitively here,
	 * adds one hour modulo 24, so 23:40 gives "0:40".
	 */
	public static String getCurretIn24Hourns(String tag){
		StringBuffer bf   =  new StringBuffer();
		Calendar c = Calendar.getInstance(); 
		int hour	=	c.get(Calendar.HOUR_OF_DAY);
		if(tag.equals("from")){
			hour	=	c.get(Calendar.HOUR_OF_DAY);
		}
		if(tag.equals("to")){
			hour	=	(c.get(Calendar.HOUR_OF_DAY)+1)%24;
		}
		bf.append(hour+":");
		int mn	=	c.get(Calendar.MINUTE);
		bf.append(mn < 10 ? "0"+mn : ""+mn);
		return bf.toString();
	}
	
	/**
	 * Index 0 holds the hour from 0 to 23, and index 1 holds the minute.
	 */
	public static int[] getCurrentTimeIN24Hours(){
		int[] time   =  new int[2];
		Calendar c = Calendar.getInstance(); 
		time[0]	=	c.get(Calendar.HOUR_OF_DAY);
		time[1]	=	c.get(Calendar.MINUTE);
		return  time;
	}
	
	/**
	 * Turns a 24-hour time into "hh:mmAm" or "hh:mmPm", with both fields padded to two digits and
	 * no space before the suffix: (0, 5) gives "12:05Am", (12, 30) gives "12:30Pm" and (13, 7)
	 * gives "01:07Pm".
	 */
	public static String convert24HoursTime(int hourOfDay, int min) {
		String time    	= 	"";
		String hour		=	"";
		String mins		=	"";
		String am_pm ="";
		if(hourOfDay>=12){
			hour	=	hour+(hourOfDay>12 ? hourOfDay-12 : 12);
			am_pm	+=	"Pm"; 	
		} else {
			hour	=	hour+(hourOfDay==0 ? 12 : hourOfDay);
			am_pm	+=	"Am";
		}
		if(hour.length() ==1){
			hour	=	"0"+hour;
		}
		if(Integer.toString(min).length()==1){
			mins= "0"+min;
		} else {
			mins = mins+min;
		}
		time	=	time+hour+":"+mins+am_pm;
		return time;
	}

	/**
	 * Expects a 1-based month and subtracts one for Calendar. The result reads "weekday, day month
	 * year", with the weekday from getWeekName and the month abbreviated by the locale.
	 */
	public static String convertDate(int year,int month,int day){
		Calendar c = Calendar.getInstance(); 
		c.set(year, month-1, day);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE");
		Date d = new Date();
		sdf.format(d);
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		String month_name = month_date.format(c.getTime());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the indices getWeekName
		// uses.
		String date ="" +getWeekName(c.get(Calendar.DAY_OF_WEEK))+", "+day+" "+month_name+" "+year;
		return  date;
	}
	
	public static int[] getIntDate(){
		int[] date   =  new int[3];
		Calendar c = Calendar.getInstance(); 
		date[0] 	= 	c.get(Calendar.YEAR);
		// Calendar months are 0-based, so adding one yields 1 to 12.
		date[1] 	= 	c.get(Calendar.MONTH)+1;
		date[2]		=	c.get(Calendar.DAY_OF_MONTH);
		return date;
	}
	/**
	 * Builds "yyyy-MM-dd" with month and day zero-padded to two digits.
	 */
	public static String getStringDate(){
	StringBuffer bf	=	new StringBuffer();
	try {
	Calendar c = Calendar.getInstance(); 
	bf.append(c.get(Calendar.YEAR)+"-");
	int month	=	c.get(Calendar.MONTH);
	month++;
	// Only months 10 to 12 already have two digits; every other month gets a leading zero.
	if(month == 10 || month==11 || month==12){
		bf.append(Integer.toString(month)+"-"); 
	} else {
		bf.append("0"+Integer.toString(month)+"-");
	}
	int day	=	c.get(Calendar.DAY_OF_MONTH);
	bf.append(day < 10 ? "0"+day : ""+day);
	System.out.println(""+bf.toString());
	}catch(Exception e){
		
		e.printStackTrace();
	}
	return bf.toString();
	}
	
	 public static String getWeekName(int pos){
		 // Slot 0 is blank, so Calendar's Sunday value 1 indexes "Sun" directly; valid input runs
		 // from 1 to 7.
		 String[] DAYS = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	       return DAYS[pos];
	 }
	  
	public static String getMonthNameThree(int m) {
	       // Takes a 1-based month from 1 to 12; slot 0 is blank.
	       String[] MONTHS = { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	       return MONTHS[m];
	    }
	
	 public static String getMonthName(int month){
		 	DateFormatSymbols dfs = new DateFormatSymbols();
		 	// Converts the 1-based month to the 0-based index of the locale's full month names.
		 	return dfs.getMonths()[month-1];
	 }
	 
    /**
     * Returns the locale's short weekday name for a "yyyy-MM-dd" string, or an empty string when
     * parsing fails.
     */
    public static String getDayName(String dt){
		SimpleDateFormat  inFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day_name = "";
		try {
			Date date = inFormat.parse(dt);
			SimpleDateFormat outFormat = new SimpleDateFormat("EEE");
			day_name = outFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day_name;
	}

	/**
	 * Returns true when dateOne falls on or before dateTwo, equal dates included. It returns false
	 * when dateOne is later or when either string fails to parse.
	 */
	public static boolean compareDates(String dateOne, String dateTwo){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null, date2 = null;
		try {
			date1 = sdf.parse(dateOne);
			date2 = sdf.parse(dateTwo);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		boolean isDateTwoGreater = false;
		if (date1.before(date2) || date1.equals(date2)) {
			Log.d("date_comp", "date two is greater");
			isDateTwoGreater = true;
		} else if (date1.after(date2)) {
		}
		return isDateTwoGreater;
	}
	/**
	 * Slices fixed positions of a "yyyy-MM-dd" prefix into year, month and day, ignoring anything
	 * after index 10. Input shorter than ten characters throws StringIndexOutOfBoundsException.
	 */
	public static String[] splitDateTime(String dateTime){
		String[] dateTimeArr = new String[3];

		dateTimeArr[0]=(String) dateTime.subSequence(0,4);
		dateTimeArr[1]=(String) dateTime.subSequence(5,7);
		dateTimeArr[2]=(String) dateTime.subSequence(8,10);
		Log.d("Divided_Date_Time",""+dateTimeArr[0]+" "+dateTimeArr[1]+" "+dateTimeArr[2]);
		return dateTimeArr;
	}
}
