package com.ibm.ism.pmsc.common.sla;

import com.ibm.ism.pmsc.common.ScLogger;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;

public class PmScSLAFinderFactory
{

	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
												"The source code for this program is not published or otherwise divested\n" +
												"of its trade secrets, irrespective of what has been deposited with the\n" +
												"U.S. Copyright Office.";
	private static final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	private static final Class CLASSNAME = PmScSLAFinderFactory.class;

	/**
	 * Shared across all callers and guarded by synchronizing on the map; holds one loaded finder
	 * per object name, from which each caller gets its own new instance.
	 */
	private static Map<String, PmScSLAFinder> finders = new HashMap<String, PmScSLAFinder>();

	public static PmScSLAFinder getFinder(MboRemote mbo)
	{
		final String METHOD = "getFinder";
		log.debugEntry(CLASSNAME, METHOD);
		String instance = "";
		PmScSLAFinder created = null;
		try
		{
			// Class name is this prefix plus the mbo name, e.g. name WORKORDER gives
			// PmScSLAFinderWORKORDER in this package.
			instance = "PmScSLAFinder" + mbo.getName();
			synchronized (finders)
			{
				if (!finders.containsKey(instance))
				{
					PmScSLAFinder finder =
													(PmScSLAFinder) Class.forName("com.ibm.ism.pmsc.common.sla." + instance).newInstance();
					finders.put(instance, finder);
				}
				created = (PmScSLAFinder) finders.get(instance).getClass().newInstance();
			}
		} catch (Exception ex)
		{
			log.errorNote(CLASSNAME, METHOD, "error to instance implemantation for mbo " + ex.getMessage());
		}

		log.debugExit(CLASSNAME, METHOD);
		// If loading failed no instance was created, so finder is null and setMbo throws after the
		// error is logged.
		PmScSLAFinder finder = created;
		finder.setMbo((Mbo) mbo);
		return finder;
	}
}
