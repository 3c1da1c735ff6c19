// Stand-in for the host's host framework (NUMValueRemote): written from the callers in the program.
package psdi.app.system;

public interface NUMValueRemote extends psdi.mbo.MboRemote
{
}
