// Stand-in for the host's host framework (GLComponentsRemote): written from the callers in the program.
package psdi.app.financial;

public interface GLComponentsRemote extends psdi.mbo.MboRemote
{
}
