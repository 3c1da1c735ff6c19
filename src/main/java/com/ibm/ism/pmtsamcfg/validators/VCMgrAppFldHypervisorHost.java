/*
 * Handles the hypervisor host field, whose lookup source is TPSERVER records. action runs the base
 * lookup action, then turns IS_ENABLED off. It then calls initializeFromDCM, unless the field is
 * empty and the session is not interactive. initializeFromDCM first clears the cluster, data
 * center path and host bridge fields and sets hyper-threading support to false. Only then, if
 * TPSERVER_ID is non-zero and a matching server exists, it fills those three fields from the
 * server's properties. initializeFromDCM is public and static, so any caller holding a set and a
 * record can refresh these fields the same way.
 */
package com.ibm.ism.pmtsamcfg.validators;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.datacentermodel.Server;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class VCMgrAppFldHypervisorHost extends BaseLookupValidator {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceMbo = "TPSERVER";
	private static final String relationship = "TPSERVER_ID";
	/**
	 * The source and target arrays have the same length and order: index 0 pairs ID with
	 * TPSERVER_ID, and index 1 pairs NAME with HYPERVISOR_HOST_NAME.
	 */
	private static final String sourceFields[] = { "ID", "NAME" };
	private static final String targetFields[] = { "TPSERVER_ID",
			"HYPERVISOR_HOST_NAME" };
	private MboValue mboValue = null;

	public VCMgrAppFldHypervisorHost(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo);
	}

	public void validate() throws MXException, RemoteException {
		super.validate();
	}

	/**
	 * Does nothing if either argument is null. The fields are cleared before the lookup, so a zero
	 * ID, an unknown ID or a failed match leaves them null instead of keeping values from the
	 * previous host.
	 */
	public static void initializeFromDCM(MboSetRemote mboSet, MboRemote mbo)
			throws MXException, RemoteException {
		if (mboSet != null && mbo != null) {
			mbo.setValueNull("CLUSTER_NAME", 11L);
			mbo.setValueNull("DATA_CENTER_PATH", 11L);
			mbo.setValueNull("HOST_BRIDGE_NAME", 11L);
			mbo.setValue("HYPER_THREAD_SUPPORT", false,
					11L);

			// An ID of 0 skips the database access entirely, so the cleared values from above are
			// the final result.
			int newHvHostId = mbo.getInt("TPSERVER_ID");
			if (newHvHostId != 0) {
				// in case the hypervisor host ID doesn't exist in DCM
				// the retrieval of values from DCM is skipped and the
				// fields stay cleared
				MaximoSqlConnection conn = new MaximoSqlConnection(mboSet
						.getMXTransaction(), mboSet.getUserInfo());
				Server hvHost = Server.findById(conn, newHvHostId);

				if (hvHost != null) {
					// All three properties are read under the KANAHA component id. Each result is
					// written as returned, so a property missing on the server ends up as a null
					// or empty field.
					String clusterName = hvHost.getProperty(conn,
							KanahaComponent.KANAHA.getId(), "ClusterName");
					String dataCenterPath = hvHost.getProperty(conn,
							KanahaComponent.KANAHA.getId(), "DataCenterPath");
					String hostBridgeName = hvHost.getProperty(conn,
							KanahaComponent.KANAHA.getId(), "HostBridgeName");

					mbo.setValue("CLUSTER_NAME", clusterName,
							11L);
					mbo.setValue("DATA_CENTER_PATH", dataCenterPath,
							11L);
					mbo.setValue("HOST_BRIDGE_NAME", hostBridgeName,
							11L);
				}
			}
		}
	}

	public void action() throws MXException, RemoteException {

		super.action();

		MboValue mboValue = getMboValue();
		if (mboValue != null) {
			MboRemote mbo = mboValue.getMbo();
			if (mbo != null) {
				// IS_ENABLED is reset before the early return below, so every change to this field
				// disables the record, even when nothing is reloaded.
				mbo.setValue("IS_ENABLED", false);
				String mboValueString = mboValue.getString();
				UserInfo userInfo = mboValue.getMbo().getUserInfo();
				// Example: a background process that blanks the field returns here, and the
				// derived fields keep their old values. An interactive user who blanks it still
				// reaches initializeFromDCM, which clears those fields and skips the lookup if
				// TPSERVER_ID is 0.
				if (StringUtil.isEmpty(mboValueString)
						&& !userInfo.isInteractive())
					return;
				// The set is passed on so that initializeFromDCM can open its database connection
				// from the set's transaction and user info.
				MboSetRemote mboSet = getMboSet();
				
				initializeFromDCM(mboSet, mbo);
			}
		}
	}

}
