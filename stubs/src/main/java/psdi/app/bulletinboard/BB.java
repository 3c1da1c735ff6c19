// Stand-in for the host's host framework (BB): a bulletin board message.
package psdi.app.bulletinboard;

public class BB extends psdi.mbo.Mbo implements psdi.app.bulletinboard.BBRemote
{

    /** copies each record of one set into another, with the message id of the copy */
    public void copyAndReplaceId(psdi.mbo.MboSetRemote from, psdi.mbo.MboSetRemote to, java.lang.String bulletinBoardId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote m;
        for (int i = 0; (m = from.getMbo(i)) != null; i++)
            m.copy(to).setValue("BULLETINBOARDID", bulletinBoardId, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public BB(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
