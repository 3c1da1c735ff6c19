package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ccideletedactualci.CCIDeletedActualCIRemote;
import com.ibm.ism.cci.app.ccideletedactualci.CCIDeletedActualCISet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import psdi.app.actualci.ActualCIServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Custom Service Class for Actual CI.
 * @see psdi.app.actualci.ActualCIServiceRemote
 */
public interface CCIActualCIServiceRemote extends ActualCIServiceRemote {
	
	

	/**
	 * Delete all actual CIs associated with CIs from the ITIC list
	 * The mbo parameter is used to obtain the related MboSets.
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void deleteActualCIs(MboRemote mbo) throws MXException, RemoteException;	
	
	/**
	 * returns an MboSet containing entries in the ccideletedactualci
	 * collection that need to be deleted
	 * 
	 * @param mbo
	 * @return the set of deleted actual CI entries not yet marked as deleted
	 * @throws MXException
	 * @throws RemoteException
	 */
	public CCIDeletedActualCISet getActualCIsToDelete(MboRemote mbo) 
	throws MXException, RemoteException;
	
	/**
	 * Updates the CCI ITIC Input as "NOT Complete".
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setITICAsNotComplete(MboRemote mbo) 
	throws MXException, RemoteException;
	
	/**
	 * Updates the CCI ITIC Input as "Complete".
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setITICAsComplete(MboRemote mbo) 
	throws MXException, RemoteException;
	
	/**
	 * Get the value of the "ITIC Complete" MAXVARS variable
	 * @param mbo
	 * @return the current value of the variable
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getITICCompleteValue(MboRemote mbo) 
	throws MXException, RemoteException;
	
	/**
	 * Updates the corresponding entries on a deletedActCI object.
	 * 
	 * @param deletedActCI
	 * @param actci
	 * @param systemDate
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateDeletedActCI(CCIDeletedActualCIRemote deletedActCI, MboRemote actci, 
			Date systemDate) 
	throws MXException, RemoteException;

	/**
	 * Adds customers to a set of actual CIs.
	 * @param actCISet
	 * @param primaryCustomer
	 * @param customers
	 * @return The actCI numbers of the actual CIs that the customers were not added to,
	 * or null if the customers were added to all the actual CIs.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ArrayList<String> addCustomerAssociations(MboSetRemote actCISet, String primaryCustomer, 
			ArrayList<String> customers, boolean continueOnError) throws MXException, RemoteException;
	
	
	/**
	 * Adds customers to an actual CI.
	 * @param actCI
	 * @param primaryCustomer
	 * @param customers
	 * @return The actCI number of the actual CI that the customers were not added to,
	 * or null if the customers were added.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String addCustomerAssociations(MboRemote actCI, String primaryCustomer,
			ArrayList<String> customers, boolean continueOnError) throws MXException, RemoteException;
}
