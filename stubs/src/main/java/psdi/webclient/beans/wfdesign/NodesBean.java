// Stand-in for the host's host framework (NodesBean): written from the callers in the program.
package psdi.webclient.beans.wfdesign;

public class NodesBean extends psdi.webclient.system.beans.DataBean
{

    /** the internal value (domain WFNODETYPE) of the current node's NODETYPE, less its WF prefix */
    public java.lang.String getNodeTypeMaxValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote node = getMbo();
        String type = node == null ? null : ((psdi.mbo.Mbo) node).getTranslator().toInternalString("WFNODETYPE", node.getString("NODETYPE"));
        return type != null && type.startsWith("WF") ? type.substring(2) : type;
    }
}
