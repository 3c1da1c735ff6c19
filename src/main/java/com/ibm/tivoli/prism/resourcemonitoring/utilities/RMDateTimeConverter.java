/*
 * Converts between epoch milliseconds and the portal server's compact timestamp text,
 * 1yyMMddHHmmss followed by three millisecond digits. getMyDateTimeString renders a time in the
 * local zone as MM/dd/yy HH:mm:ss by taking apart Date.toString, and getPortalServerDateAndTime
 * checks that text and reorders its six fields into the compact form. getJavaDateTimeString and
 * getJavaDateTimeGMTlong read the compact form back through the Date(String) parser, also in the
 * local zone.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * RMDateTimeConverter.java
 * <p>
 * This class is to convert from the human-readable dateAndTime
 * to the portal server date and time format and vice versa.
 */
public class RMDateTimeConverter {

	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static String getPortalServerDateAndTime(long longDateAndTime, boolean startOfDateFlag) {
		String dateTime = getMyDateTimeString(longDateAndTime);
    	String[] stringSplit = dateTime.split("/|:| ");
    	boolean flag = false;
    	for (int i=0; i<stringSplit.length; i++) {
    		for (int j=0; j<stringSplit[i].length(); j++) {
	    		// 48 to 57 are the ASCII codes of '0' to '9', so any non-digit in a field marks
	    		// the text invalid.
	    		if ((stringSplit[i].charAt(j) < 48) || (stringSplit[i].charAt(j) > 57 )) {
	    			flag = true;
	    			break;
	    		}
    		}
    	}
    	// Splitting on slash, colon or space must give exactly month, day, year, hour, minute and
    	// second; any other count is rejected too.
    	if (flag || (stringSplit.length != 6)) {
    		return "invalid date";
    	}
    	else {
		String longString = "";
		if (startOfDateFlag) {
			// Year, month, day, hour, minute, second after a leading 1, so MM/dd/yy HH:mm:ss
			// becomes 1yyMMddHHmmss plus 000 for the start of the second or 999 for its end.
			longString = "1" + stringSplit[2] + stringSplit[0] + stringSplit[1] + stringSplit[3] + stringSplit[4] + stringSplit[5] + "000";
		}
		else {
			longString = "1" + stringSplit[2] + stringSplit[0] + stringSplit[1] + stringSplit[3] + stringSplit[4] + stringSplit[5] + "999";
		}
		return longString;
    	}
	}
	
	public static String getMyDateTimeString(long longDateAndTime) {
		Date date = new Date(longDateAndTime);
		String s = date.toString();
		
		// Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so ss[1] is the English month, ss[2]
		// the day, ss[3] the time and ss[5] the four-digit year, cut to its last two digits below.
		String[] ss = s.split(" ");
		String month = "";
		if (ss[1].equals("Jan")) {  			month = "01"; }
		else if (ss[1].equals("Feb")) {  		month = "02"; }
		else if (ss[1].equals("Mar")) {  		month = "03"; }
		else if (ss[1].equals("Apr")) {  		month = "04"; }
		else if (ss[1].equals("May")) {  		month = "05"; }
		else if (ss[1].equals("Jun")) {  		month = "06"; }
		else if (ss[1].equals("Jul")) {  		month = "07"; }
		else if (ss[1].equals("Aug")) {  		month = "08"; }
		else if (ss[1].equals("Sep")) {  		month = "09"; }
		else if (ss[1].equals("Oct")) {  		month = "10"; }
		else if (ss[1].equals("Nov")) {  		month = "11"; }
		else if (ss[1].equals("Dec")) {  		month = "12"; }
		
		return (month + "/" + ss[2] + "/" + ss[5].substring(2) + " " + ss[3]);
	}
	
	public static String getCurrentPortalServerDateTime() {
    	Calendar c = Calendar.getInstance();
    	return (RMDateTimeConverter.getPortalServerDateAndTime(c.getTimeInMillis(), true));		
	}
	
	public static long[] getCurrentPortalServerDateTimes(int howManyTimes) {
		// The Long(String) parse throws NumberFormatException when the portal text is "invalid
		// date"; every slot receives the same value, and a negative count throws
		// NegativeArraySizeException.
		long portalServerDateAndTime = new Long(RMDateTimeConverter.getCurrentPortalServerDateTime());
    	long[] portalServerDateAndTimes = new long[howManyTimes];
    	for (int i=0; i<portalServerDateAndTimes.length; i++) {
    		portalServerDateAndTimes[i] = portalServerDateAndTime;
    	}
    	return portalServerDateAndTimes;
	}

