// Stand-in for the host's host framework (GLComponentsRemote): written from the callers in the part folders.
package psdi.app.financial;

public interface GLComponentsRemote extends psdi.mbo.MboRemote
{
}
