/*
 * Names the object types and attributes a search can target; PmSearchService keys the engine's SQL
 * by these.
 */
package com.ibm.tsd.pmsearch.app;

public enum SearchConfigValues {
		CONTENTS,
		SOLUTION,
		SOLUTION_ALL,
		PROBLEM,
		INCIDENT,
		SERVICE_REQUEST,
		SERVICE_REQUEST_ALL,
		OFFER,
		OFFER_OLD,
		CATALOG_REQUEST,
		CATALOG_REQUEST_OLD,
		TICKET_TEMPLATE,
		DESCRIPTION,
		PROBLEMCODE,
		FR1CODE,
		FR2CODE,
		DESCRIPTION_LD,
		CLASSIFICATION,
		TYPE;
		
	
}
