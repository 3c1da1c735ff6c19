// Stand-in for the host's host framework (LabTransSet): written from the callers in the program.
package psdi.app.labor;

public class LabTransSet extends psdi.mbo.MboSet implements psdi.app.labor.LabTransSetRemote
{

    public void copyLaborToLabTransSet(psdi.mbo.MboSetRemote labTransSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public LabTransSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
