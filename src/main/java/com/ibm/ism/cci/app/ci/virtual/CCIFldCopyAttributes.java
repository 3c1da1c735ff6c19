/*
 * Action handler for the copy-attributes boolean of a synchronization record. When it is turned
 * off, the handler also turns off overwriteattributes and, unless that field is read-only,
 * syncrelatedcis, so those dependent options do not stay on without copying.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

public class CCIFldCopyAttributes extends MboValueAdapter
{
	
	
	public CCIFldCopyAttributes()
	{
		super();
	}
	
	public CCIFldCopyAttributes(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue copyAttributes = getMboValue();
		MboRemote syncCI = null;
		if (copyAttributes != null)
		{
			syncCI = copyAttributes.getMbo();
		}
		MboValueData syncRelatedCIs = null;
		if (syncCI != null)
		{
			syncRelatedCIs = syncCI.getMboValueData("syncrelatedcis");
		}
		if (copyAttributes != null && (!copyAttributes.getBoolean()) && syncCI != null)
		{
			syncCI.setValue("overwriteattributes", false, MboConstants.NOVALIDATION_AND_NOACTION);
			// syncrelatedcis is read-only once CCISyncCI.disableHierarchyChoices has run, and that
			// method already set it false, so it is skipped.
			if (syncRelatedCIs != null && !syncRelatedCIs.isReadOnly())
			{
				syncCI.setValue("syncrelatedcis", false, MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
