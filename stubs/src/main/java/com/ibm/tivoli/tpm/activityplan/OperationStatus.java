// Stand-in for the host's outside server or library (OperationStatus): written from the callers in the part folders.
package com.ibm.tivoli.tpm.activityplan;

public class OperationStatus
{

    public static java.lang.Object getOperationStatus(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    public static final psdi.util.MXApplicationYesNoCancelException FAILED = null;
    public static final psdi.util.MXApplicationYesNoCancelException IN_PROGRESS = null;
    public static final java.lang.String SUCCESS = "SUCCESS";
}
