package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A class to handle the memory field in a provisioning model.
 */
public class FldSoaProvisioningMemory extends FldSoaProvisioningBase
{
	// class variables used for logging
	private static final Class CLASS = FldSoaProvisioningMemory.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Defaults the memory field from the virtual server technical node, and only when the field is
	 * still null. A value already entered is never overwritten.
	 */
	public FldSoaProvisioningMemory(MboValue mbv) throws MXException
	{
		super(mbv);

		if (isInApplication())
		{
			// get the method name for the logging entry/exit
			final String METHOD_NAME = "FldSoaProvisioningMemory";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			try
			{
				if (mbv.isNull()) {
					// Default the value from the virtual server technical node
					Integer val = getTNIntSpec(TN_VIRTUAL_SERVER, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_MEMORY));
					if (val != null) {
						mbv.setValue(val.intValue());
						Mbo x = getMboValue().getMbo();
						// Clearing AutoMemory marks the value as set, so it is not recomputed.
						PmZhbOZWorkOrderAppHelper.removeApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoMemory);	// value is set, do not recompute
					}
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
	public void validate() throws MXException, RemoteException
	{
		if (isInApplication()) {
			// get the method name for the logging entry/exit
			final String METHOD_NAME = "validate";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

			// Retrieve virtual server memory
			Mbo x = getMboValue().getMbo();	
			// The value is read as a long, so values above the int range still pass this check.
			final long value = x.getLong(attributeRef(SOA_MBO.A_PMZHBOZMPRV.MEMORY));
			// Zero and negative values are rejected. A null memory is read as 0 and is rejected as
			// well.
			if(value <= 0)
			{
				throw new PmZhbOSZApplicationException("CTJZH7211E_MEMORY_INVALID_VALUE");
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
			// Any user edit turns off automatic recomputation of memory, just as a defaulted value
			// does in the constructor.
			PmZhbOZWorkOrderAppHelper.removeApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoMemory);

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}
}
