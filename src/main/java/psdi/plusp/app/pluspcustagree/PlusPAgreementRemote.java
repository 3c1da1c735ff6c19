/*
 * Remote interface for the agreement operations of PlusPAgreement: status-driven field access,
 * creating and checking revisions, copying selected terms, and adding to the pretax, revision
 * pretax and tax totals.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public abstract interface PlusPAgreementRemote extends PlusPAgreeStatusMboRemote
{
  public abstract void fieldAccessForStatus(String statusName) throws RemoteException;

  public abstract void changeChildrenStatus(String status, Date changeDate, String memo, long accessModifier) throws MXException, RemoteException;

  /**
   * The implementation returns the new PNDREV copy, not the record it was called on.
   */
  public abstract PlusPAgreementRemote reviseAgreement(String pndRevDesc, String pndRevDescLongDesc) throws MXException, RemoteException;

  public abstract void copyTerms(MboSetRemote fromTerms) throws MXException, RemoteException;

  public abstract boolean canRevise() throws MXException, RemoteException;

  public abstract boolean isPendingRevision() throws RemoteException, MXException;

  public abstract boolean apprRevAlreadyExists() throws RemoteException, MXException;

  public abstract void incrementPreTaxTotal(double totalcost) throws MXException, RemoteException;

  public abstract void incrementTaxTotal(double taxcost) throws MXException, RemoteException;
  
  public abstract void incrementRevPreTaxTotal(double totalcost) throws MXException, RemoteException;
}
