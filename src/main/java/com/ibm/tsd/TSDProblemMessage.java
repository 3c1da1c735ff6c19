package com.ibm.tsd;

/**
 * Defines all problem management message keys for the TSD module.
 *
 */
public enum TSDProblemMessage implements TSDMessage
{
	/**
	 * This is the only constant in the enum.
	 */
	CTGRD20000E_pmprodummymsg("pmpromessages", "pmprodummymsg");
	
	private final String group;
	private final String key;

	public String toString()
	{
		return "Message["+ group+","+key+"]";
	}
	TSDProblemMessage(String group, String key)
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
