package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

import java.util.HashMap;

import psdi.util.MXApplicationException;

/**
 * 
 * This node represent a keyword that is resolved into a relationship
 * traversal path. The supported keywords are:
 * MANAGEMENTPLAN, SERVICEINSTANCE, SERVICEDEFINITION, TOPOLOGY,
 * TOPWORKORDER and TOPOLOGYINSTANCIATION.
 *
 */
public class ASTKeyWord extends ASTTreeNode{
	
	/**
	 * Copyright notice
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n5724-W78\n(C) Copyright Acme Widgets 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * Logger and class to print to log file
	 */
	private static final Class CLASS = ASTKeyWord.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	String keyWord;
	
	
	/**
	 * This is a map that can be used resolve all keywords into 
	 * relationship traversal paths.
	 */
	
	public final static HashMap<String, String> KEYWORD_MAP = new HashMap<String, String>();
	
	static {
		// Each value begins with ":", e.g. "TOPOLOGY" resolves to ":PMZHBWTOPINSTREL".
		KEYWORD_MAP.put("MANAGEMENTPLAN", ":PMZHBWMANAGEMENTPLANREL");
		KEYWORD_MAP.put("SERVICEINSTANCE", ":PMZHBWSERVICEINSTANCEREL");
		KEYWORD_MAP.put("SERVICEDEFINITION", ":PMZHBWSERVICEDEFINITIONREL");
		KEYWORD_MAP.put("TOPOLOGY", ":PMZHBWTOPINSTREL");
		KEYWORD_MAP.put("TOPWORKORDER", ":PMZHBWTOPREL"); 
		KEYWORD_MAP.put("TOPOLOGYINSTANCIATION", ":PMZHBTOPOLOGYINSTANTIATIONREL"); 
	}
	
	
	public ASTKeyWord() {
		super();
	}

	public ASTKeyWord(int id) {
		super(id);
	}
	
	public ASTKeyWord(TPLParser p, int id) {
		super(p, id);
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getKeyWord() {
		return keyWord;
	}
	
	/**
	 * Lookup ignores case, so "topology" and "Topology" both resolve. An unknown keyword throws
	 * MXApplicationException instead of returning null. A null keyWord throws
	 * NullPointerException.
	 */
	public String resolveKeyWord() throws MXApplicationException {
		
		String mapKeyWord = this.keyWord.toUpperCase();
		if (KEYWORD_MAP.containsKey(mapKeyWord)) {
			return KEYWORD_MAP.get(mapKeyWord);
		} else {
			throw new MXApplicationException("pmrdp","notKeyWordNotFound");
		}
	}
	

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
}
