// Stand-in for the host's PromoteValues: the values a promotion of deployed assets gives the assets it makes (TLOAMPRMVALUE,
// in memory), written from the callers in the program: read from the promotion defaults of a name (TLOAMPRMDFLT,
// its first row; setCustomFields reads the extension's own fields there); the extension applies them to the nodes
// (applyDefaultsInternal).
package psdi.app.dpldasset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PromoteValues extends psdi.mbo.Mbo implements psdi.app.dpldasset.virtual.PromoteValuesRemote
{
    /** the values a node takes from its defaults (PromoteNode.setDefaults) */
    static final String[] DEFAULTS = {"siteid", "location", "itemsetid", "itemnum", "classstructureid", "status", "promotechildren"};

    public PromoteValues(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** takes the promotion defaults of that name, where there are any */
    public void loadDefaults(String defaultName) throws MXException, RemoteException
    {
        setValue("defaultname", defaultName, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        SqlFormat sf = new SqlFormat("defaultname = :1");
        sf.setObject(1, "TLOAMPRMDFLT", "DEFAULTNAME", defaultName);
        MboSetRemote defaultSet = getMboSet("$PROMOTEDEFAULT", "TLOAMPRMDFLT", sf.format());
        MboRemote promoteDefault = defaultSet.getMbo(0);
        if (promoteDefault == null)
            return;
        for (String attribute : DEFAULTS)
            setValue(attribute, promoteDefault.getString(attribute), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setCustomFields(defaultSet, NOVALIDATION_AND_NOACTION);
    }

    protected void setCustomFields(MboSetRemote defaultSet, long validation) throws MXException, RemoteException
    {
    }

    public void clearDefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String attribute : DEFAULTS)
            setValueNull(attribute, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** the apply defaults button: every node the defaults reach takes them anew; the flags of the nodes together */
    public int applyDefaults(long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return applyDefaultsInternal(true);
    }

    /** each node of the promote set takes the defaults: the program's extension (TLOAMPromoteValues) does it, the stand-in none */
    protected int applyDefaultsInternal(boolean fromApplyDefaultsButton) throws MXException, RemoteException
    {
        return 0;
    }
}
