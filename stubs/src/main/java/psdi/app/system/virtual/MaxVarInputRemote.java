// Stand-in for the host's host framework (MaxVarInputRemote): written from the callers in the program.
package psdi.app.system.virtual;

public interface MaxVarInputRemote extends psdi.mbo.MboRemote
{
}
