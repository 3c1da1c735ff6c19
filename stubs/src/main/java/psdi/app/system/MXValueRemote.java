// Stand-in for the host's host framework (MXValueRemote): written from the callers in the program.
package psdi.app.system;

public interface MXValueRemote extends psdi.mbo.MboRemote
{
}
