package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldAgentNumOfChats.java - Field that holds the number of Live Chats assigned to this agent.
 * 
 */
public class FldAgentNumOfChats extends psdi.mbo.MboValueAdapter 
{
	/**
	 * Blank constructor 
	 */
	public FldAgentNumOfChats()
	{
	}
	
	/**
	 * Standard constructor
	 * 
	 * @param mbv
	 */
	public FldAgentNumOfChats(MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * Field initialization
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void initValue() throws MXException, RemoteException
	{
		// The field is the row count of the PMTCOAGCHTS relationship, recomputed each time the
		// value is initialised; zero chats gives 0.
		MboSetRemote myChats = mboValue.getMbo().getMboSet("PMTCOAGCHTS");
		// Set with the same 66L flag used by the other computed counts.
		this.getMboValue().setValue(myChats.count(), 66L);
	}
	
	
}
