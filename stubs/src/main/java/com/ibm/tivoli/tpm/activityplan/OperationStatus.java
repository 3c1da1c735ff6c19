// Stand-in for the host's outside server or library (OperationStatus): written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan;

public class OperationStatus
{
    public static final OperationStatus IN_PROGRESS = new OperationStatus(1);
    public static final OperationStatus SUCCESS = new OperationStatus(2);
    public static final OperationStatus FAILED = new OperationStatus(3);

    private final int id;

    private OperationStatus(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public static OperationStatus getOperationStatus(int id) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (OperationStatus s : new OperationStatus[] {IN_PROGRESS, SUCCESS, FAILED})
            if (s.id == id)
                return s;
        return null;
    }
}
