// Stand-in for the host's host framework (CITemplate): one promotion template record.
package psdi.app.actualci;

public class CITemplate extends psdi.mbo.Mbo implements CITemplateRemote
{
    public CITemplate(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
    {
        super(ms);
    }
}
