// Stand-in for the host's host framework (MaxVarInputRemote): written from the callers in the part folders.
package psdi.app.system.virtual;

public interface MaxVarInputRemote extends psdi.mbo.MboRemote
{
}
