// Stand-in for the host's host framework (CommTemplate): a communication template (COMMTEMPLATE). Its recipients are
// its send-to rows (the relationships COMMTMPLT_TO, COMMTMPLT_CC, COMMTMPLT_BCC of COMMTMPLTSENDTO): a row of TYPE
// ROLE names a role (ROLEID, MAXROLE) that is resolved on the record, of TYPE PERSON a person (PERSONID); a person is
// reached at their e-mail addresses (EMAIL, the primary first). sendMessage sends the subject and message about a
// record, their bind variables (:ATTRIBUTE, :RELATIONSHIP.ATTRIBUTE) replaced by the record's values: the stand-in
// has no mail server, so the mail waits in the outbox; a template with LOGFLAG set logs it (COMMLOG) on the record.
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.LinkedHashSet;

import psdi.common.role.MaxRoleRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommTemplate extends psdi.mbo.Mbo implements psdi.common.commtmplt.CommTemplateRemote
{

    public CommTemplate(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a template deleted takes its send-to rows (COMMTMPLTSENDTO) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        if (getMboSetInfo().getRelationInfo("COMMTMPLTSENDTO") != null)
            getMboSet("COMMTMPLTSENDTO").deleteAll(NOACCESSCHECK);
    }

    /** the e-mail addresses of the recipients of a send-to relationship for the record, separated by commas */
    public java.lang.String convertSendTo(java.lang.String relationship, psdi.mbo.MboRemote record) throws psdi.util.MXException, java.rmi.RemoteException
    {
        LinkedHashSet<String> addresses = new LinkedHashSet<>();
        if (getMboSetInfo().getRelationInfo(relationship) == null)
            return "";
        MboSetRemote rows = getMboSet(relationship);
        for (int i = 0; rows.getMbo(i) != null; i++)
            addresses.addAll(addresses(rows.getMbo(i), record));
        return String.join(",", addresses);
    }

    /** the e-mail addresses of a send-to row for the record: of its role (ROLEID) resolved on the record, or its person */
    public static java.util.List<String> addresses(MboRemote row, MboRemote record) throws MXException, RemoteException
    {
        java.util.List<String> addresses = new java.util.ArrayList<>();
        if (row.getString("TYPE").equalsIgnoreCase("ROLE"))
        {
            MboSetRemote roles = MXServer.getMXServer().getMboSet("MAXROLE", row.getUserInfo());
            SqlFormat sql = new SqlFormat(row.getUserInfo(), "maxrole = :1");
            sql.setObject(1, "MAXROLE", "MAXROLE", row.getString("ROLEID"));
            roles.setWhere(sql.format());
            MboSetRemote persons = roles.getMbo(0) == null ? null : ((MaxRoleRemote) roles.getMbo(0)).resolveRole(record);
            for (int p = 0; persons != null && persons.getMbo(p) != null; p++)
                addresses.addAll(emailAddresses(row, persons.getMbo(p).getString("PERSONID")));
        }
        else if (row.getString("TYPE").equalsIgnoreCase("PERSON"))
            addresses.addAll(emailAddresses(row, row.getString("PERSONID")));
        return addresses;
    }

    /** a person's e-mail addresses: their EMAIL rows, the primary first */
    static java.util.List<String> emailAddresses(MboRemote of, String personId) throws MXException, RemoteException
    {
        SqlFormat sql = new SqlFormat(of.getUserInfo(), "personid = :1");
        sql.setObject(1, "EMAIL", "PERSONID", personId);
        MboSetRemote emails = MXServer.getMXServer().getMboSet("EMAIL", of.getUserInfo());
        emails.setWhere(sql.format());
        emails.setOrderBy("isprimary desc");
        java.util.List<String> addresses = new java.util.ArrayList<>();
        for (int i = 0; emails.getMbo(i) != null; i++)
            if (!emails.getMbo(i).isNull("EMAILADDRESS"))
                addresses.add(emails.getMbo(i).getString("EMAILADDRESS"));
        return addresses;
    }

    /** a text with its bind variables replaced by the record's values; those it has not stay */
    public static String resolve(String text, MboRemote record) throws MXException
    {
        if (record == null || text == null)
            return text;
        SqlFormat sql = new SqlFormat(record, text);
        sql.setIgnoreUnresolved(true);
        return sql.resolveContent();
    }

    /** sends the template about the record its set is owned by */
    public void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        sendMessage(getThisMboSet().getOwner());
    }

    /** sends the template's subject and message about the record to its recipients for it */
    public void sendMessage(psdi.mbo.MboRemote record) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String to = convertSendTo("COMMTMPLT_TO", record);
        String cc = convertSendTo("COMMTMPLT_CC", record);
        String bcc = convertSendTo("COMMTMPLT_BCC", record);
        String subject = resolve(getString("SUBJECT"), record);
        String message = resolve(getString("MESSAGE"), record);
        MXServer.sendEMail(to, cc, bcc, getString("SENDFROM"), subject, message, null, null, null);
        if (record == null || getMboSetInfo().getMboValueInfo("LOGFLAG") == null || !getBoolean("LOGFLAG")
                || MXServer.getMXServer().getRegistry().getObject("COMMLOG") == null)
            return;
        MboSetRemote logs = getMboServer().getMboSet("COMMLOG", getUserInfo());
        MboRemote log = logs.add();
        log.setValue("OWNERTABLE", record.getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        log.setValue("OWNERID", record.getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        String[][] values = {{"TEMPLATEID", getString("TEMPLATEID")}, {"SENDTO", to}, {"CC", cc}, {"BCC", bcc},
                {"SENDFROM", getString("SENDFROM")}, {"SUBJECT", subject}, {"MESSAGE", message}};
        for (String[] v : values)
            log.setValue(v[0], v[1], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        logs.save();
    }
}
