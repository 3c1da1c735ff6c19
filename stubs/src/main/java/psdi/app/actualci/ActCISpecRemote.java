// Stand-in for the host's host framework (ActCISpecRemote): written from the callers in the program.
package psdi.app.actualci;

public interface ActCISpecRemote extends psdi.mbo.MboRemote
{
}
