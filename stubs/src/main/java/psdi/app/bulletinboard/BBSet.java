// Stand-in for the host's host framework (BBSet): written from the callers in the part folders.
package psdi.app.bulletinboard;

public class BBSet extends psdi.mbo.MboSet implements psdi.app.bulletinboard.BBSetRemote
{

    public java.lang.String getValidMesssagesWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public BBSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public void addBBMsgStatus(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
