// Stand-in for the host's attached documents (DocinfoSet): each row a Docinfo.
package psdi.app.doclink;

public class DocinfoSet extends psdi.mbo.MboSet implements DocinfoSetRemote
{
    public DocinfoSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Docinfo(ms);
    }
}
