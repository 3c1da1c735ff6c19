/*
 * Change-status dialog bean for solutions that adds no behaviour of its own; initialize only
 * delegates to ChangeStatusBean.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PmSolutionChgStatusBean extends ChangeStatusBean
{

	/**
	 * Constructor
	 */
	public PmSolutionChgStatusBean()
	{
		super();
	}

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

}
