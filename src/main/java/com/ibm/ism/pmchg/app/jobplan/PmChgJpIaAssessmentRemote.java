package com.ibm.ism.pmchg.app.jobplan;

import psdi.mbo.MboRemote;

/**
* This interface is used to display the list of Job Plan assessments and to add a new assessment. 
* It contains the class definitions for Fields in PmChgJobPlanAssessmentRemote(PMCHGJPIAASSESSMENT)
* table.
*/
@SuppressWarnings("serial")
public interface PmChgJpIaAssessmentRemote extends MboRemote {

     public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";    
}
