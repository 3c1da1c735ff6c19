/*
 * Collects email addresses for a bulletin board whose audience is defined by organization. The
 * board's BBORG rows become a comma-separated list of bound org IDs inside a where clause on the
 * email set. The clause selects the primary addresses of persons who are users in a group with
 * site authority in one of those orgs, or in a group with AUTHALLSITES=1. An address is kept only
 * if PlusPCommUtil.canReceive accepts its linked person.
 */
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

public class PlusPBBAudOrgRole extends BBAudOrgRole {

    public String[] evaluateToEmail(MaxRole maxRole, MboRemote bboard) throws MXException, RemoteException {
        MboSetRemote bbOrgs = bboard.getMboSet("BBORG");
        StringBuffer orgIds = new StringBuffer();
        MboRemote mbo = null;

        // The loop stops when getMbo returns null past the last row.
        for (int i = 0; (mbo = bbOrgs.getMbo(i++)) != null;) {
            SqlFormat sqlFormat = new SqlFormat(mbo, ":1");
            sqlFormat.setObject(1, "BBOARDAUDIENCE", "MSGORGID", mbo.getString("msgorgid"));
            if (orgIds.length() > 0) {
                orgIds.append(",");
            }
            // With org rows ORG1 and ORG2, orgIds ends as the two SqlFormat-formatted values
            // joined by one comma, ready for the in list.
            orgIds.append(sqlFormat.format());
        }

        StringBuffer where = new StringBuffer();
        if (orgIds.length() > 0) {
            where.append("personid in (select personid from maxuser where userid in (select userid from groupuser where groupname in (select distinct groupname from siteauth where orgid in (");

            where.append(orgIds.toString());
            where.append(")) or ");
            where.append("groupname in (select groupname from maxgroup where AUTHALLSITES=1))) and isprimary=1");
        }

        // This holds only when BBORG had rows; otherwise no query runs and null, not an empty
        // array, is returned.
        if (where.length() > 0) {
            MboSetRemote emailSet = MXServer.getMXServer().getMboSet("email", bboard.getUserInfo());
            emailSet.setWhere(where.toString());
            emailSet.reset();

            Vector addresses = new Vector();
            mbo = null;
            for (int j = 0; (mbo = emailSet.getMbo(j++)) != null;) {
                if (!PlusPCommUtil.canReceive(bboard, mbo.getMboSet("person").getMbo(0), false)) {
                    continue;
                }
                addresses.add(mbo.getString("emailaddress"));
            }

            String[] emails = CommonUtil.vectorToStringArray(addresses);
            return emails;
        }

        return null;
    }
}
