package com.ibm.ism.pmzhb.meter.cron;

import javax.xml.parsers.DocumentBuilderFactory;

import psdi.server.SimpleCronTask;

/**
 * Meter write cron task.
 */
public class MeterWriteCSRCronTask extends SimpleCronTask {
	/**
	 * A cron task the platform runs on its schedule; cronAction holds all of its work.
	 */
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n"
			+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n" + "All Rights Reserved"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

	// the class used for logging
	private static final Class CLASS = MeterWriteCSRCronTask.class;

	// the logger name
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 */
	public MeterWriteCSRCronTask() {

	}
	
      /**
       * Cron Action; only creates a DocumentBuilderFactory.
       */

   public void cronAction() {
	   // The factory is created and then dropped, so this task has no lasting effect.
	   DocumentBuilderFactory.newInstance(); 
  }

	/**
	 * Empty entry point.
	 */

	public static void main(String[] args) {
	}
}
