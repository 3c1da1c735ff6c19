/*
 * Dialog bean that creates an authorized CI from the actual CI open in the app. initialize picks a
 * CI template filter from whether the actual CI is linked to a CI and whether it has a customer,
 * presets the authorized class when exactly one template matches, and fails when none match unless
 * the linked CI is generic. execute checks the chosen class, a matching template and the class's
 * use-with record. It then calls createAuthorizedCI with the dialog's options and reloads the app
 * set when results come back.
 */
package com.ibm.ism.cci.webclient.beans.actci;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.actualci.CCIPromotionResults;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.actualci.ActCIRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.tamit.app.common.Util;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.actci.CreateAuthorizedCIBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for creating an Authorized CI from an Actual CI.
 */
public class CCICreateAuthorizedCIBean extends CreateAuthorizedCIBean implements CCICIConstants {
	
	private static final Class CLASS = CCICreateAuthorizedCIBean.class;
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		final MboRemote actCI = (ActCIRemote) app.getAppBean().getMbo();
		
		String sqlString = null;
		
		// Unlinked actual CI: with no customer the global filter is used. Otherwise the customer
		// filter is used, narrowed by getUserFilter when it matches any templates.
		if (actCI.isNull("cinum")) {
			if (actCI.isNull("PLUSPCUSTOMER")) {
				sqlString = CCISelectCITemplateBean.getGlobalFilter(actCI);
				
			} else {
				sqlString = CCISelectCITemplateBean.getCustomerFilter(actCI);
				final MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE1", "CITEMPLATE", sqlString);
				if (!templates.isEmpty()) {
					sqlString = CCISelectCITemplateBean.getUserFilter(templates);
				}
			}
		} else {
			// Linked actual CI: a template must match its class as both actual and top actual
			// class. When the CI exists, its class must also match as both CI and top CI class.
			// For actual class A with a CI of class B, the filter is A, A, B, B.
			final String classId = actCI.getString("classstructureid");
			SqlFormat sqlf = null;
			final MboRemote ci = actCI.getMboSet("CI").getMbo(0);
			if (ci != null) {
				final String ciClassId = ci.getString("classstructureid");
				sqlf = new SqlFormat("actciclassid=:1 and topactciclassid=:2 and ciclassid=:3 and topciclassid=:4");
				sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
				sqlf.setObject(2, "CITEMPLATE", "TOPACTCICLASSID", classId);
				sqlf.setObject(3, "CITEMPLATE", "CICLASSID", ciClassId);
				sqlf.setObject(4, "CITEMPLATE", "TOPCICLASSID", ciClassId);
			} else {
				sqlf = new SqlFormat("actciclassid=:1 and topactciclassid=:2");
				sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
				sqlf.setObject(2, "CITEMPLATE", "TOPACTCICLASSID", classId);
			}
			sqlString = sqlf.format();
		}
		
		PmCciLogHelper.debugNote(CLASS, METHOD, "Getting CITEMPLATEs where " + sqlString);
		final MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlString);
		MboRemote ci = actCI.getMboSet("CI").getMbo(0);
		// Passes when templates match or the linked CI is generic; otherwise an error names the
		// actual CI's class path. A single match presets ciclassid for the user.
		if ((templates != null && !templates.isEmpty()) || (ci != null && Util.isGeneric(ci))) {
			if (templates.count() == 1) {
				final MboRemote ciTemplate = templates.getMbo(0);
				getMbo().setValue("ciclassid", ciTemplate.getString("ciclassid"), 11L);
			}
			refreshTable();
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
			return;
		}
		
		final MboSetRemote csSet = actCI.getMboSet("CLASSSTRUCTURE");
		ClassStructure cs = (ClassStructure) csSet.getMbo(0);
		final String hPath = cs.getHierarchyPath();
		final Object[] params = { hPath };
		throw new MXApplicationException("actualci", "noCIHierarchy", params);
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		final String authClassID = getString("ciclassid");
		ClassStructure cs = null;
		// An empty class choice is rejected with a null message value.
		if (WebClientRuntime.isNull(authClassID)) {
			final Object[] params = { null };
			throw new MXApplicationException("actualci", "noCIHierarchy", params);
		}
		final MboSetRemote csSet = getMbo().getMboSet("CICLASSID");
		cs = (ClassStructure) csSet.getMbo(0);
		// A class id with no class structure is rejected; the id is wrapped for bidirectional text
		// when that is enabled.
		if (cs == null && !(WebClientRuntime.isNull(authClassID))) {
			final Object[] params = { authClassID };
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("citemplate", "ciclassid", (String) params[0], clientSession.getMXSession().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("actualci", "noCIHierarchy", params);
		}
		final CCIActCIRemote actci = (CCIActCIRemote) app.getAppBean().getMbo();
		final String classId = actci.getString("classstructureid");
		SqlFormat sqlf = null;
		if (WebClientRuntime.isNull(authClassID)) {
			sqlf = new SqlFormat("actciclassid=:1");
			sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
		} else {
			sqlf = new SqlFormat("actciclassid=:1 and ciclassid=:2");
			sqlf.setObject(1, "CITEMPLATE", "ACTCICLASSID", classId);
			sqlf.setObject(2, "CITEMPLATE", "CICLASSID", authClassID);
		}
		final MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
		
		// The actual class and the chosen class must appear together on at least one template.
		if (templates.isEmpty()) {
			final Object[] params = { cs.getHierarchyPath() };
			throw new MXApplicationException("actualci", "noCIHierarchy", params);
		}
		
		MboRemote mb = null;
		if (cs != null) {
			// A non-null result from getUseWith("ACTCI") on the chosen class raises an error
			// naming its path.
			mb = cs.getUseWith("ACTCI");
		}
		if (mb != null) {
			Object[] params = null;
			if (cs != null) {
				params = new Object[] { cs.getHierarchyPath() };
			} else {
				params = new Object[] { "" };
			}
			throw new MXApplicationException("actualci", "noactciusewith", params);
		}
		
		// The four dialog options are passed straight to createAuthorizedCI.
		final boolean checkForExistingCI = getBoolean("ccicheckforexistingci");
		final boolean updateExistingCI = getBoolean("cciupdateexistingci");
		final boolean copyAttributes = getBoolean("copyattributes");
		final boolean allowDupDISGuids = getBoolean("cciallowdupguids");
		int retValue;
		ArrayList<CCIPromotionResults> promotionResults = null;
		promotionResults = actci.createAuthorizedCI(authClassID, authClassID, copyAttributes, checkForExistingCI, updateExistingCI, allowDupDISGuids);
		
		if (promotionResults != null && !promotionResults.isEmpty()) {
			// Reset the app set so the form shows the current cinum.
			PmCciLogHelper.debugNote(CLASS, METHOD, "Resetting MboSet for ActualCI " + actci.getString("actciname"));
			// The app set is reset and row 0 made current, so the form shows the cinum that was
			// just set.
			app.getAppBean().reset();
			app.getAppBean().setCurrentRow(0);
		}
		// The event is handled whether or not any results came back.
		retValue = EVENT_HANDLED;
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}
	
}
