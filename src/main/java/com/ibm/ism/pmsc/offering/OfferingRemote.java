/*
 * Remote interface for offering items, extending the item interface with offering operations that
 * can be called across RMI. PmScCustomMBOs.appValidate checks isNewDuplicatedItem before
 * re-copying the owner's key. PmScComplexItem casts the first PMSCOFFERING row to this type to
 * reach its custom object rows. Prices come back as OfferingPrice values, each holding a recurring
 * amount, a one-time amount and a currency.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface OfferingRemote extends ItemRemote
{
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" +"5725-E24 (C) COPYRIGHT Acme Example Ltd. 2007, 2012\n" +"The source code for this program is not published or otherwise divested\n" +"of its trade secrets, irrespective of what has been deposited with the\n" +"U.S. Copyright Office.";
	public boolean LIC() throws RemoteException, MXException;
    
	public boolean WF() throws RemoteException, MXException;
	
	public void copyOffAttrToMap() throws RemoteException, MXException;
	
	public boolean isForDM_TARGET() throws RemoteException;

	public void setIsForDMTarget(boolean isForDMTarget) throws RemoteException;
	
	public boolean isNewDuplicatedItem() throws MXException,RemoteException;

	public void setCopyAttrOnSave() throws RemoteException;
	
	public MboRemote getFirstAuthorizedCatalog() throws MXException,RemoteException;
	
	public String setDefaultDialogPresentationID() throws MXException, RemoteException;
	
	public void setNumOfAttrs(int numOfAttrs) throws RemoteException;
	
  OfferingPrice getOfferingPriceFromPriceBook() throws MXException, RemoteException;
}
