// Stand-in for the host framework's cache of the signature service (what getSigCache() gives): the
// signature options of each application. The stand-in keeps none.
package psdi.app.signature;

import java.util.HashMap;

public class SigCache
{
    /** an application's signature option records by option name */
    public HashMap getSigoCache(String app)
    {
        return new HashMap();
    }
}
