/*
 * Data bean for a nested table that redirects writes of the USAGE attribute to the bean's current
 * row, then delegates to the inherited setValue; other attributes keep the row they were given.
 * For example, with currentRow 2, a call setValue(0, USAGE, v, m) updates row 2.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class FixRowNumberInTableNestedElement extends DataBean
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = FixRowNumberInTableNestedElement.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Keeps the synchronized modifier of the inherited method, so the row swap and the delegation
	 * run under the bean's lock.
	 */
	@Override
	public synchronized void setValue(int nRow, String attribute, String value, long accessModifier)
		throws MXException
	{
		final String METHOD = "setValue(int, String, String, long)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		/* 
		 * For the USAGE attribute the value is always applied to the current row,
		 * whatever row number was passed in.
		 */
		if (SCMBO.A_PMZHBSMTPM.USAGE.toString().equals(attribute))
		{
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting nRow from " + nRow + " to " + currentRow);
			nRow = currentRow;
		}

		super.setValue(nRow, attribute, value, accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
