package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A class to handle the monitored database field in a provisioning model.
 */
public class FldSoaProvisioningMonitoredDB extends FldSoaProvisioningBase
{
	// class variables used for logging
	private static final Class CLASS = FldSoaProvisioningMonitoredDB.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * On load, the field is brought into line with the database technical node's IS_MONITORED. The
	 * value is written only when it differs, and nothing happens when the node has no value.
	 */
	public FldSoaProvisioningMonitoredDB(MboValue mbv) throws MXException
	{
		super(mbv);

		if (isInApplication()) {
			// get the method name for the logging entry/exit
			final String METHOD_NAME = "FldSoaProvisioningMonitoredDB";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			try
			{
				Boolean monitoringOn = getTNBoolAttr(TN_DATABASE, attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED));
				// Boolean.equals against the primitive, which autoboxes, avoids unboxing a null
				// monitoringOn.
				if (monitoringOn != null && !monitoringOn.equals(mbv.getBoolean()))
				{
					// Align the field with the database technical node
					mbv.setValue(monitoringOn.booleanValue());
				}
			}
			catch(Exception e)
			{
				// in case of exception, silently skip the default value
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

	@Override
	public void action() throws RemoteException, MXException
	{
		if (isInApplication()) {
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			Mbo x = getMboValue().getMbo();	
			// The value read from the MBO is mirrored to the technical node, which keeps the two
			// in step after every change.
			boolean dbMonitored = x.getBoolean(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB));
			setTNBoolAttr(TN_DATABASE, attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), dbMonitored);

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

	/**
	 * Rejects monitoring only when an OS image is chosen, monitoring is on, and no database name
	 * is set. Without an OS image, any value is allowed.
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		if (isInApplication()) {
			// get the method name for the logging entry/exit
			final String METHOD_NAME = "validate";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			Mbo x = getMboValue().getMbo();	

			// Verify monitoring is supported
			if(!x.isNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DCMID_OS_IMAGE)) &&
					x.getBoolean(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB)) &&
					!isMonitoringSupported()) {

				throw new PmZhbOSZApplicationException("CTJZH7209E_NO_DATABASE_FOR_MONITORING");
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

	private boolean isMonitoringSupported() throws MXException, RemoteException
	{
		// get the method name for the logging entry/exit
		final String METHOD_NAME = "isMonitoringSupported";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Retrieve database name
		Mbo x = getMboValue().getMbo();	
		String databaseName = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME));

		// Monitoring is supported only when a database name is set
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		// A null or empty database name means monitoring is not supported.
		return !isEmpty(databaseName);
	}

	/**
	 * Turns on database monitoring for the MBO behind origin. Static, so other field classes can
	 * drive it through their own instance.
	 */
	protected static void setMonitoring(FldSoaProvisioningBase origin) throws MXException, RemoteException
	{
		// get the method name for the logging entry/exit
		final String METHOD_NAME = "setMonitoring";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Clear the field flags, set the local value and mirror it to the technical node
		Mbo x = origin.getMboValue().getMbo();
		// Flag 263L is cleared before the write, so that setValue can go through when the field
		// has been locked by those flags.
		x.setFieldFlag(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), 263L, false);
		x.setValue(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), true);
		origin.setTNBoolAttr(TN_DATABASE, origin.attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), true);	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Mirror of setMonitoring: it clears the same flags, then writes false both locally and to the
	 * database technical node.
	 */
	protected static void unsetMonitoring(FldSoaProvisioningBase origin) throws MXException, RemoteException
	{
		// get the method name for the logging entry/exit
		final String METHOD_NAME = "unsetMonitoring";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Clear the field flags, unset the local value and mirror it to the technical node
		Mbo x = origin.getMboValue().getMbo();

		x.setFieldFlag(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), 263L, false);
		x.setValue(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_DB), false);
		origin.setTNBoolAttr(TN_DATABASE, origin.attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), false);	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
