/*
 * Declares the remote contract for a catalog record, built on the item remote interface. It adds
 * spec-set generation, creation of CR information and empty CRs, access to a CR identifier, ticket
 * updates for an offering, reopening the last CR, and duplication.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The IBM Catalog Remote class
 * 
 */
public interface CatalogRemote extends ItemRemote
{

	public final static String	COPYRIGHT			= "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	/**
	 * Constant name and value are the same string, RELATEDRECORD.
	 */
	public static final String	RELATEDRECORD		= "RELATEDRECORD";

	public MboSetRemote generateSpecSet(MboRemote mboRemote, String specName) throws MXException, RemoteException;

	public long createCRInfo(OfferingRemote offering) throws RemoteException, MXException;

	/**
	 * The createCRInfo overloads add context step by step: the offering alone, then a service
	 * request, then org and site IDs. Each returns the new identifier as a long.
	 */
	public long createCRInfo(OfferingRemote offering, SRRemote sr) throws RemoteException, MXException;

	public long createCRInfo(OfferingRemote offering, SRRemote sr, String orgID, String siteID) throws RemoteException,
			MXException;

	/**
	 * getCRID and setCRID carry the identifier as a long, the same type that createCRInfo and
	 * createEmptyCR return.
	 */
	public long getCRID() throws RemoteException, MXException;

	public void resetCRID() throws RemoteException, MXException;

	public void setCRID(long crid) throws RemoteException, MXException;

	public void updateTktInfoForDescSrv(OfferingRemote offering, String ticketClass, String ticketId)
			throws RemoteException, MXException;

	public void openLastCR(String objectOrgID, String objectSiteID) throws MXException, RemoteException;

	public MboRemote duplicate() throws MXException, RemoteException;

	public long createEmptyCR () throws RemoteException, MXException;

	public long createEmptyCR(String orgID, String siteID) throws RemoteException, MXException;	
}
