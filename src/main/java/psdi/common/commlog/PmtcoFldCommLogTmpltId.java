/*
 * When the communication template field is set, this runs the inherited action and then may fill
 * the owning record's sendfrom attribute with the current user's email. toSendFromCurrentUser
 * decides by looking up the template id as a value of the PMTCOCOMMTMPLSFU ALN domain.
 * setSendFromCurrentUser does the write. action calls them in that order, only after
 * super.action() has finished.
 */
package psdi.common.commlog;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PmtcoFldCommLogTmpltId extends FldCommLogTmpltId {
    static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    private static final Class CLASS = PmtcoFldCommLogTmpltId.class;
    /**
     * Logger set up in the constructor and used only for entry and exit debug traces.
     */
    TsdLogHelper comLogger;

    public PmtcoFldCommLogTmpltId(final MboValue mbv) throws MXException {
        super(mbv);
        comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    }

    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        comLogger.debugEntry(PmtcoFldCommLogTmpltId.CLASS, "action");

        super.action();
        if (this.toSendFromCurrentUser()) {
            setSendFromCurrentUser();
        }
        comLogger.debugExit(PmtcoFldCommLogTmpltId.CLASS, "action");
    }

    public boolean toSendFromCurrentUser() throws MXException, RemoteException {
        final String METHOD = "toSendFromCurrentUser";
        comLogger.debugEntry(PmtcoFldCommLogTmpltId.CLASS,
                "toSendFromCurrentUser");
        boolean toSendFromCurrentUser = false;

        // 是否设置发件人为当前用户
        if (getMboValue().isNull()) {
            // With no template id, this returns false at once, without querying the domain.
            return toSendFromCurrentUser;
        }
        String templateId = getMboValue().getString();
        MboRemote mbo = getMboValue().getMbo();
        SqlFormat sql = new SqlFormat(
                "domainid='PMTCOCOMMTMPLSFU' and value=:1");
        // Binds the template id using the ALNDOMAIN.VALUE attribute's type, so quoting and
        // escaping follow that column.
        sql.setObject(1, "ALNDOMAIN", "VALUE", templateId);
        MboSetRemote alnDomain;
        // Builds an ad hoc relationship from the formatted where clause on the field's own record.
        // Any matching row, one or several, makes the result true.
        alnDomain = mbo.getMboSet("$PMTCOCOMMTMPLSFU", "ALNDOMAIN",
                sql.format());
        if ((alnDomain != null) && !alnDomain.isEmpty()) {
            toSendFromCurrentUser = true;
        }

        comLogger.debugExit(PmtcoFldCommLogTmpltId.CLASS,
                "toSendFromCurrentUser", "toSendFromCurrentUser="
                        + toSendFromCurrentUser);
        return toSendFromCurrentUser;
    }

    public void setSendFromCurrentUser() throws MXException, RemoteException {
        final String METHOD = "setSendFromCurrentUser";
        comLogger.debugEntry(PmtcoFldCommLogTmpltId.CLASS,
                "setSendFromCurrentUser");

        MboRemote mbo = getMboValue().getMbo();
        if (mbo != null) {
            UserInfo ui = mbo.getUserInfo();
            if (ui == null) {
                // Without user info, sendfrom is left as it was.
                return;
            }
            String userEmail = ui.getEmail();
            // A null, empty or whitespace-only email leaves sendfrom unchanged.
            if (userEmail == null || userEmail.trim().equals("")) {
                /* 当前用户未设置邮箱地址 */
            } else {
                // NOACCESSCHECK lets the value be written even when sendfrom is read-only for this
                // user.
                mbo.setValue("sendfrom", userEmail, MboConstants.NOACCESSCHECK);
            }
        }
        comLogger.debugExit(PmtcoFldCommLogTmpltId.CLASS,
                "setSendFromCurrentUser");
    }
}
