/*
 * Acts after the createrelatedcis flag changes on the sync options record: only a false value
 * touches the record, clearing copyattributesfornewcis without validation or action, so
 * appValidate's copy-for-new-CIs-without-create check does not fail afterwards.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Turning this option off also clears copyattributesfornewcis, which depends on it.
 */
public class CCIFldCreateRelatedCIs extends MboValueAdapter
{
	public CCIFldCreateRelatedCIs()
	{
		super();
	}
	
	public CCIFldCreateRelatedCIs(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue createRelatedCIs = getMboValue();
		MboRemote syncCI = null;
		if (createRelatedCIs != null)
		{
			syncCI = createRelatedCIs.getMbo();
			// A true value leaves copyattributesfornewcis as the user set it.
			if (!createRelatedCIs.getBoolean())
			{
				syncCI.setValue("copyattributesfornewcis", false, MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
