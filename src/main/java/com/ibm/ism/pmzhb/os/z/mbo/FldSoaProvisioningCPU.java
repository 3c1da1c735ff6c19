/*
 * Handles the CPU field of a provisioning record. The constructor prefills an empty value from the
 * CPU spec of the virtual server topology node, validate() rejects values of zero or less, and
 * action() removes the AutoCPU application state. Both the prefill and the action remove AutoCPU
 * through PmZhbOZWorkOrderAppHelper. All of this happens only inside the application.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningCPU extends FldSoaProvisioningBase {
	private final static Class CLASS = FldSoaProvisioningCPU.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldSoaProvisioningCPU(MboValue mbv) throws MXException {
		super(mbv);
		if (isInApplication()) {
			String METHOD_NAME = "FldSoaProvisioningCPU"; //$NON-NLS-1$
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			try {
				// Only an empty field is prefilled, so a value already present is kept; any
				// exception during the lookup is caught and leaves the field unchanged.
				if (mbv.isNull()) {
					Integer val = getTNIntSpec(TN_VIRTUAL_SERVER, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_CPU));
					if (val != null) {
						// AutoCPU is removed only when a spec value is actually written into the
						// field.
						mbv.setValue(val.intValue());
						Mbo x = getMboValue().getMbo();
						PmZhbOZWorkOrderAppHelper.removeApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoCPU);
					}
				}
			} catch (Exception e) {
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		}

	}

	@Override
	public void validate() throws MXException, RemoteException {
		if (isInApplication()) {
			String METHOD_NAME = "validate"; //$NON-NLS-1$
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			Mbo x = getMboValue().getMbo();
			long value = x.getLong(attributeRef(SOA_MBO.A_PMZHBOZMPRV.CPU));
			// Example: 0 or -2 throws CTJZH7210E_CPU_INVALID_VALUE, while 1 passes.
			if (value <= 0) {
				throw new PmZhbOSZApplicationException("CTJZH7210E_CPU_INVALID_VALUE");
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Runs after validate succeeds, so a value set by the user also removes AutoCPU, just as the
	 * prefill does.
	 */
	@Override
	public void action() throws RemoteException, MXException {
		if (isInApplication()) {
			String METHOD_NAME = "action"; //$NON-NLS-1$
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			Mbo x = getMboValue().getMbo();
			PmZhbOZWorkOrderAppHelper.removeApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoCPU);

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		}

	}
}
