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

    public void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void sendMessage(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
