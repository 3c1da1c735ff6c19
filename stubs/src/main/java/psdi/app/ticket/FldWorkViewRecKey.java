// Stand-in for the host's host framework (FldWorkViewRecKey): written from the callers in the part folders.
package psdi.app.ticket;

public class FldWorkViewRecKey extends psdi.mbo.MboValueAdapter
{

    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setKeyMap(java.lang.String p0, java.lang.String[] p1, java.lang.String[] p2) throws psdi.util.MXException
    {
    }

    public FldWorkViewRecKey(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
