// Stand-in for the host's host framework (NodeDetail): the kind of a process node (its NODETYPE's internal value,
// WFNODETYPE), as the node gives it (WFNode.getNodeDetail).
package psdi.workflow;

public class NodeDetail
{
    private final String nodeType;

    public NodeDetail(String nodeType)
    {
        this.nodeType = nodeType;
    }

    /** a wait node (WFWAIT) */
    public boolean isWait() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "WFWAIT".equals(nodeType);
    }

    /** an input node (WFINPUT) */
    public boolean isInput() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "WFINPUT".equals(nodeType);
    }
}
