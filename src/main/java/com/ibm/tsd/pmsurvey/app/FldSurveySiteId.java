package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Site field for survey records; locks the site once management records exist and limits the
 * lookup to the user's sites.
 */
public class FldSurveySiteId extends FldSiteID {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = FldSurveySiteId.class;
	
	public FldSurveySiteId(MboValue mbv) throws MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveySiteId", "In FldSurveySiteId ctor");
	}
	
	/**
	 * If the survey has already been managed, the site cannot be updated.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void initValue() throws MXException, RemoteException {
		final String METHOD = "initCValue";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		MboRemote surveyMbo = getMboValue().getMbo();
		// Only SUR_SURVEY records with a site are checked, so the same class on another object
		// never locks the field.
		if (surveyMbo != null && surveyMbo.getName().equals("SUR_SURVEY") && surveyMbo.getString("siteid") != null) {
			MboSetRemote surveyManagementSet = surveyMbo.getMboSet("SURVEYMGMENT"); 
			if (!surveyManagementSet.isEmpty() && surveyManagementSet.getMbo(0) != null) {
				// siteid is made read-only, so a managed survey keeps its site.
				surveyMbo.setFieldFlag("siteid", MboConstants.READONLY, true);
			}
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	/**
	 * Set the orgid for the survey question when the site is set.
	 * 
	 * Obtain the orgid from the site mbo.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		// A cleared site leaves orgid unchanged.
		if (getMboValue().isNull()) { return; }
		Mbo surveyQuestionMbo = getMboValue().getMbo();
		
		MboSetRemote siteMboSet = getMboSet();
		MboRemote siteMbo = null;
		if (!siteMboSet.isEmpty()) {
			siteMbo = siteMboSet.getMbo(0);
		}
		// No matching site means nothing to copy, so orgid keeps its value.
		if (siteMbo == null) { return; }
		
		// set the orgid for the survey question
		surveyQuestionMbo.setValue("orgid", siteMbo.getString("orgid"), 11L);
		surveyLogger.debugExit(CLASS, METHOD); 
	}
		
	public MboSetRemote getList() throws MXException, RemoteException {
		final String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		Mbo mbo = getMboValue().getMbo();
		// The lookup is limited to the sites in the user's profile, turned into an IN phrase on
		// siteid.
		String sites = mbo.getProfile().getSitesString();
		sites = SLAUtil.getInPhrase("siteid", sites);
			
		// Without an orgid any allowed site is offered; once orgid is set, the list is narrowed to
		// that organization.
		if (mbo.isNull("orgid")) {
			setListCriteria(sites);
		} else {
			setListCriteria("orgid=:orgid and " + sites);
		}
		
		surveyLogger.debugExit(CLASS, METHOD);
		return super.getList();
	}
}
