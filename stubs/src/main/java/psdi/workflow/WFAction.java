// Stand-in for the host's host framework (WFAction): written from the callers in the program.
package psdi.workflow;

public class WFAction extends psdi.mbo.Mbo implements psdi.workflow.WFActionRemote
{

    public WFAction(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** an action of a node (one a migration brings in) takes the node's process and revision, and the node's number as its
     *  owner node where it names none (one the designer moved to another node keeps that node) */
    public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.appValidate();
        psdi.mbo.MboRemote owner = getOwner();
        if (owner instanceof WFNode)
        {
            setValue("PROCESSNAME", owner.getString("PROCESSNAME"), 11L);
            setValue("PROCESSREV", owner.getInt("PROCESSREV"), 11L);
            if (isNull("OWNERNODEID"))
                setValue("OWNERNODEID", owner.getInt("NODEID"), 11L);
        }
    }
}
