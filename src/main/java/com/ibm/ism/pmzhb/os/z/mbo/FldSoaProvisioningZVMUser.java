/*
 * Field logic for the zVM user name of a provisioning record. When the field is empty on creation,
 * the constructor proposes the classification's virtual server name in upper case. It keeps that
 * name only if it is non-empty, passes the character check and has at most 8 characters. validate
 * upper-cases whatever was entered and warns on disallowed characters. It writes the value back
 * under a recursion flag so the re-triggered validation does nothing.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Locale;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningZVMUser extends FldSoaProvisioningBase
{
	private static final Class CLASS = FldSoaProvisioningZVMUser.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Only upper-case letters, digits and @#$_- are listed, since every value is upper-cased
	 * before it is checked.
	 */
	protected static final String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@#$_-";

	public FldSoaProvisioningZVMUser(MboValue mbv) throws MXException 
	{
		super(mbv);
		if(isInApplication())
		{
			final String METHOD_NAME = "FldSoaProvisioningZVMUser";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");

			// derive value from the classification when not set yet
			try {
				
				if(mbv.isNull())
				{
					String val = getTNStringSpec(
												TN_VIRTUAL_SERVER,
												attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_NAME)
												);
					
					// A null spec makes this call throw, which the catch below swallows, so the
					// field simply stays empty.
					val = val.toUpperCase(Locale.US);
					// Example: "linux01" becomes "LINUX01" (7 characters) and is set; "webserver1"
					// becomes "WEBSERVER1" (10 characters) and is rejected.
					if(!isEmpty(val) && !containsInalidChars(val, validChars ) && val.length() <= 8)
					{
						mbv.setValue(val);
					}
				}
				

			} catch (Exception e) {
				// ignored
			}			
			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}

	}
	
	
	@Override
	public void validate() throws MXException, RemoteException
	{

		// Flag that is set while this method writes the field itself; a nested validate that finds
		// it set returns at once.
		PmZhbOZWorkOrderAppHelper.AppState recursion = PmZhbOZWorkOrderAppHelper.AppState.RecursionZVMUser;
		

		if(	isInApplication()	&& !checkState(recursion)	)
		{
			final String METHOD_NAME = "validate";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");

			Mbo x = getMboValue().getMbo();


			String zVMUser = x.getString(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER));
			// Automatically convert to uppercase if needed
			zVMUser = zVMUser.toUpperCase(Locale.US);

			// The flag wraps the write-back so the validate fired by setting the same field skips,
			// instead of recursing.
			setState(recursion);
			x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER),zVMUser);
			delState(recursion);
			
			if(containsInalidChars(zVMUser, validChars))
			{
				// Disallowed characters only raise a warning on the set, so the value is still
				// accepted.
				x.getThisMboSet().addWarning(new PmZhbOSZApplicationException("CTJZH7200W_ZVM_USER_NAME_VALIDATION"));
			}

			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}
	}

	

}
