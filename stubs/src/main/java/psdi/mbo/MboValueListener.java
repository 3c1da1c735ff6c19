// Stand-in for the host framework's MboValueListener: what an attribute's field class does when the value
// is set (validate, then action), and when the record is made (init, initValue).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboValueListener
{
    void init() throws MXException, RemoteException;

    void initValue() throws MXException, RemoteException;

    void validate() throws MXException, RemoteException;

    void action() throws MXException, RemoteException;

    MboSetRemote getList() throws MXException, RemoteException;

    boolean hasList();
}
