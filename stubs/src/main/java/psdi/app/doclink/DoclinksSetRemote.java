// Stand-in for the host's host framework (DoclinksSetRemote): written from the callers in the part folders.
package psdi.app.doclink;

public interface DoclinksSetRemote extends psdi.mbo.MboSetRemote
{
}
