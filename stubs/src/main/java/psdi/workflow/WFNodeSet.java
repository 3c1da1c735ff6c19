// Stand-in for the host's host framework (WFNodeSet): written from the callers in the program.
package psdi.workflow;

public class WFNodeSet extends psdi.mbo.MboSet
{

    /** the set's node of that NODEID, else none */
    public psdi.workflow.WFNode getNode(int nodeId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            if (getMbo(i).getInt("NODEID") == nodeId)
                return (WFNode) getMbo(i);
        return null;
    }

    public WFNodeSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFNode(ms);
    }
}
