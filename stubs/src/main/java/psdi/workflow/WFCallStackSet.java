// Stand-in for the host's host framework (WFCallStackSet): written from the callers in the program.
package psdi.workflow;

public class WFCallStackSet extends psdi.mbo.MboSet implements psdi.workflow.WFCallStackSetRemote
{

    /** the top of the instance's call stack: its active row of the highest CALLSEQ, else none */
    public psdi.workflow.WFCallStack getWFCallStack() throws psdi.util.MXException, java.rmi.RemoteException
    {
        WFCallStack top = null;
        for (int i = 0; getMbo(i) != null; i++)
            if (getMbo(i).getBoolean("ACTIVE") && (top == null || getMbo(i).getInt("CALLSEQ") > top.getInt("CALLSEQ")))
                top = (WFCallStack) getMbo(i);
        return top;
    }

    public WFCallStackSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFCallStack(ms);
    }
}
