// Stand-in for the host's host framework (WFNodeSet): written from the callers in the part folders.
package psdi.workflow;

public class WFNodeSet extends psdi.mbo.MboSet
{

    public psdi.workflow.WFNode getNode(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WFNodeSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFNode(ms);
    }
}
