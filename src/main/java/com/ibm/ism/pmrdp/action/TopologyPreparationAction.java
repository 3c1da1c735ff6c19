package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This Java class provides an Action object
 * called from Service deployment workflow node.<br>
 *
 * The action reads the Input Container of a workorder.
 *
 */
public class TopologyPreparationAction implements ActionCustomClass
{	

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010" +
		"\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final Class CLASS = TopologyPreparationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Filled on each call to readInputContainer, replacing any earlier map; null until the first
	 * call.
	 */
	protected Map<String, String> inputMap = null;

	/**
	 * <b> Read the workorder input container in order to be able to 
	 *     use the data in the orchestration
	 * 
	 * <p>
	 * 
	 * @param mbo - the workorder
	 * @param params - Object[] of parameters
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException
	{
		final String $METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		readInputContainer(mbo);

		// The dump is built only when debug logging is on, avoiding the per-entry string work
		// otherwise.
		if (LogHelper.isDebugEnabled(LOGGER)) 
		{
			dumpInputData();
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	protected void readInputContainer(MboRemote wo)
		throws RemoteException, MXException
	{
		MboSetRemote icSet = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());

		// The size hint is the current entry count; count() is read again on every loop pass.
		inputMap = new HashMap<String, String>(icSet.count());
		for (int i=0; i<icSet.count(); i++)
		{
			MboRemote ic = icSet.getMbo(i);
			String name = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString());
			String alnValue;
			// Entries with a null ALNVALUE are left out, so a missing key and a null value look
			// the same to later readers. A repeated name keeps its last value.
			if (!ic.isNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString()))
			{
				alnValue = ic.getString(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
				inputMap.put(name, alnValue);
			}
		}
	}

	protected void dumpInputData()
	{
		final String $METHOD = "dumpInputData";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		LogHelper.debugNote(LOGGER, CLASS, "Input map has " + inputMap.size() + " entries", null);

		int i = 0;
		for (String key : inputMap.keySet())
		{
			String value = inputMap.get(key);
			LogHelper.debugNote(LOGGER, CLASS, "#" + i +
					": [NAME:" + key + "; ALNVALUE:" + value + "]", null);
			i++;
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
}
