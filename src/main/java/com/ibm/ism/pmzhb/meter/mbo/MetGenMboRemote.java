/*
 * Declares the remote interface that MetGenMbo implements; it adds no methods to MboRemote and
 * only carries a licensing text constant for implementers.
 */
package com.ibm.ism.pmzhb.meter.mbo;

import psdi.mbo.MboRemote;

public interface MetGenMboRemote extends MboRemote {
	
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n"
			+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

}
