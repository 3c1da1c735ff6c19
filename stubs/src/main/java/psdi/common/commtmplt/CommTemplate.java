// Stand-in for the host's host framework (CommTemplate): written from the callers in the part folders.
package psdi.common.commtmplt;

public class CommTemplate extends psdi.mbo.Mbo implements psdi.common.commtmplt.CommTemplateRemote
{

    public CommTemplate(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public java.lang.String convertSendTo(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** sends the template about the record its set is owned by */
    public void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        sendMessage(getThisMboSet().getOwner());
    }

    /** sends the template's subject and message about the record: the stand-in has no mail server, so it waits in the outbox */
    public void sendMessage(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.server.MXServer.sendEMail(new String[0], getString("SENDFROM"), getString("SUBJECT"), getString("MESSAGE"), null, null);
    }
}
