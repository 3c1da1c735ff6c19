// Stand-in for the host's host framework (LabelCache): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class LabelCache
{

    public java.lang.String getString(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }

    public static java.lang.Object makeUniqueKey(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }

    public void put(java.lang.Object p0, java.lang.String p1)
    {
    }
}
