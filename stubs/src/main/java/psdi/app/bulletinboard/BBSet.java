// Stand-in for the host's host framework (BBSet): the bulletin board messages; those valid now are active and
// posted, and not expired.
package psdi.app.bulletinboard;

public class BBSet extends psdi.mbo.MboSet implements psdi.app.bulletinboard.BBSetRemote
{

    public java.lang.String getValidMesssagesWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "status = 'ACTIVE' and postdate <= current_timestamp and (expiredate is null or expiredate >= current_timestamp)";
    }

    public BBSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public void addBBMsgStatus(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
