package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

/**
 * Enumeration of domain names used in resolving components.
 * 
 *
 */
public enum Domain {

	/**
	 * These names must match the TokenType constants of the same spelling, because
	 * DomainName.getDomain uses valueOf on the token name.
	 */
	CI,
	MONITORING_AGENT,
	MONITORING_SERVER,
	SITUATION,
	SCENARIO,
	EVENT,
	/**
	 * UNDEFINED has no matching entry in domainTypes, so the parser never produces it.
	 */
	UNDEFINED
	
}
