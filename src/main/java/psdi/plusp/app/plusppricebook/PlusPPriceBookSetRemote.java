/*
 * Remote view of the price book set, exposing the revision flag's setter and getter over RMI.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

public abstract interface PlusPPriceBookSetRemote extends MboSetRemote {
    
    public static final String DOCLINKS = "DOCLINKS";
    
    void setRevision(boolean boolean1) throws RemoteException;

    boolean isRevision() throws RemoteException;
}
