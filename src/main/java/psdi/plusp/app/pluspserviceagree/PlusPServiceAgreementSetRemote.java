package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of service agreements: the agreements that apply to a record are found through it.
 */
public interface PlusPServiceAgreementSetRemote extends MboSetRemote
{
    String[] apply(MboRemote target) throws MXException, RemoteException;
    String getWhereClause(MboRemote target) throws MXException, RemoteException;
}
