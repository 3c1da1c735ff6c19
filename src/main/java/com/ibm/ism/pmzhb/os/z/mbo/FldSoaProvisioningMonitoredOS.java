package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A class to handle the monitored operating system field in a provisioning model.
 */
public class FldSoaProvisioningMonitoredOS extends FldSoaProvisioningBase
{
	// class variables used for logging
	private static final Class CLASS = FldSoaProvisioningMonitoredOS.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Brings the field into line with the operating system technical node's IS_MONITORED on load.
	 * The value is written only when it differs and the node has a value. Failures are ignored.
	 */
	public FldSoaProvisioningMonitoredOS(MboValue mbv) throws MXException
	{
		super(mbv);

		if (isInApplication()) {
			// get the method name for the logging entry/exit
			final String METHOD_NAME = "FldSoaProvisioningMonitoredOS";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			try
			{
				Boolean monitoringOn = getTNBoolAttr(TN_OPERATING_SYSTEM, attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED));
				if (monitoringOn != null && !monitoringOn.equals(mbv.getBoolean()))
				{
					// Align the field with the operating system technical node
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

	/**
	 * Every change is pushed to the operating system technical node. Unlike the database field,
	 * there is no validate check, so any value is accepted.
	 */
	@Override
	public void action() throws RemoteException, MXException
	{
		if (isInApplication()) {
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			Mbo x = getMboValue().getMbo();	
			boolean osMonitored = x.getBoolean(attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS));
			setTNBoolAttr(TN_OPERATING_SYSTEM, attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), osMonitored);	

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}

	/**
	 * Turns on OS monitoring for the MBO behind origin. The flags are cleared first, then the
	 * field and the operating system node are both set to true.
	 */
	protected static void setMonitoring(FldSoaProvisioningBase origin) throws MXException, RemoteException
	{
		// get the method name for the logging entry/exit
		final String METHOD_NAME = "setMonitoring";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Clear the field flags, set the local value and mirror it to the technical node
		Mbo x = origin.getMboValue().getMbo();
		x.setFieldFlag(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), 263L, false);
		x.setValue(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), true);
		origin.setTNBoolAttr(TN_OPERATING_SYSTEM, origin.attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), true);	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Clears the same 263L flags, then writes false both locally and to the operating system node.
	 */
	protected static void unsetMonitoring(FldSoaProvisioningBase origin) throws MXException, RemoteException
	{
		// get the method name for the logging entry/exit
		final String METHOD_NAME = "unsetMonitoring";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Clear the field flags, unset the local value and mirror it to the technical node
		Mbo x = origin.getMboValue().getMbo();

		x.setFieldFlag(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), 263L, false);
		x.setValue(origin.attributeRef(SOA_MBO.A_PMZHBOZMPRV.IS_MONITORED_OS), false);
		origin.setTNBoolAttr(TN_OPERATING_SYSTEM, origin.attributeRef(WASMBO.A_PMZHBWTN.IS_MONITORED), false);	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
