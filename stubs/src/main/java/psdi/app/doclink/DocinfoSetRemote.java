// Stand-in for the host's host framework (DocinfoSetRemote): written from the callers in the program.
package psdi.app.doclink;

public interface DocinfoSetRemote extends psdi.mbo.MboSetRemote
{
}
