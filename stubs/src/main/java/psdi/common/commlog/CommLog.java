// Stand-in for the host's host framework (CommLog): a communication (COMMLOG) about the record that owns its set
// (OWNERTABLE, OWNERID, taken as it is added); sendMessage sends it to SENDTO, CC and BCC (addresses separated by
// commas) from SENDFROM, its subject and message with their bind variables replaced by the owner's values: the
// stand-in has no mail server, so the mail waits in the outbox. addRecipients adds those chosen in the recipients dialog.
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplate;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommLog extends psdi.mbo.Mbo implements CommLogRemote
{
    public CommLog(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote owner = getOwner();
        if (owner != null && isNull("OWNERTABLE"))
        {
            setValue("OWNERTABLE", owner.getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValue("OWNERID", owner.getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }

    public void sendMessage() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        MXServer.sendEMail(addresses("SENDTO"), addresses("CC"), addresses("BCC"), getString("SENDFROM"),
                CommTemplate.resolve(getString("SUBJECT"), owner), CommTemplate.resolve(getString("MESSAGE"), owner), null, null, null);
    }

    /** a field's addresses, typed separated by commas or semicolons, separated by commas */
    private String addresses(String field) throws MXException, RemoteException
    {
        return String.join(",", getString(field).split("\\s*[,;]\\s*"));
    }

    /** the recipients chosen in the recipients dialog (RECIPIENTS: a person, or a role resolved on the record, to, cc or
     * bcc) join SENDTO, CC or BCC; the dialog's rows are then cleared */
    public void addRecipients() throws MXException, RemoteException
    {
        MboSetRemote chosen = getMboSet("RECIPIENTS");
        for (int i = 0; chosen.getMbo(i) != null; i++)
        {
            MboRemote row = chosen.getMbo(i);
            String field = row.getBoolean("BCC") ? "BCC" : row.getBoolean("CC") ? "CC" : "SENDTO";
            java.util.Set<String> addresses = new java.util.LinkedHashSet<>();
            for (String a : getString(field).split("\\s*[,;]\\s*"))
                if (!a.isEmpty())
                    addresses.add(a);
            addresses.addAll(CommTemplate.addresses(row, getOwner()));
            setValue(field, String.join(",", addresses), NOACCESSCHECK);
        }
        chosen.clear();
    }
}
