/*
 * Each instance holds three strings, and all of them can be replaced after construction. The
 * constructor and accessors are protected, so only code in this package or a subclass can create
 * or read one.
 */
package com.ibm.ism.cci.app.actualci;

/**
 * Simple holder for a CI relation: source CI, relation number and target CI.
 */
public class CIRelationHelper
{
	protected String sourceCI = null;
	protected String relationNum = null;
	protected String targetCI = null;
	
	/**
	 * Arguments are stored as given with no checks, so null or empty values pass through
	 * unchanged.
	 */
	protected CIRelationHelper (String sourceCI, String relationNum, String targetCI)
	{
		this.sourceCI = sourceCI;
		this.relationNum = relationNum;
		this.targetCI = targetCI;
	}
	
	protected String getSourceCI()
	{
		return sourceCI;
	}
	
	protected void setSourceCI(String sourceCI)
	{
		this.sourceCI = sourceCI;
	}
	
	protected String getRelationNum()
	{
		return relationNum;
	}
	
	protected void setRelationNum(String relationNum)
	{
		this.relationNum = relationNum;
	}
	
	protected String getTargetCI()
	{
		return targetCI;
	}
	
	protected void setTargetCI(String targetCI)
	{
		this.targetCI = targetCI;
	}
}
