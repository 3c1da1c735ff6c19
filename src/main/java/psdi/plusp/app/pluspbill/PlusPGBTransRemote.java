/*
 * Declares the remote operations of a billing transaction record beyond the base record contract,
 * callable through RMI; each may fail with an application MXException or a RemoteException.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusPGBTransRemote extends psdi.mbo.MboRemote {

	public void applyPS() throws MXException, RemoteException;

	public void deselectPS() throws MXException, RemoteException;

	public MboRemote getChild(MboSetRemote mbosetremote) throws MXException, RemoteException;

	public void updateLinePrice() throws RemoteException, MXException;

	public void setFieldsReadOnly(boolean readonly) throws MXException, RemoteException;

	public void setRecalculateTotals(boolean recalculatetotals) throws MXException, RemoteException;

}
