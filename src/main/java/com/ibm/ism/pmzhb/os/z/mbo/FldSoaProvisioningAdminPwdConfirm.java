/*
 * Checks that the admin password confirmation matches the password, then masks both fields and
 * keeps the real password encrypted in the landscape work order. validate() runs before action(),
 * so masking happens only after a successful match. Both methods do nothing outside the
 * application or while the RecursionAdmPwd state is set, and FldSoaProvisioningAdminPwd sets that
 * same state when it clears this field.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningAdminPwdConfirm extends FldSoaProvisioningBase {
    private final static Class CLASS = FldSoaProvisioningAdminPwdConfirm.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public FldSoaProvisioningAdminPwdConfirm(MboValue mbv) throws MXException {
	super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException {
	PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionAdmPwd;
	if (isInApplication() && !checkState(stopRecursion)) {
	    String METHOD_NAME = "validate"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	    // verify the password and confirmation
	    Mbo x = getMboValue().getMbo();
	    String passwordConfirm = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD_CONFIRM));
	    String password = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD));
	    // An empty confirmation fails validation when a password is set;
	    // any mismatch throws.
	    if (!isEmpty(passwordConfirm) || !isEmpty(password)) {
		// Example: password "abc" with an empty confirmation passes the outer test, and
		// "abc".equals("") is false, so the error is thrown; both fields empty skip the
		// comparison.
		if (!password.equals(passwordConfirm)) {
		    throw new PmZhbOSZApplicationException("CTJZH7202E_ADMIN_PWD_CONFIRMATION");
		}
	    }

	    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

    }

    @Override
    public void action() throws MXException, RemoteException {
	PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionAdmPwd;
	if (isInApplication() && !checkState(stopRecursion)) {

	    // mask the password fields and keep the real password encrypted in the landscape workorder
	    Mbo x = getMboValue().getMbo();
	    // The password is read before masking, because the setValue calls below overwrite it with
	    // asterisks and the plain value is what gets stored.
	    String password = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD));

	    // With the state set, these two writes do not rerun this class's validate and action, and
	    // FldSoaProvisioningAdminPwd does not clear the confirmation it is about to receive.
	    setState(stopRecursion);
	    x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD), "********");
	    x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD_CONFIRM), "********");
	    delState(stopRecursion);

	    // the password is stored under operation 20
	    LandscapeWorkorderMboRemote lwo = getLandscapeWorkorder();
	    long osOpNum = 20;
	    // The attribute name of the password field serves as the key under which the plain value
	    // read earlier is stored encrypted.
	    lwo.getInputContainer().setEncryptedValue(osOpNum, attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD), password);
	}

    }
}
