// Stand-in for the host's outside server or library (NrsNameException): written from the callers in the program.
package com.ibm.tivoli.namereconciliation.common;

public class NrsNameException extends java.lang.Exception
{

    public int getErrorCode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
