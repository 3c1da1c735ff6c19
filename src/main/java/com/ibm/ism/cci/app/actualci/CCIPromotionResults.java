package com.ibm.ism.cci.app.actualci;

import java.io.Serializable;

/**
 * This class is used to wrap the results from promoting an actualci to a 
 * ci.
 */
public class CCIPromotionResults
implements Serializable
{
	private static final long serialVersionUID = 330221175896645048L;
	
	private String ciNum;
	private String ciClass;
	private String actCINum;
	/**
	 * These defaults are always overwritten by initFields.
	 */
	private boolean created = false;
	private boolean linked = false;
	
	/*
	 * Result without an actual CI number
	 */
	public CCIPromotionResults(String ciNum, String ciClass, boolean created)
	{
		// Both this constructor and the four-argument one leave actCINum null or as given, and
		// always set linked to false.
		initFields(null, ciNum, ciClass, created, false);
	}
	
	public CCIPromotionResults(String actualCINum, String ciNum, String ciClass, boolean created)
	{
		initFields(actualCINum, ciNum, ciClass, created, false);
	}
	
	public CCIPromotionResults(String actualCINum, String ciNum, String ciClass, boolean created, boolean linked)
	{
		initFields(actualCINum, ciNum, ciClass, created, linked);
	}
	
	/**
	 * All constructors route through here, so a subclass can override it to add fields; it is
	 * called from the constructor.
	 */
	protected void initFields(String actCINum, String ciNum, String ciClass, boolean created, boolean linked)
	{		
		this.actCINum = actCINum;
		this.created = created;
		this.ciNum = ciNum;
		this.ciClass = ciClass;
		this.linked = linked;
	}
	
	public boolean wasCreated()
	{
		return created;
	}
	
	/**
	 * This is just the negation of created, so a linked result that was not created also reports
	 * as updated.
	 */
	public boolean wasUpdated()
	{
		return !created;
	}
	
	/**
	 * @return true if this result represents linking actualci to 
	 * a ci
	 */
	public boolean wasLinked()
	{
		return linked;
	}
	
	/**
	 * Sets whether this result represents linking actualci to a ci
	 */
	public void setLinked(boolean linked)
	{
		this.linked = linked;
	}

	/**
	 * @return Returns the ciNum.
	 */
	public String getCiNum()
	{
		return ciNum;
	}

	/**
	 * @param ciNum
	 *            The ciNum to set.
	 */
	public void setCiNum(String ciNum)
	{
		this.ciNum = ciNum;
	}

	/**
	 * @return Returns the ciClass.
	 */
	public String getCiClass()
	{
		return ciClass;
	}

	/**
	 * @param ciClass
	 *            The ciClass to set.
	 */
	public void setCiClass(String ciClass)
	{
		this.ciClass = ciClass;
	}

	/**
	 * @return Returns the actualCINum.
	 */
	public String getActCINum()
	{
		return actCINum;
	}

	/**
	 * @param actualCINum
	 *            The actualCINum to set.
	 */
	public void setActCINum(String actualCINum)
	{
		this.actCINum = actualCINum;
	}
}
