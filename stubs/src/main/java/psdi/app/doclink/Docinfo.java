// Stand-in for the host's attached document (Docinfo): a document's file or address (URLNAME) that links attach to records.
package psdi.app.doclink;

public class Docinfo extends psdi.mbo.Mbo implements DocinfoRemote
{
    public Docinfo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
