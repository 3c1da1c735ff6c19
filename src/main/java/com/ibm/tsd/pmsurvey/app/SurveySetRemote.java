/*
 * Remote interface for survey sets that adds no methods and only declares string constants, which
 * are implicitly public static final.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SurveySetRemote extends MboSetRemote
{

	public final String ESCALATION = "ESCALATION";
	public final String SURVEYTOSCHEDULE = "SURVEYTOSCHEDULE";
	public final String SURVEYMGMENT = "SURVEYMGMENT";
	public final String SURVEYREQUEST = "SURVEYREQUEST";
	/**
	 * The constant's value is SURVEYTORESULTS, which differs from its name.
	 */
	public final String SURVEYRESULTS = "SURVEYTORESULTS";

}
