/*
 * Survey template record that strips HTML from three text attributes just before being saved. The
 * save override runs a shared helper on header, subheader and footer. Each pass reads the value,
 * cleans it with SurveyUtil.removeHTML and writes it back. Only then does the base save run, so
 * the cleaned text is what gets stored.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Survey template business object; removes HTML from the header, subheader
 * and footer on save.
 */
public class SurveyTemplate extends Mbo implements SurveyTemplateRemote {

	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER); //for log messages
	private static final Class CLASS = SurveyTemplate.class;
	
	public SurveyTemplate(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyTemplate", "In SurveyTemplate ctor");
	}
	
	/**
	 * The three cleanups must come before super.save(), or the stored row would keep the HTML that
	 * was entered.
	 */
	protected void save() throws MXException, RemoteException {
	    removeHtml("header"); 
	    removeHtml("subheader");
	    removeHtml("footer");
	    super.save();  //save Mbo
	}
	
	/**
	 * Reads the attribute as a string, cleans it, and sets it back on the same attribute.
	 */
	private void removeHtml(String attribute) throws MXException, RemoteException {
	    String htmlValue = getString(attribute);
	    htmlValue = SurveyUtil.removeHTML(htmlValue);
	    setValue(attribute, htmlValue); 
	}
	
	public void init() throws MXException {
		final String METHOD = "init";
		surveyLogger.debugEntry( CLASS, METHOD );
		super.init();  
		surveyLogger.debugExit( CLASS, METHOD );
	}
}
