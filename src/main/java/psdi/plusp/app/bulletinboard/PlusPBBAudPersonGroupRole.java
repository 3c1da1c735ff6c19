/*
 * Collects email addresses for a bulletin board whose audience is a set of person groups. The
 * board's BBGROUP rows become a comma-separated list of bound group names. The email set is then
 * filtered to the primary addresses of persons listed as respparty in persongroupteam for those
 * groups. Each address passes only if PlusPCommUtil.canReceive accepts the person linked to it.
 */
package psdi.plusp.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.bulletinboard.BBAudPersonGroupRole;
import psdi.common.role.MaxRole;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.common.commlog.PlusPCommUtil;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusPBBAudPersonGroupRole extends BBAudPersonGroupRole {

    public String[] evaluateToEmail(MaxRole role, MboRemote bulletinBoard) throws MXException, RemoteException {
        MboSetRemote bbGroups = bulletinBoard.getMboSet("BBGROUP");
        StringBuffer personGroups = new StringBuffer();
        MboRemote row = null;

        for (int i = 0; (row = bbGroups.getMbo(i++)) != null;) {
            SqlFormat sqlFormat = new SqlFormat(row, ":1");
            sqlFormat.setObject(1, "BBOARDAUDIENCE", "persongroup", row.getString("persongroup"));
            if (personGroups.length() != 0) {
                personGroups.append(",");
            }
            personGroups.append(sqlFormat.format());
        }

        StringBuffer whereClause = new StringBuffer();
        if (personGroups.length() > 0) {
            // For groups G1 and G2 the clause reads personid in (select respparty from
            // persongroupteam where persongroup in (G1,G2)), with each name formatted by
            // SqlFormat.
            whereClause.append("personid in (select respparty from persongroupteam where persongroup in (" + personGroups.toString() + "))");
        }

        if (whereClause.length() > 0) {
            // Prepending keeps isprimary=1 ANDed in front of the whole subquery condition.
            whereClause.insert(0, "isprimary=1 and ");
            MboSetRemote  emailSet = MXServer.getMXServer().getMboSet("email", bulletinBoard.getUserInfo());
            emailSet.setWhere(whereClause.toString());
            emailSet.reset();

            Vector addresses = new Vector();
            row = null;
            for (int j = 0; (row = emailSet.getMbo(j++)) != null;) {
                if (!PlusPCommUtil.canReceive(bulletinBoard, row.getMboSet("person").getMbo(0), false)) {
                    continue;
                }
                addresses.add(row.getString("emailaddress"));
            }

            String[] emails = CommonUtil.vectorToStringArray(addresses);
            return emails;
        }
        // This is reached only when BBGROUP had no rows, so callers get null rather than an empty
        // array.
        return null;
    }
}
