package com.ibm.ism.cci.app.actualci;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Helper class to track linked CIs and whether each one was created.
 */
public class LinkedCIInfo
{
	public static final String IBM_COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	protected String cinum = null;
	/**
	 * false means the CI already existed and was linked to rather than created.
	 */
	protected boolean created = true;
	
	/**
	 * Constructor:
	 * @param cinum CI num
	 * @param created If a CI was created for it (or it was an existing CI that was linked to).
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected LinkedCIInfo(String cinum, boolean created) 
	throws RemoteException, MXException
	{
		this.cinum = cinum;
		this.created = created;
	}
	
	/**
	 * @return Returns the cinum.
	 */
	protected String getCINum()
	{
		return cinum;
	}

	/**
	 * @param cinum The cinum to set.
	 */
	protected void setCINum(String cinum)
	{
		this.cinum = cinum;
	}

	/**
	 * @return Returns the created.
	 */
	protected boolean isCreated()
	{
		return created;
	}

	/**
	 * @param created The created to set.
	 */
	protected void setCreated(boolean created)
	{
		this.created = created;
	}
}
