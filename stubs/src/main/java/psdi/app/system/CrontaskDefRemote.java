// Stand-in for the host's host framework (CrontaskDefRemote): written from the callers in the program.
package psdi.app.system;

public interface CrontaskDefRemote extends psdi.mbo.MboRemote
{
}
