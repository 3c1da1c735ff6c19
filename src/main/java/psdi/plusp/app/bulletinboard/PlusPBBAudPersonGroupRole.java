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

/**
 * Resolves a bulletin board's person group audience to primary email addresses of the responsible
 * parties on those person group teams.
 */
public class PlusPBBAudPersonGroupRole extends BBAudPersonGroupRole {

    public String[] evaluateToEmail(MaxRole paramMaxRole, MboRemote paramMboRemote) throws MXException, RemoteException {
        MboSetRemote localMboSetRemote1 = paramMboRemote.getMboSet("BBGROUP");
        StringBuffer localStringBuffer = new StringBuffer();
        MboRemote localMboRemote = null;

        // Collects one formatted persongroup value per BBGROUP row, comma-separated, for the IN
        // clause.
        for (int i = 0; (localMboRemote = localMboSetRemote1.getMbo(i++)) != null;) {
            SqlFormat localSqlFormat = new SqlFormat(localMboRemote, ":1");
            localSqlFormat.setObject(1, "BBOARDAUDIENCE", "persongroup", localMboRemote.getString("persongroup"));
            if (localStringBuffer.length() != 0) {
                localStringBuffer.append(",");
            }
            localStringBuffer.append(localSqlFormat.format());
        }

        StringBuffer localStringBuffer1 = new StringBuffer();
        if (localStringBuffer.length() > 0) {
            localStringBuffer1.append("personid in (select respparty from persongroupteam where persongroup in (" + localStringBuffer.toString() + "))");
        }

        if (localStringBuffer1.length() > 0) {
            // The isprimary filter is prepended only once a non-empty clause exists; with no
            // BBGROUP rows the method returns null.
            localStringBuffer1.insert(0, "isprimary=1 and ");
            MboSetRemote  localMboSetRemote2 = MXServer.getMXServer().getMboSet("email", paramMboRemote.getUserInfo());
            localMboSetRemote2.setWhere(localStringBuffer1.toString());
            localMboSetRemote2.reset();

            Vector localVector = new Vector();
            localMboRemote = null;
            for (int j = 0; (localMboRemote = localMboSetRemote2.getMbo(j++)) != null;) {
                // Each email's person must pass canReceive for this bulletin board, otherwise the
                // address is dropped.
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
