/*
 * Search indexing message identifiers. Every constant uses the pmschmessages group, so keys alone
 * distinguish them within this enum. Each pairs that group with a key, exposed through the
 * TSDMessage getters.
 */
package com.ibm.tsd;

/**
 * Defines all search indexing adhoc message keys for the TSD module.
 *
 */
public enum TSDSearchMessage implements TSDMessage
{
	/**
	 * Names in this enum mix four-digit and five-digit numbers and are not in numeric order.
	 */
	CTGRD6005E_noindex("pmschmessages", "noindex"),
	CTGRD6006E_noObjSelect("pmschmessages", "noObjSelect"),
	CTGRD6007E_noAttrbuets("pmschmessages", "noAttrbuets"),
	CTGRD6008E_nolangSearchClass("pmschmessages", "nolangSearchClass"),
	CTGRD6009E_noindexSearchClass("pmschmessages", "noindexSearchClass"),
	
	CTGRD60000E_noobjects("pmschmessages", "noobjects"),
	CTGRD60001E_noattributes("pmschmessages", "noattributes"),
	CTGRD60002E_noquery("pmschmessages", "noquery"),
	CTGRD60003E_nodict("pmschmessages", "nodict"),
	CTGRD60004E_nolang("pmschmessages", "nolang"),
	CTGRD6010E_updating("pmschmessages", "updating"),
	
	CTGRD60005E_solutionapplied("pmschmessages", "solutionapplied"),
	
	CTGRD60006E_indexInvalidLang("pmschmessages", "indexInvalidLang"),
	
	CTGRD60007E_luceneIndexGapWarn("pmschmessages", "luceneIndexGapWarn"),	
	
	CTGRD60008E_classCopyWarn("pmschmessages", "classCopyWarn"),
	
	CTGRD60009E_multiRelateWarn("pmschmessages", "multiRelateWarn"),
	
	CTGRD6000AE_attachmentGapWarn("pmschmessages", "attachmentGapWarn"),
	
	CTGRD6000BE_blankCopyWarn("pmschmessages", "blankCopyWarn"),
	
	/**
	 * The trailing comma before the semicolon below is legal and lets a new constant be appended
	 * without editing this line.
	 */
	CTGRD6000BF_selectKnowledgeBase("pmschmessages", "selectKnowledgeBase"),	
	;
	
	private final String group;
	private final String key;

	public String toString()
	{
		// For example, CTGRD6005E_noindex renders as Message[pmschmessages,noindex].
		return "Message["+ group+","+key+"]";
	}
	TSDSearchMessage(String group, String key)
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