    /**
     * Any text other than 01 to 11, not just 12, maps to Dec.
     */
    private static String getThreeLettersMonthString(String twoDigitsMonthString) {
    	if (twoDigitsMonthString.equals("01")) {	return "Jan"; }
    	if (twoDigitsMonthString.equals("02")) {	return "Feb"; }
    	if (twoDigitsMonthString.equals("03")) {	return "Mar"; }
    	if (twoDigitsMonthString.equals("04")) {	return "Apr"; }
    	if (twoDigitsMonthString.equals("05")) {	return "May"; }
    	if (twoDigitsMonthString.equals("06")) {	return "Jun"; }
    	if (twoDigitsMonthString.equals("07")) {	return "Jul"; }
    	if (twoDigitsMonthString.equals("08")) {	return "Aug"; }
    	if (twoDigitsMonthString.equals("09")) {	return "Sep"; }
    	if (twoDigitsMonthString.equals("10")) {	return "Oct"; }
    	if (twoDigitsMonthString.equals("11")) {	return "Nov"; }
    	return "Dec";
    }
  
    public static String getJavaDateTimeString(String dateAndTime) {
    	// Takes a portal string "1yyMMddHHmmss...", rebuilds a Date.toString-style text and lets
    	// the deprecated Date(String) constructor parse it; only the weekday and the year
    	// suffix come from the template.
    	String s = "Tue Aug 23 18:00:00 PDT 20" + dateAndTime.substring(1, 3);
    	String yy = dateAndTime.substring(1,3);
    	// Fixed positions after the leading 1: the input needs at least 13 characters or substring
    	// throws, and the millisecond digits are ignored.
    	String mm = dateAndTime.substring(3,5);
    	String dd = dateAndTime.substring(5,7);
    	String hh = dateAndTime.substring(7,9);
    	String mmm = dateAndTime.substring(9,11);
    	String ss = dateAndTime.substring(11,13);
    	// The weekday from the template is not checked against the date, and no zone text is
    	// given, so the local zone applies.
    	return (new Date(s.substring(0,3) + " " + getThreeLettersMonthString(mm) + " " + dd  + " " + hh + ":" + mmm + ":" + ss +  s.substring(23))).toString();
    }
    
    /**
     * Same parse as getJavaDateTimeString but returns epoch milliseconds, with the fields read in
     * the local zone.
     */
    public static long getJavaDateTimeGMTlong(String dateAndTime) {
    	String s = "Tue Aug 23 18:00:00 PDT 20" + dateAndTime.substring(1, 3);
    	String yy = dateAndTime.substring(1,3);
    	String mm = dateAndTime.substring(3,5);
    	String dd = dateAndTime.substring(5,7);
    	String hh = dateAndTime.substring(7,9);
    	String mmm = dateAndTime.substring(9,11);
    	String ss = dateAndTime.substring(11,13);
    	Date ret = new Date(s.substring(0,3) + " " + getThreeLettersMonthString(mm) + " " + dd  + " " + hh + ":" + mmm + ":" + ss +  s.substring(23));
    	return ret.getTime();
    }
	
	public static void main(String[] args) {
    	System.out.println(getCurrentPortalServerDateTime());
	}
	
	public static long[] getContiguousPortalServerDateTimes(
			                long dateTimeFrom, 
			                long dateTimeTo, 
			                long samplingInterval) {

	   
		if (samplingInterval < 0) {
			return null;
		}
		ArrayList al = new ArrayList();
		// The interval is in minutes; 5 becomes 300000 ms, so from 0 to 600000 gives 0, 300000 and
		// 600000. A zero interval yields the single start time, a start after the end yields an
		// empty array, and a negative interval yields null.
		samplingInterval = samplingInterval * 60 * 1000;
		long current = dateTimeFrom;
		while (current <= dateTimeTo) {
			al.add(new Long(current));
			current += samplingInterval;
			if (samplingInterval == 0) {
				break;
			}
		}
		long ret[] = new long[al.size()];
		for (int i=0; i<al.size(); i++) {
			ret[i] = ((Long)al.get(i)).longValue();
		}
		return ret;
	}
}
