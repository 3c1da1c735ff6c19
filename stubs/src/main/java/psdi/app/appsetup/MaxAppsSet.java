// Stand-in for the host's host framework (MaxAppsSet): the set of the applications (MAXAPPS) that the callers cast to MaxAppsSetRemote.
package psdi.app.appsetup;

public class MaxAppsSet extends psdi.mbo.MboSet implements MaxAppsSetRemote
{
    public MaxAppsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
