/*
 * Validation hook for sync-related-CIs. When it is set true with neither overwrite nor copy
 * selected, it turns copyattributes on, so CCISyncCI.appValidate's last rule is met instead of
 * raised.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class CCIFldSyncRelatedCIs extends MboValueAdapter
{
	public CCIFldSyncRelatedCIs()
	{
		super();
	}
	
	public CCIFldSyncRelatedCIs(MboValue mbv)
	{
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{
		MboValue syncRelatedCIs = getMboValue();
		MboRemote syncCI = syncRelatedCIs.getMbo();
		boolean overwriteAttributes = syncCI.getBoolean("overwriteattributes");
		boolean copyAttributes = syncCI.getBoolean("copyattributes");
		// Example: with copy false and overwrite false, setting sync true makes copy true; with
		// overwrite already true nothing changes.
		if (syncRelatedCIs.getBoolean() && !overwriteAttributes && !copyAttributes)
		{
			syncCI.setValue("copyattributes", true, MboConstants.NOVALIDATION_AND_NOACTION);
		}
		super.validate();
	}
}
