// Stand-in for the host's host framework (LabTrans): written from the callers in the part folders.
package psdi.app.labor;

public class LabTrans extends psdi.mbo.Mbo
{

    public void setContractRevision() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** saved, the transaction takes the contract revision of its start date (setContractRevision, which extensions reprice in) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setContractRevision();
        super.save();
    }

    public void approveLaborTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public LabTrans(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
