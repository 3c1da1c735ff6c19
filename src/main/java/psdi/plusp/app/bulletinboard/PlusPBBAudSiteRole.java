/*
 * Collects email addresses for a bulletin board whose audience is a set of sites. Each BBSITE row
 * becomes a bound (orgid and siteid) pair, and the pairs are ORed into a siteauth condition. The
 * email set then yields the primary addresses of persons who are users in a group authorized for
 * one of those org and site pairs, or in a group with AUTHALLSITES=1. Addresses whose linked
 * person fails PlusPCommUtil.canReceive are dropped.
 */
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

public class PlusPBBAudSiteRole extends BBAudSiteRole {

    public String[] evaluateToEmail(MaxRole maxRole, MboRemote bboard) throws MXException, RemoteException {
        MboSetRemote bbSites = bboard.getMboSet("BBSITE");
        StringBuffer sitePairs = new StringBuffer();
        MboRemote mbo = null;

        for (int i = 0; (mbo = bbSites.getMbo(i++)) != null;) {
            // Matching org and site together, rather than as two separate in lists, keeps each
            // site tied to its own org.
            SqlFormat sqlFormat = new SqlFormat(mbo, "(orgid=:1 and siteid=:2)");
            sqlFormat.setObject(1, "BBOARDAUDIENCE", "msgorgid", mbo.getString("msgorgid"));
            sqlFormat.setObject(2, "BBOARDAUDIENCE", "msgsiteid", mbo.getString("msgsiteid"));
            if (sitePairs.length() > 0) {
                sitePairs.append(" or ");
            }
            // For two sites the result is (orgid=O1 and siteid=S1) or (orgid=O2 and siteid=S2),
            // which the where clause below wraps in parentheses.
            sitePairs.append(sqlFormat.format());
        }

        StringBuffer where = new StringBuffer();
        if (sitePairs.length() > 0) {
            where.append("personid in (select personid from maxuser where userid in (select userid from groupuser where groupname in (select distinct groupname from siteauth where (");

            where.append(sitePairs.toString());
            where.append(")) or ");
            where.append("groupname in (select groupname from maxgroup where AUTHALLSITES=1))) and isprimary=1");
        }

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
        // Null means the board lists no sites.
        return null;
    }
}
