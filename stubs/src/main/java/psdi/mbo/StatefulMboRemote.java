// Stand-in for the host framework's StatefulMboRemote: a record with a status.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * Declares the status calls a stateful record offers; StatefulMbo supplies their behavior.
 */
public interface StatefulMboRemote extends MboRemote
{
    void changeStatus(String status, Date date, String memo) throws MXException, RemoteException;

    void changeStatus(String status, Date date, String memo, long access) throws MXException, RemoteException;

    void canChangeStatus(String status) throws MXException, RemoteException;

    void changeMaxStatus(String internalStatus, Date date, String memo) throws MXException, RemoteException;

    void changeMaxStatus(String internalStatus, Date date, String memo, long access) throws MXException, RemoteException;

    void canChangeMaxStatus(String internalStatus) throws MXException, RemoteException;

    String getInternalStatus() throws MXException, RemoteException;

    String getStatusListName() throws MXException, RemoteException;

    MboSetRemote getStatusList() throws MXException, RemoteException;

    MboSetRemote getValidStatusList() throws MXException, RemoteException;

    MboSetRemote getExistingMboSet(String relationship) throws MXException, RemoteException;
}
