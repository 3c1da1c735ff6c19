/*
 * Action handler that turns createrelatedcis on when its own boolean becomes true. This matches
 * CCISyncCI.appValidate's rule that new-CI attribute copying needs related-CI creation; turning
 * the field off changes nothing else.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class CCIFldCopyAttributesForNewCIs extends MboValueAdapter
{
	public CCIFldCopyAttributesForNewCIs()
	{
		super();
	}
	
	public CCIFldCopyAttributesForNewCIs(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue copyAttributesForNewCIs = getMboValue();
		MboRemote syncCI = null;
		if (copyAttributesForNewCIs != null)
		{
			syncCI = copyAttributesForNewCIs.getMbo();
			if (copyAttributesForNewCIs.getBoolean())
			{
				syncCI.setValue("createrelatedcis", true, MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
