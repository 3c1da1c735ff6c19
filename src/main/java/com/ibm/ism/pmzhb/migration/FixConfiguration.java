/*
 * Holds static configuration for migration: a table of ID links between Mbo names and an enum of
 * known Mbo names. A source Mbo can appear on several table rows with different fields, as
 * PMZHBWTN does, and PMZHBWTN also links to itself through GROUP_TEMPLATE_NODE_ID and
 * PARENT_NODE_ID. The enum maps a name string to a constant through toMboNames, which returns
 * NOVALUE for any unknown name instead of throwing, so callers always receive a constant.
 */
package com.ibm.ism.pmzhb.migration;

public class FixConfiguration {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n" + "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

	// each entry: source Mbo name, related Mbo name, ID field name
	public static final String idsToBeFixed[][] = { 
		{ "PMZHBPMAT",
		  "PMZHBWMAAS",
		  "AGENT_ID" }, 
		{ "PMZHBSMPLT",
		  "PMZHBSMPTD",
		  "PMZHBSMPLTID_SOURCE" },
		{ "PMZHBSMPLT",
		  "PMZHBSMPTD",
		  "PMZHBSMPLTID_TARGET" },		
		{ "PMZHBWATUG",
		  "PMZHBWATUD",
		  "ATTR_NAME_ALIAS_GROUP_ID" },
		{ "PMZHBWATUG",
		  "PMZHBWATUD",
		  "UNIQUENESS_SCOPE_GROUP_ID" },
		{ "PMZHBWRAR",
		  "PMZHBWTN",
		  "BACKUP_RAR_ID" },
		{ "PMZHBWRAR",
		  "PMZHBWTN",
		  "RESOURCE_ALLOCATION_RECORD_ID" },				  
		{ "PMZHBWTCLGR",
		  "PMZHBWTN",
		  "COLOC_GROUP_ID" },
		{ "PMZHBWTN",
		  "PMZHBPLAI",
		  "TOPOLOGYNODEINSTANCEID" }, 
		{ "PMZHBWTN",
		  "PMZHBWRAR",
		  "TOPOLOGY_NODE_ID" }, 
		{ "PMZHBWTN",
		  "PMZHBSMPLT",
		  "PMZHBWTNID_EXECUTING" }, 
		{ "PMZHBWTN",
		  "PMZHBSMPLT",
		  "PMZHBWTNID_TARGET" }, 
		{ "PMZHBWTN",
		  "PMZHBSMPTR",
		  "PMZHBWTNID" }, 
		{ "PMZHBWTN",
		  "PMZHBWTN",
		  "GROUP_TEMPLATE_NODE_ID" }, 
		{ "PMZHBWTN",
		  "PMZHBWTN",
		  "PARENT_NODE_ID" }, 
		{ "PMZHBWTN",
		  "PMZHBWTR",
		  "TARGET_NODE_ID" }, 		
		{ "PMZHBUPKG",
		  "PMZHBUPKGITEM",
		  "UPDATE_PACKAGE_ID" }, 
		{ "PMZHBSMPLN",
		  "PMZHBUPKGITEM",
		  "OBJECTID" }, 
		{ "PMZHBWTN",
		  "PMZHBUPKGITEM",
		  "OBJECTID" }, 		
		  
		{ "PMZHBWTOPO",
		  "PMZHBWATUD",
		  "TOPOLOGY_ID" },
		{ "PMZHBWTOPO",
		  "PMZHBWTR",
		  "TOPOLOGY_ID" },
		{ "PMZHBWTN",
		  "PMZHBWATUD",
		  "TOPOLOGY_NODE_ID" },
		  
		{ "PMZHBWTNOP",
		  "PMZHBSMPLT",
		  "PMZHBWTNOPID" },
		 
		{ "PMZHBWTNOPIF",
		  "PMZHBSMTOM",
		  "PMZHBWTNOPIFID" },
		{ "PMZHBWTNOPIF",
		  "PMZHBSMTPM",
		  "PMZHBWTNOPIFID" },		
			  		  
		  		  
	 };

	/**
	 * Constants are plain Mbo names; NOVALUE is the fallback for any string not in the list, and
	 * inserting a constant shifts the ordinal values of those after it.
	 */
	public enum MboNames {
		PMZHBCINPUTCONTAINER, PMZHBCRQCOL, PMZHBMGM, PMZHBOZMANI, PMZHBOZMHDP, PMZHBOZMHPL,
		PMZHBOZMNIC, PMZHBOZMNWC, PMZHBOZMOSI, PMZHBOZMPRV, PMZHBOZMVST,
		PMZHBOZVNIC0, PMZHBPATD, PMZHBPBPI, PMZHBPBPT, PMZHBPEVI, PMZHBPEVT,
		PMZHBPLAI, PMZHBPMAT, PMZHBPMD, PMZHBPMDI, PMZHBPPAI, PMZHBPSCI,
		PMZHBPSCT, PMZHBPWO, PMZHBPWOEXT, PMZHBRESGRP, PMZHBRESGRPCICRLN,
		PMZHBRESGRPRARRLN, PMZHBRESSCHED, PMZHBSDST, PMZHBSGJT, PMZHBSIST,
		PMZHBSLOG, PMZHBSLOGP, PMZHBSMPLN, PMZHBSMPLT, PMZHBSMPST, PMZHBSMPTD,
		PMZHBSMPTR, PMZHBSMTGP, PMZHBSMTOM, PMZHBSMTPM, PMZHBSRSCHED,
		PMZHBSSVCC, PMZHBSSVCD, PMZHBSSVCI, PMZHBSSVCIRR, PMZHBSSVCTNRR,
		PMZHBUPKG, PMZHBUPKGDPL, PMZHBUPKGDPLS, PMZHBUPKGITEM,
		PMZHBUPKGS, PMZHBWATUD, PMZHBWATUG, PMZHBWATURR, PMZHBWCIAR,
		PMZHBWLSWO, PMZHBWLSWOEX, PMZHBWLSWOSTATUS, PMZHBWMAAS, PMZHBWMPAN,
		PMZHBWRAR, PMZHBWRREQ, PMZHBWRREQSPEC, PMZHBWSAEXI, PMZHBWTCLGR,
		PMZHBWTERS, PMZHBWTIR, PMZHBWTIRI, PMZHBWTN, PMZHBWTNDAT, PMZHBWTNOP,
		PMZHBWTNOPIF, PMZHBWTNOPUSE, PMZHBWTNSPEC, PMZHBWTOCU,
		PMZHBWTOCUI, PMZHBWTOPEI, PMZHBWTOPO, PMZHBWTR, NOVALUE;

		/**
		 * Matching is exact and case sensitive, as valueOf is, with no trimming: for example
		 * "PMZHBWTN" gives PMZHBWTN, while "pmzhbwtn", " PMZHBWTN" or null give NOVALUE.
		 */
		public static MboNames toMboNames(String str) {
			try {
				return valueOf(str);
			} catch (Exception ex) {
				// Catching Exception covers the IllegalArgumentException for an unmatched name and
				// the NullPointerException for a null string, so this method never throws.
				return NOVALUE;
			}
		}
	}

}
