// Stand-in for the host's host framework (ALNValueRemote): written from the callers in the program.
package psdi.app.system;

public interface ALNValueRemote extends psdi.mbo.MboRemote
{
}
