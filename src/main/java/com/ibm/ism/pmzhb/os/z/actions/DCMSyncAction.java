/*
 * Custom action that copies System z resource definitions read through a TpmEnvironmentReader into
 * child records of a provisioning MBO under a landscape work order. applyCustomAction marks the
 * request correlation INPROGRESS and commits. It then takes the first related work order and finds
 * or creates its provisioning MBO. When no provisioning MBO existed yet, it fills in host platform
 * servers with their disk pools and virtual server templates; otherwise it fills in only operating
 * system images. Each sync helper reads an array from the reader, opens a child set through
 * getMboSet, and adds one record per item, with OWNER_ID set to the provisioning MBO's unique ID.
 * When all steps succeed, the request is closed through the PMZHBCREQSVC service.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMbo;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.TpmEnvironmentReader;
import com.ibm.ism.pmzhb.os.common.TpmHostPlatformServer;
import com.ibm.ism.pmzhb.os.common.TpmOperatingSystem;
import com.ibm.ism.pmzhb.os.common.TpmVirtualServerTemplate;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Synchronizes DCM resources from TPM into the provisioning MBO.
 */
public class DCMSyncAction implements ActionCustomClass, MboConstants {
	private static final Class CLASS = DCMSyncAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
		+ "5724-W78\n"
		+ "(C) Copyright Acme Software 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+  " disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	/**
	 * Custom action synchronizing the DCM resources for a request correlation.
	 * @param mbo Mbo
	 * @param params Extra parameters
	 * @throws MXException When MXException occurs
	 * @throws RemoteException When RemoteException occurs
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
		RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Only a request correlation MBO is accepted, and the cast below depends on this check;
		// any other object, or null, raises CTJZH7710E naming the "mbo" argument.
		if (mbo == null || !(mbo instanceof RequestCorrelationMbo)) {
			throw new PmZhbOSZSystemException(
				"CTJZH7710E_MISSING_ARGUMENTS",
				new Object[]{CLASS.getName(), METHOD_NAME, "mbo"});
		}
		final RequestCorrelationMboRemote rqcor = (RequestCorrelationMboRemote) mbo;
		{
			// The INPROGRESS value of domain PMZHBCRQCST is translated to its external value for
			// this MBO. The commit below saves this status on its own, before any TPM read, so a
			// later exception in this method leaves the status already written.
			final String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("PMZHBCRQCST", "INPROGRESS", rqcor);
			rqcor.setValue(WASMBO.A_PMZHBCRQCOL.STATUS.toString(), externalStatus);
			rqcor.getMXTransaction().commit();
		}

		// Fetch the necessary data from request correlation MBO
		final LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) rqcor
			.getMboSet(WASMBO.R_PMZHBCRQCOL.PMZHBCWOREL.toString());
		// A null or empty work order relation aborts the action. Only the work order at index 0 is
		// used, even if the relation holds several.
		if (woSet == null || woSet.count() == 0) {
			throw new MXSystemException("ctjzh", "CTJZH0034E", new Object[]{woSet});
		}
		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);
		if (lwo == null) {
			throw new MXSystemException("ctjzh", "CTJZH0034E", new Object[]{lwo});
		}

		// The relationship name is built as the literal prefix "PMZHB*" followed by the
		// provisioning object name.
		final String provMboSetNameByRel = "PMZHB*" + SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString();
		final MboSetRemote provMboSet = lwo.getMboSet(provMboSetNameByRel);
		if (provMboSet == null) {
			throw new PmZhbOSZSystemException(
				"CTJZH7701E_MBO_NOT_FOUND", new Object[]{CLASS.getName(), METHOD_NAME,
					provMboSetNameByRel}, lwo, "LSWO");
		}

		// This flag chooses both which MBO is used and which sync branch runs. With a count of 0,
		// a new record is added and given the work order's WONUM and SITEID. With a count of 1 or
		// more, the existing record at index 0 is reused.
		final boolean firstTimeHere = (provMboSet.count() == 0);

		MboRemote provMbo = null;

		if (firstTimeHere) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Creating SOA MBO Instance");
			provMbo = provMboSet.add();
			provMbo.setValue(SOA_MBO.A_PMZHBOZMPRV.WONUM.toString(), lwo
				.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
			provMbo.setValue(SOA_MBO.A_PMZHBOZMPRV.SITEID.toString(), lwo
				.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()));
		} else {
			provMbo = provMboSet.getMbo(0);
		}

		if (provMbo == null) {
			throw new PmZhbOSZSystemException(
				"CTJZH7711E_ADD_MBO_FAILED",
				new Object[]{CLASS.getName(), METHOD_NAME,
					SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString()}, lwo, "LSWO");
		}

		// This unique ID is written as OWNER_ID on every child record the sync helpers create,
		// which links those records back to the provisioning MBO.
		final long provMboId = provMbo.getUniqueIDValue();

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Connecting to TPM.");
		// The reader is built from the work order, and all three sync helpers use this one
		// instance.
		TpmEnvironmentReader e = new TpmEnvironmentReader(lwo);

		// Check if host platform servers and virtual server templates have been synchronized before. If yes, only synchronize the operating systems.
		if (firstTimeHere) {
			// Extract Host platform servers
			syncHPSs(e, provMbo, lwo, provMboId);
			// A log entry with no parameters is added only after syncHPSs returns, so a failed
			// host read leaves no success entry.
			LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7401I_SYNC_HPL_DP", null, "TPM");
			// Extract Template Profiles
			syncVSTs(e, provMbo, lwo, provMboId);
			LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7402I_SYNC_VST", null, "TPM");

		} else {
			// Extract Operating System Images
			syncOSIs(e, provMbo, lwo, provMboId);
			LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7403I_SYNC_OSI", null, "TPM");
		}

		// Lookup request correlation service
		RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) MXServer
			.getMXServer().lookup("PMZHBCREQSVC");
		// closeRequest is reached only if the chosen sync finished without throwing; any exception
		// above leaves the request open.
		long requestId = rqcor.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());

		requestService.closeRequest(requestId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Extract Host platform servers.
	 * @param reader TPM environment reader
	 * @param mbo Root mbo
	 * @param lwo Workorder
	 * @param owningMboId Owning Mbo Id
	 * @throws MXException When MXException occurs
	 */
	private void syncHPSs(TpmEnvironmentReader reader, MboRemote mbo,
		LandscapeWorkorderMboRemote lwo, final long owningMboId) throws MXException {
		final String METHOD_NAME = "syncHPSs";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		// Start time for the elapsed-time value written by the exit trace.
		long ctime = System.currentTimeMillis();

		// Fetch host platform servers from the TPM server
		TpmHostPlatformServer[] hps = null;
		// Any exception from the reader is wrapped as CTJZH7420E. If it is already a
		// PmZhbOSZSystemException, its own group, key and parameters are first written to the work
		// order log, so the specific cause appears there next to the generic read failure.
		try {
			hps = reader.readHostPlatformServerForSystemZ();
		} catch (Exception ex) {
			if (ex instanceof PmZhbOSZSystemException) {
				final PmZhbOSZSystemException pmZhbEx = (PmZhbOSZSystemException) ex;
				LWOHelper.addLogEntry(lwo, pmZhbEx.getErrorGroup(), pmZhbEx.getErrorKey(),
					pmZhbEx.getParameters(), "TPM");
			}
			throw new PmZhbOSZSystemException("CTJZH7420E_READ_HPS_FAILED", ex, lwo,
				"TPM");
		}

		// Synchronize host platform servers
		MboSetRemote hpMboSet = getMboSet(mbo, SOA_MBO.PMZHBOZMHPL.PMZHBOZMHPL.toString(),
			METHOD_NAME);

		// Synchronize disk pools
		MboSetRemote dpMboSet = getMboSet(mbo, SOA_MBO.PMZHBOZMHDP.PMZHBOZMHDP.toString(),
			METHOD_NAME);

		// Each server produces one host platform record, followed by one disk pool record per
		// distinct pool name.
		for (TpmHostPlatformServer hp : hps) {
			String name = hp.getName();
			int id = hp.getId();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Hostplatform name " + name + ", id "
				+ id);

			// Any failure while adding or filling the record is rethrown as CTJZH7711E, with the
			// original exception class and message appended to the parameters.
			try {
				MboRemote hpMbo = hpMboSet.add();
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.CPU.toString(),
					hp.getNumberOfCPUs());
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.DESCRIPTION.toString(),
					name);
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.MEMORY.toString(),
					hp.getMemorySize());
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.NUM_LPARS.toString(),
					hp.getNumberVirtualServersOnHPS());
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.OWNER_ID.toString(), owningMboId);
				hpMbo.setValue(SOA_MBO.A_PMZHBOZMHPL.DCMID.toString(), id);
			} catch (Exception e) {
				throw new PmZhbOSZSystemException("CTJZH7711E_ADD_MBO_FAILED",
					new Object[]{CLASS.getName(), METHOD_NAME,
						SOA_MBO.PMZHBOZMHPL.PMZHBOZMHPL.toString(),
						e.getClass().getName() + ": " + e.getMessage()}, e, lwo,
						"LSWO");
			}

			// Synchronize disk pools for the current host platform

			// Create a map for all disk pools
			// mapping the disk pool name to its type
			Map<String, String> diskPools = new TreeMap<String, String>();
			// The TreeMap sorts pool names, and a name found in both lists keeps the later type.
			// For example, dedicated {A, B} and minidisk {B, C} give A=Dedicated, B=Minidisk,
			// C=Minidisk, which are added in that order.
			for (String dp : hp.getDedicatedDiskGroupsNames()) {
				diskPools.put(dp, "Dedicated");
			}
			for (String dp : hp.getMinidiskGroupNames()) {
				diskPools.put(dp, "Minidisk");
			}

			for (String dp : diskPools.keySet()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Disk pool " + dp);
				try {
					MboRemote dpMbo = dpMboSet.add();
					dpMbo.setValue(SOA_MBO.A_PMZHBOZMHDP.DESCRIPTION.toString(), dp);
					dpMbo.setValue(SOA_MBO.A_PMZHBOZMHDP.DISK_TYPE.toString(), diskPools.get(dp));
					dpMbo.setValue(SOA_MBO.A_PMZHBOZMHDP.OWNER_ID.toString(), owningMboId);
					// Disk pools carry no DCMID of their own; they point to their host platform
					// through that server's id, and to the provisioning MBO through OWNER_ID.
					dpMbo.setValue(SOA_MBO.A_PMZHBOZMHDP.DCMID_HOST_PLATFORM.toString(), id);
				} catch (Exception e) {
					throw new PmZhbOSZSystemException("CTJZH7711E_ADD_MBO_FAILED",
						new Object[]{CLASS.getName(), METHOD_NAME,
							SOA_MBO.PMZHBOZMHDP.PMZHBOZMHDP.toString(),
							e.getClass().getName() + ": " + e.getMessage()}, e, lwo,
							"LSWO");
				}
			}
		}

		// Elapsed milliseconds since ctime are reported only in the debug exit trace.
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "elapsed time "
			+ (System.currentTimeMillis() - ctime) + "ms");
	}

	/**
	 * Extract virtual server templates.
	 * @param reader TPM environment reader
	 * @param mbo Root mbo
	 * @param lwo Workorder
	 * @param owningMboId Owning Mbo Id
	 * @throws MXException When MXException occurs
	 */
	private void syncVSTs(TpmEnvironmentReader reader, MboRemote mbo,
		LandscapeWorkorderMboRemote lwo, final long owningMboId) throws MXException {
		final String METHOD_NAME = "syncVSTs";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		long ctime = System.currentTimeMillis();

		// Fetch virtual server templates from the TPM server
		TpmVirtualServerTemplate[] vsts = null;
		try {
			// Read failures are handled the same way as in syncHPSs: the inner error is logged
			// first, then rethrown as CTJZH7421E.
			vsts = reader.readVirtualServerTemplatesForSystemZ();
		} catch (Exception ex) {
			if (ex instanceof PmZhbOSZSystemException) {
				final PmZhbOSZSystemException pmZhbEx = (PmZhbOSZSystemException) ex;
				LWOHelper.addLogEntry(lwo, pmZhbEx.getErrorGroup(), pmZhbEx.getErrorKey(),
					pmZhbEx.getParameters(), "TPM");
			}
			throw new PmZhbOSZSystemException("CTJZH7421E_READ_VST_FAILED", ex, lwo,
				"TPM");
		}

		// Synchronize virtual server templates
		MboSetRemote vstMboSet = getMboSet(mbo, SOA_MBO.PMZHBOZMVST.PMZHBOZMVST.toString(),
			METHOD_NAME);
		// Each template produces one record. Because all setters sit inside the try, a null
		// returned by any getter that is dereferenced here also surfaces as CTJZH7711E.
		for (TpmVirtualServerTemplate vst : vsts) {
			String name = vst.getName();
			int id = vst.getId();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Virtual server template name " + name
				+ ", id " + id);
			try {
				MboRemote vstMbo = vstMboSet.add();
				// The CPU, memory and NIC values are converted with intValue() before being
				// stored.
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.CPU.toString(), vst.getDefaultNumberCpu()
					.intValue());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.DESCRIPTION.toString(), name);
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.DISK_TYPE.toString(), vst.getDiskType());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.MEMORY.toString(), vst
					.getDefaultSizeMemory().intValue());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.NUM_DISKS.toString(),
					vst.getNumberOfDisks());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.NUM_NICS.toString(), vst.getNumberNics()
					.intValue());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.PORT_DEVICE_NUMBERS.toString(), vst
					.getPortDeviceNumberList());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.OWNER_ID.toString(), owningMboId);
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.VST_ZVM_GUEST_PROTOTYPE.toString(),
					vst.getZVMGuestPrototype());
				vstMbo.setValue(SOA_MBO.A_PMZHBOZMVST.DCMID.toString(), id);
			} catch (Exception e) {
				throw new PmZhbOSZSystemException("CTJZH7711E_ADD_MBO_FAILED",
					new Object[]{CLASS.getName(), METHOD_NAME,
						SOA_MBO.PMZHBOZMVST.PMZHBOZMVST.toString(),
						e.getClass().getName() + ": " + e.getMessage()}, e, lwo,
						"LSWO");
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "elapsed time "
			+ (System.currentTimeMillis() - ctime) + "ms");
	}

	/**
	 * Extract operating systems.
	 * @param reader TPM environment reader
	 * @param mbo Root mbo
	 * @param lwo Workorder
	 * @param owningMboId Owning Mbo Id
	 * @throws MXException When MXException occurs
	 */
	private void syncOSIs(TpmEnvironmentReader reader, MboRemote mbo,
		LandscapeWorkorderMboRemote lwo, final long owningMboId) throws MXException {
		final String METHOD_NAME = "syncOSIs";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		long ctime = System.currentTimeMillis();

		// Fetch operating systems from the TPM server
		TpmOperatingSystem[] oss = null;
		try {
			// This reader call is used only on runs after the first; operating system images are
			// the one resource refreshed on every later run.
			oss = reader.readOperatingSystemDefinitionsForSystemZ();
		} catch (Exception ex) {
			if (ex instanceof PmZhbOSZSystemException) {
				final PmZhbOSZSystemException pmZhbEx = (PmZhbOSZSystemException) ex;
				LWOHelper.addLogEntry(lwo, pmZhbEx.getErrorGroup(), pmZhbEx.getErrorKey(),
					pmZhbEx.getParameters(), "TPM");
			}
			throw new PmZhbOSZSystemException("CTJZH7422E_READ_OSI_FAILED", ex, lwo,
				"TPM");
		}

		// Synchronize operating systems
		MboSetRemote osMboSet = getMboSet(mbo, SOA_MBO.PMZHBOZMOSI.PMZHBOZMOSI.toString(),
			METHOD_NAME);
		for (TpmOperatingSystem os : oss) {
			// Operating systems are keyed by software module name and id, not by getName/getId as
			// in the other helpers; that module id becomes DCMID.
			String name = os.getSoftwareModuleName();
			int id = os.getSoftwareModuleId();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Operating system image name " + name
				+ ", id " + id);

			try {
				MboRemote osMbo = osMboSet.add();
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.DESCRIPTION.toString(), name);
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.DCMID.toString(), id);
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY.toString(), os.getOsFamilyName());
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.OS_VERSION.toString(), os.getOsVersion());
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.OWNER_ID.toString(), owningMboId);
				// The guest prototype is stored per image, parallel to VST_ZVM_GUEST_PROTOTYPE on
				// templates.
				osMbo.setValue(SOA_MBO.A_PMZHBOZMOSI.ZVM_GUEST_PROTOTYPE.toString(), os
					.getZVMGuestPrototype());
			} catch (Exception e) {
				throw new PmZhbOSZSystemException("CTJZH7711E_ADD_MBO_FAILED",
					new Object[]{CLASS.getName(), METHOD_NAME,
						SOA_MBO.PMZHBOZMOSI.PMZHBOZMOSI.toString(),
						e.getClass().getName() + ": " + e.getMessage()}, e, lwo,
						"LSWO");
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "elapsed time "
			+ (System.currentTimeMillis() - ctime) + "ms");
	}

	/**
	 * @param mbo Mbo
	 * @param mboSetName MboSet name
	 * @param METHOD_NAME Name of the calling method, used in the error message
	 * @return MboSetRemote object
	 * @throws PmZhbOSZSystemException When PmZhbOSZSystemException occurs
	 */
	private MboSetRemote getMboSet(MboRemote mbo, String mboSetName, String METHOD_NAME)
		throws PmZhbOSZSystemException {
		// Returns whatever set the MBO gives for this name, with no null or count check. Any
		// exception becomes CTJZH7701E carrying the calling helper's name; unlike the other
		// wrappers here, it is raised without a work order, so it adds no LSWO log entry.
		MboSetRemote resultSet = null;
		try {
			// The same string is passed as both the set name and the object name.
			resultSet = mbo.getMboSet(mboSetName, mboSetName);
		} catch (Exception e) {
			throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[]{
				CLASS.getName(), METHOD_NAME, mboSetName}, e);
		}
		return resultSet;
	}
}
