// Stand-in for the host's host framework (RelatedSLASet): written from the callers in the program.
package psdi.app.sla;

public class RelatedSLASet extends psdi.mbo.MboSet implements psdi.app.sla.RelatedSLASetRemote
{

    public boolean isDMDeploySet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public RelatedSLASet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
