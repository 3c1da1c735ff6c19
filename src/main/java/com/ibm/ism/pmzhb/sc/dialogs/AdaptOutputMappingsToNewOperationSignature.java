/*
 * Brings a management plan task's output mappings in line with the output parameters the task now
 * needs. A cache of the existing mappings from the parent bean's set and the task's
 * needed-parameter data go to the inherited helpers, which report the missing parameters and
 * whether extraneous mappings changed the set. One new row is added per missing parameter. Then
 * the parent table is refreshed, or a message says nothing changed.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.OutputMappingUsage;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AdaptOutputMappingsToNewOperationSignature extends
		AdaptMappingsToNewOperationSignature implements MboConstants {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = AdaptOutputMappingsToNewOperationSignature.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	public int execute() throws MXException, RemoteException {

		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// get set of existing output mappings ..
		MboSetRemote mappingSet = parent.getMboSet();
		// The cache is built from the current rows before anything is added, so
		// findMissingMappings compares the needed parameters only against mappings that already
		// existed.
		Map<Long, Long> mappingMap = createMappingCache(mappingSet);

		// get needed output parameters ..
		MboRemote managementPlanTask = parent.getParent().getMbo();
		// The task is the current record of the parent bean's own parent; its id becomes the
		// owning key of each new mapping row.
		long managementPlanTaskId = managementPlanTask.getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
		Vector neededParameters = managementPlanTask
				.getMboDataSet(SCMBO.R_PMZHBSMPLT.NEEDED_OUTPUT_PARAMETERS.toString());

		// find missing and extranous mappings ..
		Map<Long, String> newMappings = findMissingMappings(mappingMap,
				neededParameters);
		// This result seeds the change flag; adding any mapping below also sets it to true.
		boolean tableHasChanged = findExtranousMappings(mappingSet,
				neededParameters);

		// create new mappings ..
		for (Long newMappingKey : newMappings.keySet()) {
			// Each key of newMappings is a parameter id and its value is the parameter name; both
			// are copied into the new row.
			String parameterName = newMappings.get(newMappingKey);
			MboRemote newMapping = mappingSet.add();
			newMapping
					.setValue(SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString(), managementPlanTaskId);
			newMapping
					.setValue(SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFID.toString(), newMappingKey.longValue());
			newMapping.setValue(
					SCMBO.A_PMZHBSMTOM.PMZHBWTNOPIFNAME.toString(),
					parameterName);
			// New rows start with usage TARGET_NODE_PROPERTY_NAME and an empty VALUE for the user
			// to fill in.
			newMapping
					.setValue(
							SCMBO.A_PMZHBSMTOM.USAGE.toString(),
							OutputMappingUsage.TARGET_NODE_PROPERTY_NAME
									.toString());
			newMapping.setValue(SCMBO.A_PMZHBSMTOM.VALUE.toString(), "");
			tableHasChanged = true;
		}

		// Refreshing and firing both data and structure events lets the table show added or
		// removed rows; with no change, only the message box appears.
		if (tableHasChanged) {
			parent.refreshTable();
			parent.fireDataChangedEvent();
			parent.fireStructureChangedEvent();
		} else {
			clientSession.showMessageBox("ctjzh",
					"CTJZH0060I_NO_CHANGES_FOUND", null);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}

}
