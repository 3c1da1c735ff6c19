/*
 * Solution message identifiers, each pairing a group with a key exposed through the TSDMessage
 * getters.
 */
package com.ibm.tsd;

/**
 * Defines all adhoc messages of solution for the TSD module. 
 *
 */
public enum TSDSolutionMessage implements TSDMessage
{
	CTGRD4004E_userranking("pmsolmessages", "userranking"),
	CTGRD4005E_relatesolution("pmsolmessages", "relatesolution"),
	CTGRD4006E_duplcateKeywords("pmsolmessages", "duplcateKeywords"),

	CTGRD40000E_expdate("pmsolmessages", "expdate"),
	CTGRD40001E_usercomments("pmsolmessages", "usercomments"),

	CTGRD40002W_deleteKeywords("pmsolmessages", "deleteKeywords"),
	
	/**
	 * This is the only constant here outside pmsolmessages; its key StatusChangeFailure also
	 * exists under workorder in the common enum.
	 */
	CTGRD40003E_StatusChangeFailure("solution", "StatusChangeFailure"),
	CTGRD4007E_emptyKeywords("pmsolmessages", "emptyKeywords"),
	;
	
	private final String group;
	private final String key;

	public String toString()
	{
		return "Message["+ group+","+key+"]";
	}
	TSDSolutionMessage(String group, String key)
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
