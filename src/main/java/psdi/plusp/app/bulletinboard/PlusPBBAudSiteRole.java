package psdi.plusp.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.bulletinboard.BBAudSiteRole;
import psdi.common.role.MaxRole;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.common.commlog.PlusPCommUtil;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

/**
 * Resolves a bulletin board's site audience to primary emails of persons whose groups are
 * authorized at one of the listed org and site pairs, or at all sites.
 */
public class PlusPBBAudSiteRole extends BBAudSiteRole {

    public String[] evaluateToEmail(MaxRole paramMaxRole, MboRemote paramMboRemote) throws MXException, RemoteException {
        MboSetRemote localMboSetRemote1 = paramMboRemote.getMboSet("BBSITE");
        StringBuffer localStringBuffer = new StringBuffer();
        MboRemote localMboRemote = null;

        // Each BBSITE row becomes "(orgid=... and siteid=...)" and rows are joined with " or ",
        // since a site is only unique within its organization.
        for (int i = 0; (localMboRemote = localMboSetRemote1.getMbo(i++)) != null;) {
            SqlFormat localSqlFormat = new SqlFormat(localMboRemote, "(orgid=:1 and siteid=:2)");
            localSqlFormat.setObject(1, "BBOARDAUDIENCE", "msgorgid", localMboRemote.getString("msgorgid"));
            localSqlFormat.setObject(2, "BBOARDAUDIENCE", "msgsiteid", localMboRemote.getString("msgsiteid"));
            if (localStringBuffer.length() > 0) {
                localStringBuffer.append(" or ");
            }
            localStringBuffer.append(localSqlFormat.format());
        }

        StringBuffer localStringBuffer1 = new StringBuffer();
        if (localStringBuffer.length() > 0) {
            // The OR-joined pairs sit inside their own parentheses so the later "or groupname in"
            // does not bind to the last pair alone.
            localStringBuffer1.append("personid in (select personid from maxuser where userid in (select userid from groupuser where groupname in (select distinct groupname from siteauth where (");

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
                // Addresses whose person fails canReceive for this bulletin board are left out.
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
