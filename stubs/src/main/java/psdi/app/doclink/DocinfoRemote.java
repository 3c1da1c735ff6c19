// Stand-in for the host's host framework (DocinfoRemote): written from the callers in the program.
package psdi.app.doclink;

public interface DocinfoRemote extends psdi.mbo.MboRemote
{
}
