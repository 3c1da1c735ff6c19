package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Organization field for survey records: it sets READONLY when the survey has management records,
 * clears the site on change and limits choices to the user's organizations.
 */
public class FldSurveyOrgId extends FldOrganizationID {
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldSurveyOrgId.class;

	public FldSurveyOrgId(MboValue mbv) throws MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveyOrgId", "In FldSurveyOrgId ctor");
	}

	/**
	 * Overrides the initValue method. Makes the organization field of a
	 * survey record read-only if the survey is related to one or more
	 * survey management records.
	 */
	public void initValue() throws MXException, RemoteException {
		String METHOD = "initValue";
		surveyLogger.debugEntry(CLASS, METHOD);

		MboRemote surveyMbo = getMboValue().getMbo();

		// Applies only to SUR_SURVEY records; any other record leaves the flag untouched.
		if (surveyMbo != null && surveyMbo.getName().equals("SUR_SURVEY")) {
			if (surveyMbo.getString("orgid") != null) {
				MboSetRemote surveyManagementSet = surveyMbo
						.getMboSet("SURVEYMGMENT");
				// A single survey management record is enough to set READONLY on orgid.
				if (!surveyManagementSet.isEmpty()) {
					if (surveyManagementSet.getMbo(0) != null)
						surveyMbo.setFieldFlag("orgid", MboConstants.READONLY,
								true);
				}
			}
		}

		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	/**
	 * Overrides the action method. Clears the site field when the
	 * organization changes.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		String METHOD = "action";
		surveyLogger.debugEntry(CLASS, METHOD);

		// The parent action runs first, before the site is cleared.
		super.action();
		
		String thisAttr = this.getMboValue().getAttributeName();
		Mbo surveyQuestionMbo = getMboValue().getMbo();
		
		// Changing the org clears any site already set; an empty site is not written again.
		if (thisAttr.equalsIgnoreCase("orgid")
				&& !surveyQuestionMbo.isNull("siteid")) {
			surveyQuestionMbo.setValue("siteid", (String) null,
					11L);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Overrides the getList method. Limits the list to the organizations
	 * of the current user's profile.
	 * 
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);

		Mbo mbo = getMboValue().getMbo();
		String str = mbo.getProfile().getOrgsString();
		// The profile's organization string becomes an orgid IN phrase used as list criteria, so
		// only those organizations are listed.
		str = SLAUtil.getInPhrase("orgid", str);
		setListCriteria(str);

		surveyLogger.debugExit(CLASS, METHOD);

		return super.getList();
	}

}
