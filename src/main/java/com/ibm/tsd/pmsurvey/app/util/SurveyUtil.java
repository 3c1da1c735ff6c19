package com.ibm.tsd.pmsurvey.app.util;

import com.ibm.tsd.util.SrmRTEHelper;
import com.ibm.tsd.util.TsdLogHelper;

public class SurveyUtil
{
	private static TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyUtil.class;
	private static String contextPath = "";
	/**
	 * Static, so one value is shared by every caller in the JVM; it is not tied to any single
	 * survey or session.
	 */
	private static int questionNumber = 0;
	

	/**
	 * Accesses the Web Context path
	 * 
	 * @return The Web context Path
	 */
	public static String getContextPath() {
		return contextPath;
	}

	/**
	 * Sets the Web Context Path
	 * 
	 * @param contextPat The Web context Path
	 */
	public static void setContextPath(String contextPat) {
		contextPath = contextPat;
	}
	
	/**
	 * Accesses the Question Number
	 * 
	 * @return Question Number
	 */
	public static int getQuestionNumber() {
		return questionNumber;
	}

	
	/**
	 * Sets the Question Number
	 * 
	 * @param questionNumber Question Number
	 */
	public static void setQuestionNumber(int questionNumber) {
		SurveyUtil.questionNumber = questionNumber;
	}

	/**
	 * Returns the input unchanged when it is null, and also when conversion throws; in that case
	 * only a warning is logged.
	 */
	public static String removeHTML (String value) {
		String METHOD = "removeHTML";
		SrmRTEHelper rteHelper = new SrmRTEHelper();
		try{
			if (value != null){
				// Trimming only runs after a successful conversion, so a failed conversion leaves
				// surrounding whitespace in place.
				value= rteHelper.toText(value);
				value = value.trim();
			}
		}catch(Exception ex){
			surveyLogger.warnNote(CLASS, METHOD, ex.getMessage());
		}
		return value;
	}

}
