/*
 * Carries the outcome of one attempt to link a record: a single status code, the two record
 * numbers and class structure IDs involved, the name rule used, any exception, and a
 * duplicate-link flag. Each status setter overwrites rType, so the is* checks and
 * getResultsForDebug report only the most recent status set.
 */
package com.ibm.ism.cci.app.namerules;

import java.io.Serializable;

public class CCILinkResults implements Serializable
{
	private static final long serialVersionUID = 8764229868461879652L;

	/**
	 * Status codes for rType; only one is stored at a time, and each is tested by plain equality,
	 * not as bit flags.
	 */
	public static final int RT_NOTSET = 0;
	public static final int RT_ERROR = 1;
	public static final int RT_LINKED = 2;
	public static final int RT_NOMATCH = 4;
	public static final int RT_ALREADYSET = 8;

	/**
	 * Starts as RT_NOTSET, for which every is* check returns false and getResultsForDebug returns
	 * "No Results".
	 */
	protected int rType = RT_NOTSET;
	protected Exception exception  = null;
	protected String ciNum;
	protected String ciClassStructureID;
	protected String actciNum;
	protected String actciClassStructureID;
	protected NameRuleInfo nmInfo;
	protected boolean dupLink = false;
	
	public boolean isDupLink(){
		return dupLink;
	}
	
	public void setDupLink(boolean b){
		dupLink = b;
	}
	
	public void setAlreadySet(){
		rType = RT_ALREADYSET;
	}
	
	public boolean isAlreadySet(){
		return rType == RT_ALREADYSET;
	}
	
	public void setNoMatch(boolean isNOMATCH){
		rType = RT_NOMATCH;
	}

	public boolean isNoMatch(){
		return rType == RT_NOMATCH;
	}
	
	public boolean isLinked(){
		return rType == RT_LINKED;
	}

	public boolean isError(){
		return rType == RT_ERROR;
	}

	public void setLinked(boolean isLinked){
		rType = RT_LINKED;
	}

	public void setError(boolean isError){
		rType = RT_ERROR;
	}

	public Exception getException() {
		return exception;
	}
	public void setException(Exception e) {
		exception = e;
	}
	public String getCiNum() {
		return ciNum;
	}
	public void setCiNum(String ciNum) {
		this.ciNum = ciNum;
	}
	public String getCiClassStructureID() {
		return ciClassStructureID;
	}
	public void setCiClassStructureID(String ciClassStructureID) {
		this.ciClassStructureID = ciClassStructureID;
	}
	public String getActciNum() {
		return actciNum;
	}
	public void setActciNum(String actciNum) {
		this.actciNum = actciNum;
	}
	public String getActciClassStructureID() {
		return actciClassStructureID;
	}
	public void setActciClassStructureID(String actciClassStructureID) {
		this.actciClassStructureID = actciClassStructureID;
	}
	public NameRuleInfo getNmInfo() {
		return nmInfo;
	}
	public void setNmInfo(NameRuleInfo nmInfo) {
		this.nmInfo = nmInfo;
	}

	/**
	 * Maps the status to a label by direct comparison; RT_NOTSET, or any value outside the four
	 * named codes, falls through to the default label.
	 */
	public String getResultsForDebug() {
		String results = "No Results";
		
		if ( rType == RT_LINKED ) {
			results = "Linked";
		} else if ( rType == RT_NOMATCH ) {
			results = "No Match Found";
		} else if ( rType == RT_ALREADYSET ) {
			results = "Already Linked";
		} else if ( rType == RT_ERROR ){
			results = "Error";
		}
		return results;
	}
}
