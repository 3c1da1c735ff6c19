/*
 * Action handler that turns copyattributes on when overwrite is turned on while copy is off, so
 * the record passes CCISyncCI.appValidate's overwrite-without-copy check.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class CCIFldOverwriteAttributes extends MboValueAdapter
{
	public CCIFldOverwriteAttributes()
	{
		super();
	}
	
	public CCIFldOverwriteAttributes(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		MboValue overwriteAttributes = getMboValue();
		MboRemote syncCI = overwriteAttributes.getMbo();
		boolean copyAttributes = syncCI.getBoolean("copyAttributes");
		if (overwriteAttributes.getBoolean() && !copyAttributes)
		{
			syncCI.setValue("copyattributes", true, MboConstants.NOVALIDATION_AND_NOACTION);
		}
		// The base action runs only after the dependent field has been set.
		super.action();
	}
}
