package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * A customer agreement record whose changes follow the status of its top agreement.
 */
public interface PluspAgreeStateful extends StatefulMboRemote
{
    void validateStatus() throws MXException, RemoteException;
    void setRevision(boolean isRevision) throws RemoteException;
}
