/*
 * Row built while duplicating. When its owner is a response plan, add reserves the next SANUM from
 * the PLUSPRESPPLAN autokey and stores it in NEWDUPSANUM; for any other owner only the default add
 * runs.
 */
package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.mbo.AutoKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PlusPRespDup extends NonPersistentMbo implements NonPersistentMboRemote
{
    public PlusPRespDup(MboSet mboSet) throws MXException, RemoteException
    {
        super(mboSet);
    }

    public void add()
    throws MXException, RemoteException
    {
        super.add();
        // Let's set the new SANUM, if dup from PlusPRespPlan

        Mbo ownerMbo = (Mbo) getOwner();
        if (ownerMbo != null && ownerMbo.isBasedOn("PLUSPRESPPLAN")) {
            MboSetInfo msi = getMboSetInfo("PLUSPRESPPLAN");
            MboValueInfo mvi = msi.getMboValueInfo("SANUM");
            UserInfo userInfo = getUserInfo();
            ConnectionKey connKey = new ConnectionKey(userInfo);
            Connection dbConn = getMboServer().getDBConnection(connKey);
            try {
                // The key is built from the SANUM attribute info with the owner plan, so the
                // owner's context applies when the number is generated.
                AutoKey rpKey = new AutoKey(dbConn, mvi, userInfo, ownerMbo, msi);
                setValue("NEWDUPSANUM", rpKey.nextValue());
            } finally {
                // The connection is freed in finally, so it is also released when nextValue
                // throws.
                getMboServer().freeDBConnection(connKey);
            }
        }
    }
}
