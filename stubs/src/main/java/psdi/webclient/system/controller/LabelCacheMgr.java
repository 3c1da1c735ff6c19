// Stand-in for the host's host framework (LabelCacheMgr): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class LabelCacheMgr
{

    public static psdi.webclient.system.controller.LabelCache getAppLabelCache(java.lang.String p0, psdi.webclient.system.session.WebClientSession p1)
    {
        return null;
    }

    public static psdi.webclient.system.controller.LabelCache getSystemLabelCache(psdi.webclient.system.session.WebClientSession p0)
    {
        return null;
    }
}
