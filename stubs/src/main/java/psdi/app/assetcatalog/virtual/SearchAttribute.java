// Stand-in for the host framework's SearchAttribute: one attribute of a search by specification, in memory only.
package psdi.app.assetcatalog.virtual;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class SearchAttribute extends NonPersistentMbo implements SearchAttributeRemote
{
    public SearchAttribute(MboSet ms)
    {
        super(ms);
    }
}
