/*
 * Repopulates a configuration record from the spare pool picked in a lookup field. After the base
 * lookup copies the pool's ID and NAME into TPSPAREPOOL_ID and SPAREPOOL_NAME, action clears
 * IS_ENABLED and calls initializeFromDCM. initializeFromDCM deletes the record's NIC_REF children
 * and resets the pool-derived fields to defaults. It then rejects a pool already used by another
 * record in the same set. Otherwise it reads the pool's properties through a MaximoSqlConnection
 * and writes them back, adding one NIC record per subnet pool.
 */
package com.ibm.ism.pmtsamcfg.validators;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.datacentermodel.SparePool;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class VCMgrAppFldSparePool extends BaseLookupValidator {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5724-W78\n(C) Copyright Acme Software 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Software.";

	// following fields for executing lookup for an existing Field
	private static final String sourceMbo = "TPSPAREPOOL";
	private static final String relationship = "TPSPAREPOOL_ID";
	/**
	 * Listed in the same order as targetFields, so ID sits beside TPSPAREPOOL_ID and NAME beside
	 * SPAREPOOL_NAME.
	 */
	private static final String[] sourceFields = { "ID", "NAME" };
	private static final String[] targetFields = { "TPSPAREPOOL_ID",
			"SPAREPOOL_NAME", };

	private MboValue mboValue = null;

	public VCMgrAppFldSparePool(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote sparePool) throws MXException,
			RemoteException {
		super.setValueFromLookup(sparePool);

		// do not set field is_enabled here

	}

	public void validate() throws MXException, RemoteException {
		super.validate();
	}

	/**
	 * Static, so it needs an explicit set and record; with either null it changes nothing.
	 */
	public static void initializeFromDCM(MboSetRemote mboSet, MboRemote mbo)
			throws MXException, RemoteException {
		if (mboSet == null || mbo == null) {
			return;
		}

		// Delete all nic records from child set NIC_REF
		MboSetRemote nicMboSet = mbo.getMboSet("NIC_REF");
		if (nicMboSet != null) {
			// Old NIC records are deleted first so the rebuild below does not pile up on top of
			// the previous pool's entries.
			for (MboRemote nicMbo = nicMboSet.moveFirst(); nicMbo != null; nicMbo = nicMboSet
					.moveNext()) {
				nicMbo.delete(11L);
			}

		}

		// reset saved values for DNS_IP_LIST, DNS_SUFFIX_LIST and the pool settings
		mbo.setValue("DNS_IP_LIST", "", 11L);
		// These defaults remain whenever the pool or a property is missing: no DNS lists, zero
		// saved images with unlimited set to true, both modes off.
		mbo.setValue("DNS_SUFFIX_LIST", "", 11L);
		mbo.setValue("SMI_MAXIMUMSAVEDIMAGESPERUSER", 0,
				11L);
		mbo.setValue("SMI_BLOCKIPADDRESSONEXIT", false,
				11L);
		mbo.setValue("SMI_UNLIMITED_IMAGES", true,
				11L);
		mbo.setValue("DUALVIO_MODE", false, 11L);
		mbo.setValue("PVID_MODE", false, 11L);
		mbo.setValue("SANSTGPOOLNAME", "", 11L);
		

		// set values in parent mbo
		int newSparePoolId = mbo.getInt("TPSPAREPOOL_ID");
		// A zero ID, for example after the field is emptied, stops after the deletion and resets.
		if (newSparePoolId != 0) {

			MboSetRemote mboSetRemote = mbo.getThisMboSet();

			// The record's own position lets the scan skip itself; with -1 (no current record) a
			// match is never reported as a duplicate.
			int currentPos = mboSetRemote.getCurrentPosition();
			int pos = 0;

			// Walks the set by index until getMbo returns null past the last record.
			while (true) {
				MboRemote actMbo = mboSetRemote.getMbo(pos);
				if (actMbo == null)
					break; // end reached

				int sparePoolId = actMbo.getInt("TPSPAREPOOL_ID");
				String sparePoolName = actMbo.getString("SPAREPOOL_NAME");

				if (sparePoolId == newSparePoolId) {
					// a match at the current position is the record itself
					if (pos != currentPos && currentPos != -1) {
						// duplicate SparePool
						// set invalid value to trigger validation (invalid
						// SparePoolId)
						mbo.setValue("TPSPAREPOOL_ID", "0",
								11L);
						// set invalid value to trigger validation
						mbo.setValue("SPAREPOOL_NAME", "",
								11L);
						// Raised only after ID and name are cleared; the message gets the other
						// record's pool name and this record's object name.
						throw new PmZhbApplicationException("ctjzh", "CTJZH2032I",
								new String[] { sparePoolName, mbo.getName() });
					}
				}
				pos++;
			}

			MaximoSqlConnection conn = new MaximoSqlConnection(mboSet
					.getMXTransaction(), mboSet.getUserInfo());
			// search SparePool via primary key
			SparePool pool = SparePool.findById(conn, newSparePoolId);
			// A missing pool leaves the fields at the reset values above.
			if (pool == null) {
				return;
			}
			String sanStgPoolName = pool.getProperty(conn, KanahaComponent.KANAHA.getId(), "SANStgPoolName");				
			mbo.setValue("SANSTGPOOLNAME", sanStgPoolName, 11L);				

			// ////////////////////////////////////////////////////////
			// set SAVE IMAGE Parameters
			// Read the default values from the SparePool Config, if not
			// empty set unlimited to false

			int maximumSavedImagesPerUser = 0;
			try {
				String maximumSavedImagesPerUserStr = pool.getProperty(conn,
						KanahaComponent.KANAHA.getId(),
						"PMRDP.SMI.MaximumSavedImagesPerUser");
				if (maximumSavedImagesPerUserStr != null) {
					// For example "5" gives 5 saved images and unlimited false; a non-numeric
					// value throws before either set, so 0 and true remain.
					maximumSavedImagesPerUser = Integer
							.parseInt(maximumSavedImagesPerUserStr);
					mbo.setValue("SMI_MAXIMUMSAVEDIMAGESPERUSER",
							maximumSavedImagesPerUser,
							11L);
					// only be false if we found valid entry
					mbo.setValue("SMI_UNLIMITED_IMAGES", false,
							11L);
				}
			} catch (Exception e) {
			}

			// Blocking stays on unless the property is literally "false", ignoring case; "no" or a
			// missing value keeps true.
			boolean blockIPAddressOnExit = true;
			String blockIPAddressOnExitStr = pool.getProperty(conn,
					KanahaComponent.KANAHA.getId(),
					"PMRDP.SMI.BlockIPAddressOnExit");
			if (blockIPAddressOnExitStr != null
					&& blockIPAddressOnExitStr.equalsIgnoreCase("false"))
				blockIPAddressOnExit = false;
			mbo.setValue("SMI_BLOCKIPADDRESSONEXIT", blockIPAddressOnExit,
					11L);

			// ////////////////////////////////////////////////////////
			// SET KVM, AIX and VMWARE SAVE REPOSITORY IDs from ILRepoId
			int ilRepoId = 0;
			try {
				String ilRepoIdStr = pool.getProperty(conn,
						KanahaComponent.KANAHA.getId(), "ILRepoId");
				// A missing or non-numeric property throws and is swallowed, and these repository
				// IDs were not reset above, so their previous values stay.
				ilRepoId = Integer.parseInt(ilRepoIdStr);
				mbo.setValue("KVM_SAVE_REPOSITORY_ID", ilRepoId,
						11L);
				mbo.setValue("AIX_SAVE_REPOSITORY_ID", ilRepoId,
						11L);
				mbo.setValue("VMWARE_SAVE_REPOSITORY_ID", ilRepoId,
						11L);
			} catch (Exception e) {
			}

			// ///////////////////////////////////////////////////////
			// SET KVM, AIX and VMWARE INSTANCE REPOSITORY IDs from ILInstanceRepoID
			int ilInstanceRepoId = 0;
			try {
				String ilInstanceRepoIdStr = pool
						.getProperty(conn, KanahaComponent.KANAHA.getId(),
								"ILInstanceRepoID");

				ilInstanceRepoId = Integer.parseInt(ilInstanceRepoIdStr);
				mbo.setValue("KVM_INSTANCE_REPOSITORY_ID", ilInstanceRepoId,
						11L);
				mbo.setValue("AIX_INSTANCE_REPOSITORY_ID", ilInstanceRepoId,
						11L);
				mbo.setValue("VMWARE_INSTANCE_REPOSITORY_ID", ilInstanceRepoId,
						11L);
			} catch (Exception e) {
			}

			// /////////////////////////////////////////////////////
			// SET DUALVIO_MODE
			// default is false
			boolean dualVioMode = false;
			// Only "true", ignoring case, turns dual VIO mode on; anything else or a missing
			// property leaves it false.
			String dualVioModeStr = pool.getProperty(conn,
					KanahaComponent.KANAHA.getId(),
					"PMRDP.Systemp.dual.VIOS.support");
			if (dualVioModeStr != null
					&& dualVioModeStr.equalsIgnoreCase("true"))
				dualVioMode = true;
			mbo.setValue("DUALVIO_MODE", dualVioMode, 11L);
			
			// Set PVID_MODE
			boolean PVIDMode = false;
			String PVIDModeStr = pool.getProperty(conn,
					KanahaComponent.KANAHA.getId(),
					"PMRDP.Systemp.disks.PVID");
			if (PVIDModeStr != null
					&& PVIDModeStr.equalsIgnoreCase("true"))
				PVIDMode = true;
			mbo.setValue("PVID_MODE", PVIDMode, 11L);
			

			// ///////////////////////////////////////////////////////
			// Set DNS_IP_LIST DNS_SUFFIX_LIST
			String dnsIpList = pool.getProperty(conn,
					KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSServers");
			// Written as returned by the pool, with no check for a missing property.
			mbo.setValue("DNS_IP_LIST", dnsIpList, 11L);

			String dnsSuffixList = pool.getProperty(conn,
					KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSSuffix");
			mbo.setValue("DNS_SUFFIX_LIST", dnsSuffixList,
					11L);

			// set MANAGEMENT NIC index
			int managementNic = -1;
			int hostResolveNic = -1;
			try {
				String managementNicStr = pool.getProperty(conn,
						KanahaComponent.KANAHA.getId(),
						"PMRDP.Net.ManagementNIC");
				managementNic = Integer.parseInt(managementNicStr);
			} catch (Exception e) {
			}

			// set HostnameResolveNIC index
			try {
				String hostResolveNicStr = pool.getProperty(conn,
						KanahaComponent.KANAHA.getId(),
						"PMRDP.Net.HostnameResolveNIC");
				hostResolveNic = Integer.parseInt(hostResolveNicStr);
			} catch (Exception e) {
			}

			// one NIC record per configured subnet pool, up to the first missing index
			for (int i = 0; i < Integer.MAX_VALUE; i++) {
				String subnetList = pool.getProperty(conn,
						KanahaComponent.KANAHA.getId(),
						"PMRDP.Net.SubnetPool_" + i);

				if (subnetList == null)
					break;

				MboSetRemote nicRecordSet = mbo.getMboSet("NIC_REF");
				if (nicRecordSet != null) {
					MboRemote nicMbo = nicRecordSet.add();

					nicMbo.setValue("SUBNET_LIST", subnetList,
							11L);
					nicMbo.setValue("NIC_NAME", "PMRDP.Net.SubnetPool_" + i,
							11L);

					// For example ManagementNIC "1" flags only the second added record; the same
					// rule applies to the host resolve flag.
					if (managementNic == i)
						nicMbo.setValue("IS_MANAGEMENT_INTERFACE", true,
								11L);
					else
						nicMbo.setValue("IS_MANAGEMENT_INTERFACE", false,
								11L);

					if (hostResolveNic == i)
						nicMbo.setValue("IS_HOST_RESOLVE_INTERFACE", true,
								11L);
					else
						nicMbo.setValue("IS_HOST_RESOLVE_INTERFACE", false,
								11L);
				}
			}
		}
	}

	/**
	 * The base action runs first, so the lookup values are already in place when this record is
	 * reset and reinitialized.
	 */
	public void action() throws MXException, RemoteException {

		super.action();
		MboValue mboValue = getMboValue();
		if (mboValue != null) {
			MboRemote mbo = mboValue.getMbo();
			if (mbo != null) {
				// reset is_enabled
				mbo
						.setValue("IS_ENABLED",
								false);

				String mboValueString = mboValue.getString();
				UserInfo userInfo = mboValue.getMbo().getUserInfo();

				// an empty value from a non-interactive session needs no initialization
				if (StringUtil.isEmpty(mboValueString) && !userInfo
						.isInteractive()) {
					return;
				}

				MboSetRemote mboSet = getMboSet();

				// Also runs for an empty value in an interactive session, which with ID zero only
				// deletes the NICs and resets the fields.
				VCMgrAppFldSparePool.initializeFromDCM(mboSet, mbo);

			}
		}
	}

}
