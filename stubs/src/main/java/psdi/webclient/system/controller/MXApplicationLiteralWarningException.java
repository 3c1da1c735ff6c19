// Stand-in for the host's host framework (MXApplicationLiteralWarningException): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class MXApplicationLiteralWarningException
{

    public MXApplicationLiteralWarningException(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
