// Stand-in for the host's host framework (MXValueRemote): written from the callers in the part folders.
package psdi.app.system;

public interface MXValueRemote extends psdi.mbo.MboRemote
{
}
