// Stand-in for the host's host framework (ReceiptInputSetRemote): written from the callers in the program.
package psdi.app.po.virtual;

public interface ReceiptInputSetRemote extends psdi.mbo.MboSetRemote
{
}
