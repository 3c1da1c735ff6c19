// Stand-in for the host's host framework (ReceiptInputSet): written from the callers in the program.
package psdi.app.po.virtual;

public class ReceiptInputSet extends psdi.mbo.MboSet implements psdi.app.po.virtual.ReceiptInputSetRemote
{

    public ReceiptInputSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
