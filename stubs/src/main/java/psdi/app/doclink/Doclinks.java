// Stand-in for the host's attachment link (Doclinks): a document attached to a record (OWNERTABLE, OWNERID).
package psdi.app.doclink;

public class Doclinks extends psdi.mbo.Mbo implements DoclinksRemote
{
    public Doclinks(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the link's values are checked as at its save */
    public void appValidateAddInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        validate();
    }

    public psdi.mbo.MboRemote copySelf(psdi.mbo.MboSetRemote target, long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return copy(target, access);
    }

    /** a link read through its document (its set's relation name DOCINFO) answers the document's values that it has not
     * of its own, as the document's file (URLNAME) */
    public String getString(String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!"DOCINFO".equalsIgnoreCase(((psdi.mbo.MboSet) getThisMboSet()).getRelationName()) || getMboSetInfo().getMboValueInfo(attribute) != null)
            return super.getString(attribute);
        psdi.mbo.MboRemote document = getMboSet("DOCINFO").getMbo(0);
        return document == null ? "" : document.getString(attribute);
    }
}
