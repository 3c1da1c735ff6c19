/*
 * Service request message identifiers in the pmsrvmessages group; for example,
 * CTGRD3001E_TicketNoChangeStatus renders as Message[pmsrvmessages,TicketNoChangeStatus].
 */
package com.ibm.tsd;

/**
 * Defines all service request message keys for the TSD module.
 *
 */
public enum TSDSrvReqMessage implements TSDMessage
{
	CTGRD3001E_TicketNoChangeStatus("pmsrvmessages", "TicketNoChangeStatus"),
	CTGRD30000E_pmsrvdummymsg("pmsrvmessages", "pmsrvdummymsg")
	;
	
	private final String group;
	private final String key;

	public String toString()
	{
		return "Message["+ group+","+key+"]";
	}
	TSDSrvReqMessage(String group, String key)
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
