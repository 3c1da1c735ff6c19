/*
 * Guards the name of a service definition. The name can be set only while the record is new, must
 * not be empty, and must not match any stored definition with the same revision number. The
 * uniqueness check counts matches through a separate set opened with the current user's info, and
 * a finally block closes that set even if the query fails. Once both checks pass, the name is
 * copied into both the name and the description of the linked monitoring definition.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinition's 'NAME' we validate that the
 * name is specified. We do validate that the value is different in the same
 * revision. We change the name of the corresponding monitoring definition
 * object if the name changes
 */
public class FldServiceDefinitionName extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionName.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 */
	public FldServiceDefinitionName(MboValue mboValue) {
		super(mboValue);

		// After the definition has been saved, the field is read-only, so users can only set the
		// name on a new record.
		if (!mboValue.getMbo().toBeAdded())
			mboValue.setReadOnly(true);

	}

	@Override
	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		MboValue mbv = getMboValue();
		ServiceDefinitionMbo newSd = (ServiceDefinitionMbo) mbv.getMbo();

		// check for specified name
		String name = mbv.getString();
		if (StringUtil.isEmpty(name)) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0035E");
		}

		// check if same (not id)
		UserInfo user = mbv.getMbo().getUserInfo();
		MboSetRemote serviceDefintionSet = MboHelper.getMboSetFromMXServer(
				SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), user);
		Integer revision = newSd.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION
				.toString());
		// For example, a name of O'Brien at revision 3 gives <attribute> = 'O''Brien' AND
		// DEFINITIONREVISION = 3. Doubling each quote keeps the value inside the SQL literal.
		String whereClause = mbv.getAttributeName() + " = " + "'"
				+ mbv.getString().replace("'", "''") + "' " + "AND "
				+ "DEFINITIONREVISION" + " = "
				+ revision.toString();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:"
				+ whereClause);
		int count;
		try {
			serviceDefintionSet.setWhere(whereClause);
			count = serviceDefintionSet.count();
		} finally {
			serviceDefintionSet.close();
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"service definition count with same name:" + count);

		if (count > 0) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0012E_DEF_UNIQUE_NAME");
		}

		// set associated monitoring definition
		MonitoringDefinitionMboRemote monDef = (MonitoringDefinitionMboRemote) mbv
				.getMbo()
				.getMboSet(
						SCMBO.R_PMZHBSSVCD.MONITORINGDEFINITION
								.toString()).getMbo(0);

		// getMbo(0) yields null when the relationship finds no monitoring definition, and in that
		// case nothing is copied.
		if (monDef != null) {
			monDef.setValue(
					PDMBO.A_PMZHBPMD.NAME
							.toString(), mbv.getString());
			monDef.setValue(
			PDMBO.A_PMZHBPMD.DESCRIPTION.toString(), mbv.getString());
		}

	}

}
