// Stand-in for the host's host framework (ActCISet): written from the callers in the program.
package psdi.app.actualci;

/**
 * Actual CI set in which all three createAuthorizedCIs overloads have empty bodies in this stub,
 * so they change nothing.
 */
public class ActCISet extends psdi.mbo.MboSet implements psdi.app.actualci.ActCISetRemote
{

    public void createAuthorizedCIs(java.util.Vector selected, boolean copyAttributes, java.lang.String authClassID) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }

    protected void createAuthorizedCIs(int index, java.util.Vector selected, java.lang.String authClassID) throws psdi.util.MXApplicationException, java.rmi.RemoteException, psdi.util.MXException
    {
    }

    public void createAuthorizedCIs(java.util.Vector selected, boolean copyAttributes, boolean isAsync, java.lang.String toEmailAddr, java.lang.String authClassID) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }
    protected java.lang.String toEmailAddr;
    protected java.util.Vector Selected;
    protected boolean copyAttributes;

    public ActCISet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
