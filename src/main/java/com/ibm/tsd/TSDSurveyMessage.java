/*
 * Survey message identifiers. Every constant uses the pmsurveymessages group and is read through
 * the TSDMessage getters. toString renders each one as Message[group,key].
 */
package com.ibm.tsd;

/**
 * Defines all survey message keys for the TSD module.
 *
 */
public enum TSDSurveyMessage implements TSDMessage
{
	/**
	 * Constructor arguments are given as group first, then key.
	 */
	CTGRD7001E_cannotchangequestionstatus("pmsurveymessages", "cannotchangequestionstatus"),
	CTGRD7002E_noanswerforfreeform("pmsurveymessages", "noanswerforfreeform"),
	CTGRD7003E_radiobuttoncheckboxnoanswer("pmsurveymessages", "radiobuttoncheckboxnoanswer"),
	CTGRD7004E_minquestionallowed("pmsurveymessages", "minquestionallowed"),
	CTGRD7005E_maxquestionallowed("pmsurveymessages", "maxquestionallowed"),
	CTGRD7006E_canaddanswer("pmsurveymessages", "canaddanswer"),
	CTGRD7007E_candeleteanswer("pmsurveymessages", "candeleteanswer"),
	CTGRD7008E_questioncannotdeleteactive("pmsurveymessages", "questioncannotdeleteactive"),
	CTGRD7009E_draft("pmsurveymessages", "draft"),
	CTGRD7010E_active("pmsurveymessages", "active"),
	CTGRD7011W_closed("pmsurveymessages", "closed"),
	CTGRD7012E_candeletequestion("pmsurveymessages", "candeletequestion"),
	CTGRD7013E_canaddquestion("pmsurveymessages", "canaddquestion"),
	CTGRD7014W_surveyactivemsg("pmsurveymessages", "surveyactivemsg"),
	CTGRD7015W_surveyclosemsg("pmsurveymessages", "surveyclosemsg"),
	CTGRD7016E_surveycannotdeleteactiveclosed("pmsurveymessages", "surveycannotdeleteactiveclosed"),
	CTGRD7017E_cansendsurvey("pmsurveymessages", "cansendsurvey"),
	CTGRD7018E_canaddrowforescalation("pmsurveymessages", "canaddrowforescalation"),
	CTGRD7019E_candeleteescalation("pmsurveymessages", "candeleteescalation"),
	CTGRD7020E_cannotsubmitanswer("pmsurveymessages", "cannotsubmitanswer"),
	CTGRD7021E_invalidordernumber("pmsurveymessages", "invalidordernumber"),
	/**
	 * The key expdate also exists in the solution enum under pmsolmessages, so group and key must
	 * be used together to pick the right text.
	 */
	CTGRD70000I_expdate("pmsurveymessages", "expdate"),
	CTGRD7022I_successsurveyescalation("pmsurveymessages", "successsurveyescalation"),
	/**
	 * The trailing comma before the semicolon is legal and lets a new constant be appended without
	 * editing the previous line.
	 */
	;
	
	private final String group;
	private final String key;

	public String toString()
	{
		// For example, CTGRD7009E_draft renders as Message[pmsurveymessages,draft].
		return "Message["+ group+","+key+"]";
	}
	TSDSurveyMessage(String group, String key)
	{
		this.group = group;
		this.key = key;
	}

	public final String getKey()
	{
		return this.key;
	}
	public final String getGroup()
	{
		return this.group;
	}
}
