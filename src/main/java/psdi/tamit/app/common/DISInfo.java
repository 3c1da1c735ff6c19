/*
 * Carries options into DISHelper.generateDISGUID and results back out. The caller sets the
 * promotion source, the duplicate allowance, and the skip and force flags. The helper fills in the
 * new GUID before a prompt, or the duplicate found during promotion.
 */
package psdi.tamit.app.common;

import psdi.mbo.MboRemote;

public class DISInfo
{
	protected MboRemote promotedFrom;
	protected boolean allowDISDups;
	protected String newGuid;
	/**
	 * Holds a record whose set generateDISGUID leaves open.
	 */
	protected MboRemote disDuplicate;
	protected boolean doNothing;
	protected boolean forceGen;
	
	/**
	 * Defaults: not a promotion, duplicates allowed, nothing skipped, and no forced generation.
	 */
	public DISInfo()
	{
		promotedFrom = null;
		allowDISDups = true;
		newGuid = null;
		disDuplicate = null;
		doNothing = false;
		forceGen = false;
	}


	public MboRemote getPromotedFrom()
	{
		return promotedFrom;
	}


	public void setPromotedFrom( MboRemote promotedFrom)
	{
		this.promotedFrom = promotedFrom;
	}


	public boolean isAllowDISDups()
	{
		return allowDISDups;
	}


	public void setAllowDISDups( boolean allowDISDups)
	{
		this.allowDISDups = allowDISDups;
	}


	public String getNewGuid()
	{
		return newGuid;
	}


	public void setNewGuid( String newGuid)
	{
		this.newGuid = newGuid;
	}


	public MboRemote getDisDuplicate()
	{
		return disDuplicate;
	}


	public void setDisDuplicate( MboRemote disDuplicate)
	{
		this.disDuplicate = disDuplicate;
	}


	public boolean isDoNothing()
	{
		return doNothing;
	}


	public void setDoNothing( boolean doNothing)
	{
		this.doNothing = doNothing;
	}


	public boolean isForceGen()
	{
		return forceGen;
	}


	public void setForceGen( boolean forceGen)
	{
		this.forceGen = forceGen;
	}
	

}
