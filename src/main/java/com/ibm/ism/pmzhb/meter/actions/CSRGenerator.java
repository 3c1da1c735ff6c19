/*
 * Builds one day's accounting entries per server and writes them to a CSR file. generate fills
 * generatedMap from the data collector's server, memory and CPU queries, then merges in entries
 * from the fixed-server and old fixed-server queries, but only under keys not already present.
 * Before each merge, calculateUpdates groups the entries of one server and sets each entry's
 * server hours to the gap until the next entry's time. writeToFile needs generate to have run
 * first, and CsrFile clears the map after writing it.
 */
package com.ibm.ism.pmzhb.meter.actions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import psdi.util.MXException;

/**
 * Class for generating data from the Database.
 */
public class CSRGenerator
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private String csrdir;

	private DataCollector dataCollector;

	/**
	 * Null until generate() runs; CsrFile clears it during writeToFile when it held entries.
	 */
	private Map<String, Entry> generatedMap;

	private Calendar dayBegin;

	public CSRGenerator(DataCollector dataCollector, String csrdir)
	{
		this.dataCollector = dataCollector;
		this.csrdir = csrdir;
	}

	public void generate(Calendar begin, Calendar end) throws MXException
	{
		dayBegin = begin;

		generatedMap = dataCollector.queryServerData(begin);
		dataCollector.queryMemData(generatedMap, begin);
		dataCollector.queryCPUData(generatedMap, begin);
		calculateUpdates(generatedMap, end);

		Map<String, Entry> fixMap = new HashMap<String, Entry>();
		dataCollector.queryFixServerMemData(fixMap, begin);
		dataCollector.queryFixServerCPUData(fixMap, begin);
		calculateUpdates(fixMap, end);
		// Entries already in generatedMap win over fixed-server entries with the same key.
		putIfNotExists(generatedMap, fixMap);

		Map<String, Entry> oldFixMap = new HashMap<String, Entry>();
		dataCollector.queryOldFixServerCPUData(oldFixMap, begin);
		dataCollector.queryOldFixServerMemData(oldFixMap, begin);
		calculateUpdates(oldFixMap, end);
		putIfNotExists(generatedMap, oldFixMap);
	}

	public void writeToFile(String csrFilePrefix) throws MXException
	{
		if (generatedMap == null)
		{ throw new IllegalStateException("Data was not generated"); }
		CsrFile csrFile = new CsrFile(dayBegin, csrdir, csrFilePrefix);
		csrFile.writeCSRFile(generatedMap);
	}

	private void calculateUpdates(Map<String, Entry> map,
			Calendar lastCollDayBegin)
	{
		List<String> calculated = new ArrayList<String>();

		for (String key : map.keySet())
		{
			// update server hrs
			if (key.endsWith("U") || key.endsWith("D"))
			{ //$NON-NLS-1$ //$NON-NLS-2$
				Entry entry = map.get(key);

				// generate the keys for similar entries.
				String keyStart = entry.getInstance()
						+ " " + entry.getServerName() + " " + entry.getOwner() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ " " + entry.getChargebackDept() + " " + entry.getServerType() + " " + entry.getTopology(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

				// Each server prefix is handled once, even when several of its keys end in U or D.
				if (calculated.contains(keyStart))
				{
					continue;
				}

				// The TreeSet orders the group by Entry's natural ordering, and entries that
				// compare equal collapse into one.
				SortedSet<Entry> set = new TreeSet<Entry>();

				for (String keys : map.keySet())
				{
					if (keys.startsWith(keyStart))
					{
						set.add(map.get(keys));
					}
				}

				updateTime(set, map, lastCollDayBegin);
				calculated.add(keyStart);
			}
		}
	}

	private void updateTime(Set<Entry> set, Map<String, Entry> map,
			Calendar end)
	{

		// A group of one entry is left unchanged.
		if (set.size() > 1)
		{
			Entry[] entries = set.toArray(new Entry[0]);
			Entry entry = entries[0];

			double memory = entry.getMemory(), cpu = entry.getCpu();

			for (int i = 1; i < entries.length; i++)
			{
				Entry nextEntry = entries[i];

				// set the server hours for current entry by finding difference
				// of his and the next entry time.
				entry.setServerHrs(calculationOfUsedHours(nextEntry.getTime(), entry.getTime()));
				entry.calculateResourceUsage();

				// update all entries --> if there is no memory or cpu, use data
				// of the previous entry.
				double nextCpu = nextEntry.getCpu();
				// A zero CPU or memory value is taken over from the previous entry, so gaps carry
				// the last known value forward.
				if (nextCpu == 0)
				{
					nextEntry.setAndCalculateCpu(cpu);
				}

				double nextMemory = nextEntry.getMemory();
				if (nextMemory == 0)
				{
					nextEntry.setAndCalculateMemory(memory);
				}

				map.put(nextEntry.getKey(), nextEntry);

				entry = nextEntry;
				cpu = entry.getCpu();
				memory = entry.getMemory();
			}

			if ("D".equals(entry.getAuditType()))
			{
				entry.setServerHrs(0);
			}
			else
			{
				entry.setServerHrs(calculationOfUsedHours(end.getTimeInMillis(), entry.getTime()));
			}

			entry.calculateResourceUsage();
		}
	}

	private void putIfNotExists(Map<String, Entry> main,
			Map<String, Entry> toAdd)
	{
		for (String key : toAdd.keySet())
		{
			if (!main.containsKey(key))
			{
				main.put(key, toAdd.get(key));
			}
		}
	}

	/**
	 * Utility function to calculate time.
	 * 
	 * @param time1 time value in milliseconds
	 * @param time2 another time value in milliseconds
	 * @return (time1 - time2) in hours
	 */
	public static double calculationOfUsedHours(long time1, long time2)
	{
		double hours = 0;

		long delta = time1 - time2;
		// For example, 5,400,000 ms gives 1.5 hours; time1 earlier than time2 gives a negative
		// result.
		hours = delta / (1000.0 * 60 * 60);

		return hours;
	}

	public Map<String, Entry> getMap()
	{
		// Returns the live map, which is empty after writeToFile.
		return generatedMap;
	}
}
