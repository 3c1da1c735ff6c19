/*
 * Action handler that runs when the actual CI number is set. It looks up CIs already linked to
 * that number through the actci$ relationship and refuses the change with ci/LinkActualCI if any
 * CI is found.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.FldCIActCINum;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldCIActCINum
extends FldCIActCINum
{
	
	private static final Class CLASS = CCIFldCIActCINum.class;
	public CCIFldCIActCINum(MboValue mbv)
	throws MXException
	{
		super(mbv);
	}
	
	public void action()
	throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "action";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		CCICIRemote CI = (CCICIRemote)getMboValue().getMbo();
		if (getMboValue().isNull()) return;
		
		SqlFormat sqlformat2 = new SqlFormat(CI,"actcinum=:1 ");
		// The entered value is bound as a parameter typed after ACTCI.ACTCINUM rather than being
		// pasted into the where clause.
		sqlformat2.setObject(1,"ACTCI","ACTCINUM",getMboValue().getString());
		MboSetRemote ciSet = CI.getMboSet("actci$","CI",sqlformat2.format());
		
		if(!ciSet.isEmpty())
		{
			// The message receives the entered actual CI number and the cinum of the first CI that
			// already holds it.
			Object params[] = {
					getMboValue().getString(),
					ciSet.getMbo(0).getString("cinum")
			};
			// When bidirectional text is enabled, only the actual CI number is wrapped for display
			// in the user's language.
			if(BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush(CI.getName(), "actcinum", (String)params[0],
						CI.getUserInfo().getLangCode());
				
			}
			throw new MXApplicationException("ci", "LinkActualCI", params);
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		
	}
	
}
