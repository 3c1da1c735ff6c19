package com.ibm.ism.pmchg.app.jobplan;

import psdi.mbo.MboSetRemote;

@SuppressWarnings("serial")
public interface PmChgJpIaAssessmentSetRemote extends MboSetRemote {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; 
}
