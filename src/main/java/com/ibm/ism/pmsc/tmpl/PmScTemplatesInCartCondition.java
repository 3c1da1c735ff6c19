/*
 * Custom condition that holds only when the record has at least one related SR record and at least
 * one related TEMPLATES record; it offers no SQL form.
 */
package com.ibm.ism.pmsc.tmpl;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmScTemplatesInCartCondition implements CustomCondition
{
	public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	public boolean evaluateCondition(MboRemote mbo, Object param)
		throws MXException, RemoteException
	{
		MboSetRemote srs = mbo.getMboSet("SR");
		if (srs.count() > 0)
		{
			MboSetRemote templates = mbo.getMboSet("TEMPLATES");
			// Resets the TEMPLATES set before counting, so the count comes from a fresh fetch
			// instead of rows already held in the set.
			templates.reset();
			if (templates.count() > 0)
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns null, so this condition cannot be turned into a where clause and is only evaluated
	 * per record.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
		throws MXException, RemoteException
	{
		return null;
	}

}
