/*
 * Field logic for the zVM user password confirmation. validate requires the confirmation to equal
 * the password whenever either of them is non-empty. action first reads the real password, then
 * overwrites both fields with asterisks. It stores the real value encrypted in the landscape work
 * order's input container. The shared RecursionZVMUPwd flag keeps these writes from re-running the
 * password or confirmation checks.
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

public class FldSoaProvisioningZVMUserPwdConfirm extends FldSoaProvisioningBase
{
	private static final Class CLASS = FldSoaProvisioningZVMUserPwdConfirm.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	
	public FldSoaProvisioningZVMUserPwdConfirm(MboValue mbv) throws MXException {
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

			String passwordConfirm = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD_CONFIRM));
			String password =  x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD));
			// An empty confirmation fails validation when a password is set.
			if( !isEmpty(passwordConfirm) || !isEmpty(password))
			{
				if(!password.equals(passwordConfirm))
				{
						throw new PmZhbOSZApplicationException("CTJZH7201E_ZVM_USER_PWD_CONFIRMATION");
				}
			}

			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}
	}
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		PmZhbOZWorkOrderAppHelper.AppState stopRecursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionZVMUPwd;

		if( isInApplication() &&	 !checkState(stopRecursion)	)
		{
			Mbo x = getMboValue().getMbo();
			
			// take the password and put it as encrypted input to the 
			// workflow
			String password =  x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD));

			// Without the flag, the password field's validate and action would run on the mask:
			// its action would clear the confirmation, and the '*' characters would trigger its
			// warning.
			setState(stopRecursion);
			x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD), "********");
			x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD_CONFIRM), "********");
			delState(stopRecursion);
			
			
			LandscapeWorkorderMboRemote lwo = getLandscapeWorkorder();
			
			long osOpNum = 20L;
			// The real password goes only into the input container, encrypted, keyed by operation
			// number 20 and the password attribute name; the record itself keeps only the mask.
			lwo.getInputContainer().setEncryptedValue(osOpNum, attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD), password);
		}
	}
	
}
