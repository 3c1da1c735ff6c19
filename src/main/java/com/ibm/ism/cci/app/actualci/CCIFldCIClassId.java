package com.ibm.ism.cci.app.actualci;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * CI Class field that maps its lookup on ciclassid without validating
 * the entered value.
 */
public class CCIFldCIClassId
extends MAXTableDomain {

	/**
	 * @param aMboValue MboValue
	 * @throws RemoteException
	 * @throws MXException
	 */
	public CCIFldCIClassId(MboValue aMboValue) 
	throws RemoteException, MXException 
	{
		super(aMboValue);
		// The lookup maps ciclassid on the looked-up record to ciclassid on this mbo, in that
		// order.
		final String[] key1 = new String[] { "ciclassid" };
		final String[] key2 = new String[] { "ciclassid" };
		setLookupKeyMapInOrder(key1, key2);
	}
	
	/**
	 * The MAXTableDomain validation is skipped, so any value is accepted
	 * whether or not it corresponds to an existing class.
	 */
	public void validate() 
	throws MXException, RemoteException
	{
		
	}
}
