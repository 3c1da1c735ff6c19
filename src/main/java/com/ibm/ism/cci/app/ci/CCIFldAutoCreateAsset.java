/*
 * Validates the auto-create-asset attribute of a class use-with record. After the inherited
 * validation, an existing record whose objectname is not "CI" (case-insensitive) is rejected with
 * ccici/ClassMustBeUseWithCI. For example, "ASSET" is rejected and "ci" passes. A record still
 * being added skips the check.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldAutoCreateAsset extends MboValueAdapter
{
	private static final Class<CCIFldAutoCreateAsset> CLASS = CCIFldAutoCreateAsset.class;

	public CCIFldAutoCreateAsset()
	{
	}
	
    public CCIFldAutoCreateAsset(MboValue mbv)
    {
        super(mbv);
    }

    public void validate()
     throws MXException, RemoteException
	{
		final String METHOD = "validate";
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		}

		super.validate();

		// an existing class use with record must be for CI
		MboValue autocreateasset = getMboValue();

		MboRemote classusewith = autocreateasset.getMbo();
		if(!classusewith.toBeAdded() && !classusewith.getString("objectname").equalsIgnoreCase("CI"))
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "This class use with record is not a CI record");
			
			throw new MXApplicationException("ccici", "ClassMustBeUseWithCI");
		}
		
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugExit(CLASS, METHOD, "");  	
		}
	}

}
