/*
 * Field logic for the zVM user password of a provisioning record. validate rejects passwords
 * longer than 8 characters with an error and warns on characters outside the allowed set. action
 * clears the confirmation field whenever the password changes, so it must be entered again. Both
 * methods share the RecursionZVMUPwd flag with the confirmation field's class, and skip while that
 * flag is set.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningZVMUserPwd extends FldSoaProvisioningBase
{

	private static final Class CLASS = FldSoaProvisioningZVMUserPwd.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Letters of both cases, digits and @#$ are allowed; anything else only triggers a warning.
	 */
	protected static final String validChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@#$";

	
	public FldSoaProvisioningZVMUserPwd(MboValue mbv) throws MXException {
		super(mbv);

	}

	@Override
	public void validate() throws MXException, RemoteException 
	{
		PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionZVMUPwd;

		if( isInApplication() &&	 !checkState(stopRecursion)	)
		{
			final String METHOD_NAME = "validate";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");

			Mbo x = getMboValue().getMbo();

			String zVMUserPassword = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD));

			// Example: "abc12345" (8 characters) passes; "abc123456" (9 characters) throws and the
			// value is refused.
			if(zVMUserPassword.length() > 8)
			{
				throw new PmZhbOSZApplicationException("CTJZH7208E_ZVM_USER_PASSWORD_LENGTH");
			}
			
			if(containsInalidChars(zVMUserPassword, validChars))
			{
				x.getThisMboSet().addWarning(new PmZhbOSZApplicationException("CTJZH7207W_ZVM_USER_PASSWORD_VALIDATION"));
			}

			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}

	}


	@Override
	public void action() throws MXException, RemoteException 
	{
		PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionZVMUPwd;

		// Clear the password confirmation
		if( isInApplication() &&	 !checkState(stopRecursion)	)
		{
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");

			Mbo x = getMboValue().getMbo();

			// While the shared flag is set, the confirmation field's own validate and action skip,
			// so clearing it raises no mismatch error and does not mask anything.
			setState(stopRecursion);
			x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD_CONFIRM));
			delState(stopRecursion);

			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}

	}
}
