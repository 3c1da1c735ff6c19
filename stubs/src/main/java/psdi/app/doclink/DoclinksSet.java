// Stand-in for the host's attachment links (DoclinksSet): a record's attached documents, each row a Doclinks.
package psdi.app.doclink;

public class DoclinksSet extends psdi.mbo.MboSet implements DoclinksSetRemote
{
    public DoclinksSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Doclinks(ms);
    }
}
