// Stand-in for the host's host framework (CIRelationRemote): written from the callers in the program.
package psdi.app.ci;

public interface CIRelationRemote extends psdi.mbo.MboRemote
{
}
