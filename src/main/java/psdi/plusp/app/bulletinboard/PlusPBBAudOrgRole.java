package psdi.plusp.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.bulletinboard.BBAudOrgRole;
import psdi.common.role.MaxRole;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.common.commlog.PlusPCommUtil;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

/**
 * Resolves a bulletin board's organization audience to email addresses of primary emails for
 * persons whose users belong to a group authorized at one of those organizations, or to any group
 * with AUTHALLSITES=1.
 */
public class PlusPBBAudOrgRole extends BBAudOrgRole {

    public String[] evaluateToEmail(MaxRole paramMaxRole, MboRemote paramMboRemote) throws MXException, RemoteException {
        MboSetRemote localMboSetRemote1 = paramMboRemote.getMboSet("BBORG");
        StringBuffer localStringBuffer = new StringBuffer();
        MboRemote localMboRemote = null;

        // Builds a comma-separated list of formatted msgorgid values, one per BBORG row, for the
        // IN clause below; two orgs give ":1,:1" formatted as two quoted ids.
        for (int i = 0; (localMboRemote = localMboSetRemote1.getMbo(i++)) != null;) {
            SqlFormat localSqlFormat = new SqlFormat(localMboRemote, ":1");
            localSqlFormat.setObject(1, "BBOARDAUDIENCE", "MSGORGID", localMboRemote.getString("msgorgid"));
            if (localStringBuffer.length() > 0) {
                localStringBuffer.append(",");
            }
            localStringBuffer.append(localSqlFormat.format());
        }

        StringBuffer localStringBuffer1 = new StringBuffer();
        // With no BBORG rows the list stays empty, no where clause is built and the method returns
        // null rather than an empty array.
        if (localStringBuffer.length() > 0) {
            localStringBuffer1.append("personid in (select personid from maxuser where userid in (select userid from groupuser where groupname in (select distinct groupname from siteauth where orgid in (");

            localStringBuffer1.append(localStringBuffer.toString());
            localStringBuffer1.append(")) or ");
            localStringBuffer1.append("groupname in (select groupname from maxgroup where AUTHALLSITES=1))) and isprimary=1");
        }

        if (localStringBuffer1.length() > 0) {
            MboSetRemote localMboSetRemote2 = MXServer.getMXServer().getMboSet("email", paramMboRemote.getUserInfo());
            localMboSetRemote2.setWhere(localStringBuffer1.toString());
            localMboSetRemote2.reset();

            Vector localVector = new Vector();
            localMboRemote = null;
            for (int j = 0; (localMboRemote = localMboSetRemote2.getMbo(j++)) != null;) {
                // Persons for whom canReceive is false relative to the bulletin board are skipped,
                // so the array may be shorter than the email set.
                if (!PlusPCommUtil.canReceive(paramMboRemote, localMboRemote.getMboSet("person").getMbo(0), false)) {
                    continue;
                }
                localVector.add(localMboRemote.getString("emailaddress"));
            }

            String[] emails = CommonUtil.vectorToStringArray(localVector);
            return emails;
        }

        return null;
    }
}
