package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the set of price book lines.
 */
public interface PlusPPriceBookLineSetRemote extends MboSetRemote
{
    boolean containsKey(String[] fields, String[] values) throws MXException, RemoteException;
    void resetOriginalSet() throws MXException, RemoteException;
}
