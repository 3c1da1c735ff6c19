/*
 * Copies the output parameters captured for a manual operation from a work order's temporary
 * parameter records into its output container, then deletes those records. Only landscape work
 * orders are handled; for any other record the action just logs entry and exit. Every non-input
 * parameter must carry a value. An empty value stops the copy with an application error naming the
 * parameter and the operation, which is found through the $$OPERATION_ID entry of the input
 * container.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AfterManualOperationAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
		+ "\n5724-W78"
		+ "\n(C) Copyright IBM Corp. 2010"
		+ "\nAll Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = AfterManualOperationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", null);
		if(mbo instanceof LandscapeWorkorderMboRemote)
		{
			LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) mbo;
			InputContainer inputContainer = wo.getInputContainer();
			OutputContainer outputContainer = wo.getOutputContainer();
			MboSetRemote tempParamSet = wo.getMboSet("PMZHB*" + WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF);

			// The count is taken once, before the loop, and records are then fetched by position.
			int count = tempParamSet.count();
			for (int i = 0; i < count; i++)
			{
				MboRemote param = tempParamSet.getMbo(i);
				if(!param.getBoolean(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString()))
				{
					String paramName = param.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
					LogHelper.debugNote(LOGGER, CLASS, "copying output parameter to output container: " + paramName, null);
					String value = param.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_VALUE.toString());
					LogHelper.debugNote(LOGGER, CLASS, "value is: " + value, null);
					
					if(StringUtil.isEmpty(value))
					{
						value = "";
						// The operation id from the input container is pasted unquoted into a
						// PMZHBWTNOPID where clause, and the first matching operation supplies the
						// name for the error message.
						String opId = inputContainer.getValue("$$OPERATION_ID");
						MboSetRemote opSet = wo.getMboSet(WASMBO.PMZHBWTNOP.PMZHBWTNOP + opId, WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(),
								WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID + " = " + opId);
						MboRemote op = opSet.getMbo(0);
						String opName = op.getString(WASMBO.A_PMZHBWTNOP.NAME.toString());
						// Throwing here skips deleteAll below, so the temporary records stay,
						// while outputs copied before this parameter remain in the output
						// container.
						throw new PmZhbApplicationException("ctjzh", "CTJZH3222E", new Object[]{paramName, opName});
					}
					outputContainer.setValue(paramName, value);
				}
			}
			tempParamSet.deleteAll();
		}
		LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);
	}
}
