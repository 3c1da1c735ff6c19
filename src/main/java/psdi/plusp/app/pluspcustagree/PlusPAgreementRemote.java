package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of an agreement. canRevise throws when a revision is already pending. The increment
 * methods add to the stored totals and treat null as 0.
 */
public abstract interface PlusPAgreementRemote extends PlusPAgreeStatusMboRemote
{
  public abstract void fieldAccessForStatus(String paramString) throws RemoteException;

  public abstract void changeChildrenStatus(String paramString1, Date paramDate, String paramString2, long paramLong) throws MXException, RemoteException;

  public abstract PlusPAgreementRemote reviseAgreement(String paramString1, String paramString2) throws MXException, RemoteException;

  public abstract void copyTerms(MboSetRemote paramMboSetRemote) throws MXException, RemoteException;

  public abstract boolean canRevise() throws MXException, RemoteException;

  public abstract boolean isPendingRevision() throws RemoteException, MXException;

  public abstract boolean apprRevAlreadyExists() throws RemoteException, MXException;

  public abstract void incrementPreTaxTotal(double paramDouble) throws MXException, RemoteException;

  public abstract void incrementTaxTotal(double paramDouble) throws MXException, RemoteException;
  
  public abstract void incrementRevPreTaxTotal(double paramDouble) throws MXException, RemoteException;
}
