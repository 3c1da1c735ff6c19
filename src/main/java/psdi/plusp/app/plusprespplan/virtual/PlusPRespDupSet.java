/*
 * Non-persistent set whose getMboInstance creates PlusPRespDup rows, so each added row runs that
 * class's add and, under a response plan owner, gets a new NEWDUPSANUM.
 */
package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusPRespDupSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
    public PlusPRespDupSet(MboServerInterface mboServerInterface)
            throws MXException, RemoteException
    {
        super(mboServerInterface);
    }
    protected Mbo getMboInstance(MboSet mboSet)
            throws MXException, RemoteException
    {
        return new PlusPRespDup(mboSet);
    }
}
