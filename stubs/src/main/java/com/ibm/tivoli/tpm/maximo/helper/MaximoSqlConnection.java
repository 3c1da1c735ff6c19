// Stand-in for the host's outside server or library (MaximoSqlConnection): written from the callers in the part folders.
package com.ibm.tivoli.tpm.maximo.helper;

public class MaximoSqlConnection
{

    public void commit() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public MaximoSqlConnection(psdi.txn.MXTransaction p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
