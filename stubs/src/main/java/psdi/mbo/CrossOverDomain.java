// Stand-in for the host framework's CrossOverDomain: a table domain that, once the value is set, copies
// attributes of the matching record (of its relationship's, the one whose key map's attribute for this value holds it) into this one.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXException;

public class CrossOverDomain extends MAXTableDomain
{
    private final List<String[]> fields = new ArrayList<>();

    public CrossOverDomain(MboValue mbv)
    {
        super(mbv);
    }

    /** copies the source attribute of the matching record into the target attribute */
    public void addCrossOverField(String source, String target, Object unused1, Object unused2, boolean overwrite, boolean onlyIfNull)
    {
        fields.add(new String[] {source, target, Boolean.toString(overwrite), Boolean.toString(onlyIfNull)});
    }

    public void action() throws MXException, RemoteException
    {
        if (fields.isEmpty() || mboValue.isNull())
            return;
        MboSetRemote s = getMboSet();
        Mbo mbo = mboValue.getMbo();
        MboRemote from = null;
        for (int i = 0; from == null && s.getMbo(i) != null; i++)
        {
            from = s.getMbo(i);
            for (String[] pair : getMatchingAttrs(s.getName()))
                if (pair[0].equalsIgnoreCase(mboValue.getName()) && ((MboSet) s).getMboSetInfo().getAttribute(pair[1]) != null && !mbo.getString(pair[0]).equalsIgnoreCase(from.getString(pair[1])))
                    from = null;
        }
        if (from == null)
            return;
        for (String[] f : fields)
            if (!Boolean.parseBoolean(f[3]) || mbo.isNull(f[1]))
                mbo.setValue(f[1], from.getString(f[0]), NOACCESSCHECK | NOVALIDATION);
    }
}
