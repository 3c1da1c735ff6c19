/*
 * When the admin password field changes in the application, action() clears the password
 * confirmation so it has to be entered again. The RecursionAdmPwd state is shared with
 * FldSoaProvisioningAdminPwdConfirm, whose action writes masked values back into this field; while
 * that state is set, this action does nothing, so the masking does not wipe the confirmation
 * again.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningAdminPwd extends FldSoaProvisioningBase {
    private final static Class CLASS = FldSoaProvisioningAdminPwd.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public FldSoaProvisioningAdminPwd(MboValue mbv) throws MXException {
	super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {
	// This must be the same state value FldSoaProvisioningAdminPwdConfirm checks, or the two
	// fields would keep triggering each other.
	PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionAdmPwd;
	if (isInApplication() && !checkState(stopRecursion)) {
	    String METHOD_NAME = "action"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	    // clear the password confirmation while the recursion guard is set
	    Mbo x = getMboValue().getMbo();
	    // The state is set before clearing and removed after, so the validate and action of the
	    // confirmation field, fired by setValueNull, see it and return without checking or
	    // masking.
	    setState(stopRecursion);
	    x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD_CONFIRM));
	    delState(stopRecursion);

	    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

    }
}
