// Stand-in for the host's host framework (LabelCacheMgr): written from the callers in the program.
package psdi.webclient.system.controller;

public class LabelCacheMgr
{

    public static psdi.webclient.system.controller.LabelCache getAppLabelCache(java.lang.String appName, psdi.webclient.system.session.WebClientSession wcs)
    {
        return null;
    }

    public static psdi.webclient.system.controller.LabelCache getSystemLabelCache(psdi.webclient.system.session.WebClientSession wcs)
    {
        return null;
    }
}
