package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Catalog Mbo Remote Interface. This interface specifies the Mbo methods available remotely for the Catalog object.
 * 
 * 
 */
public interface CatalogRemote extends ItemRemote {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  /**
   * Name of the relationship or attribute that links a catalog to a related record.
   */
  public static final String RELATEDRECORD = "RELATEDRECORD";

  /**
   * Creates and returns a <code>MboSetRemote</code> object representing the specs.
   * 
   * @param ownerMbo
   *          - the Mbo for which the specs should be generated.
   * @param specName
   *          - the name of the spec.
   * @return the <code>MboSetRemote</code> representing the specifications.
   * @exception RemoteException
   *              The RMI call failed.
   * @exception MXException
   *              Unspecified exception occurred.
   */
  public abstract MboSetRemote generateSpecSet(MboRemote ownerMbo, String specName) throws MXException, RemoteException;

  /**
   * Returns a long id for the record created from the offering; the other overloads add a service
   * request and a name and description.
   */
  public abstract long createCRInfo(OfferingRemote offering) throws RemoteException, MXException;

  public abstract long createCRInfo(OfferingRemote offering, SRRemote sr) throws RemoteException, MXException;

  public abstract long createCRInfo(OfferingRemote offering, SRRemote sr, String crName, String crDescription) throws RemoteException, MXException;

  /**
   * The current id is held on the catalog, kept by setCRID and cleared by resetCRID.
   */
  public abstract long getCRID() throws RemoteException, MXException;

  public abstract void resetCRID() throws RemoteException, MXException;

  public abstract void setCRID(long crId) throws RemoteException, MXException;

  public long createEmptyCR() throws RemoteException, MXException;

  public long createEmptyCR(String crName, String crDescription) throws RemoteException, MXException;

  public abstract void updateTktInfoForDescSrv(OfferingRemote offering, String ticketDescription, String ticketStatus) throws RemoteException, MXException;

  public abstract void openLastCR(String objectName, String key) throws MXException, RemoteException;

  /**
   * Redeclared so a remote caller can copy a catalog through this interface.
   */
  @Override
  public abstract MboRemote duplicate() throws MXException, RemoteException;

}
