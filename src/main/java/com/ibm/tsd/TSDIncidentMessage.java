/*
 * Incident message identifiers; its single constant renders as
 * Message[pmincmessages,pmincdummymsg] through toString and exposes its group and key through
 * getGroup and getKey.
 */
package com.ibm.tsd;

/**
 * Defines all incident message keys for the TSD module.
 *
 */
public enum TSDIncidentMessage implements TSDMessage 
{
	CTGRD10000E_pmincdummymsg("pmincmessages", "pmincdummymsg");
	
	private final String group;
	private final String key;

	public String toString()
	{
		return "Message["+ group+","+key+"]";
	}
	TSDIncidentMessage(String group, String key)
	{
		this.group = group;
		this.key = key;
	}

	public final String getKey()
	{
		return this.key;
	}
	public final String getGroup()
	{
		return this.group;
	}
}
