// Stand-in for the host's host framework (DoclinksSetRemote): written from the callers in the program.
package psdi.app.doclink;

public interface DoclinksSetRemote extends psdi.mbo.MboSetRemote
{
}
