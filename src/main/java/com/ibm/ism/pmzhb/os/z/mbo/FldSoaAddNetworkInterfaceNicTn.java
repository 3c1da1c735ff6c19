package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup field tying a network interface row to a NIC topology node through table PMZHBOZVNIC0.
 */
public class FldSoaAddNetworkInterfaceNicTn extends FldSoaBase 
{
	private static final Class CLASS = FldSoaAddNetworkInterfaceNicTn.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	protected static String MBO_PMZHBOZVNIC0 = "PMZHBOZVNIC0";
	
	public FldSoaAddNetworkInterfaceNicTn(MboValue mboValue)
	{
		super(mboValue);
		final String METHOD_NAME = "FldSoaAddNetworkInterfaceNicTn";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		// Retrieve the field name this instance has been created on
		String thisAttr = this.getMboValue().getAttributeName();
		
		// Set the relationship
		this.setRelationship(
			MBO_PMZHBOZVNIC0, 
			"NIC_TOPOLOGY_NODE_ID" + "=:" + thisAttr
		);	
		
		// Map the NIC topology node id to this field
		this.setKeyMap(
			MBO_PMZHBOZVNIC0, 
			new String[] { "NIC_TOPOLOGY_NODE_ID" }, 
			new String[] { "PMZHBOZMNICID" }
		);
		
		// Restrict the list to the NICs of the virtual server
		if (this.isInApplication())
		{
			// Any failure while finding the virtual server, including no such node, leaves the
			// list unrestricted instead of failing construction.
			try
			{
				// The relationship and key map are set before this, so the lookup works even when
				// no list criteria can be applied.
				long serverNodeId = (this.getTopologyNode(TN_VIRTUAL_SERVER)).getUniqueIDValue();
				this.setListCriteria("SERVER_NODE_ID = " + serverNodeId);
			}
			catch (Exception e)
			{
				// ignore
			}
		}
							
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/*
	 * 
	 * No validation is done on this field
	 * 
	 */
	public void validate() throws MXException, RemoteException
	{
		
	}
	
	public void action() throws RemoteException, MXException 
	{
	}
}
