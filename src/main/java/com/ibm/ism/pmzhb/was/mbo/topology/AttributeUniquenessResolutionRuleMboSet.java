/*
 * Defines the record set for attribute uniqueness resolution rules. Its getMboInstance makes every
 * record the framework creates in this set an AttributeUniquenessResolutionRuleMbo.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AttributeUniquenessResolutionRuleMboSet extends MboSet
    implements AttributeUniquenessResolutionRuleMboSetRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	static final long serialVersionUID = 2102636664988252269L;

	public AttributeUniquenessResolutionRuleMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The framework calls this for each record it creates, and the ms argument becomes the set
	 * that owns the returned record.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AttributeUniquenessResolutionRuleMbo(ms);
	}
}
