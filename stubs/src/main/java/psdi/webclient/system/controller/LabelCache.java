// Stand-in for the host's host framework (LabelCache): written from the callers in the program.
package psdi.webclient.system.controller;

public class LabelCache
{

    public java.lang.String getString(java.lang.String id, java.lang.String property)
    {
        return null;
    }

    public static java.lang.Object makeUniqueKey(java.lang.String id, java.lang.String property)
    {
        return null;
    }

    public void put(java.lang.Object key, java.lang.String value)
    {
    }
}
