// Stand-in for the host's host framework (BBSet): the bulletin board messages; those valid now are active and
// posted, and not expired; a message a user has read is marked (BBMSGSTATUS).
package psdi.app.bulletinboard;

public class BBSet extends psdi.mbo.MboSet implements psdi.app.bulletinboard.BBSetRemote
{

    public java.lang.String getValidMesssagesWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "status = 'ACTIVE' and postdate <= current_timestamp and (expiredate is null or expiredate >= current_timestamp)";
    }

    public BBSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** marks the message (its BULLETINBOARDUID) read by the set's user: a row of BBMSGSTATUS for the message and the user's person, once */
    public void addBBMsgStatus(int bulletinBoardUid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(getUserInfo(), "bulletinboarduid = :1 and personid = :2");
        sql.setObject(1, "BBMSGSTATUS", "BULLETINBOARDUID", Integer.toString(bulletinBoardUid));
        sql.setObject(2, "BBMSGSTATUS", "PERSONID", getUserInfo().getPersonId());
        psdi.mbo.MboSetRemote marks = getMboServer().getMboSet("BBMSGSTATUS", getUserInfo());
        marks.setWhere(sql.format());
        if (!marks.isEmpty())
            return;
        psdi.mbo.MboRemote mark = marks.add();
        mark.setValue("BULLETINBOARDUID", bulletinBoardUid, NOACCESSCHECK);
        mark.setValue("PERSONID", getUserInfo().getPersonId(), NOACCESSCHECK);
        marks.save();
    }
}
