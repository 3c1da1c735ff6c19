// Stand-in for the host's host framework (MaxVarInputSet): the settings dialog over the server's variables
// (MAXVARINPUT): each of its attributes but ORGID and SITEID is the variable of that name. setup opens it on the
// variables' values of its organization and site (its owner's; with true, of the system); execute, and a save,
// writes each value changed on a record to MAXVARS, of the record's organization or site as the variable's type says.
package psdi.app.system.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MaxVarService;
import psdi.util.MXException;

public class MaxVarInputSet extends psdi.mbo.NonPersistentMboSet implements psdi.app.system.virtual.MaxVarInputSetRemote
{

    public MaxVarInputSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    public void execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        MaxVarService vars = (MaxVarService) getMboServer().getMaxVar();
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote input = getMbo(i);
            if (input.toBeDeleted())
                continue;
            for (MboValueInfo a : getMboSetInfo().getAttributeDetails().values())
            {
                String name = a.getName();
                if (isPlace(name) || !input.isModified(name))
                    continue;
                String orgOrSite = place(input, vars.getMaxVarType(name));
                if (!input.getString(name).equals(vars.getString(name, orgOrSite)))
                    vars.setValue(name, orgOrSite, input.getString(name));
            }
        }
    }

    /** the variables are written as the set is saved */
    public void save(long access) throws MXException, RemoteException
    {
        execute();
        super.save(access);
    }

    public MboRemote setup() throws MXException, RemoteException
    {
        return (MboRemote) setup(false);
    }

    /** the dialog's record on the variables' current values: of the system, or of its owner's organization and site */
    public java.lang.Object setup(boolean system) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboRemote input = isEmpty() ? add() : getMbo(0);
        MboRemote owner = getOwner();
        for (String place : new String[] {"ORGID", "SITEID"})
            if (!system && owner != null && getMboSetInfo().getMboValueInfo(place) != null && owner.getThisMboSet().getMboSetInfo().getMboValueInfo(place) != null)
                input.setValue(place, owner.getString(place), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            else if (system && getMboSetInfo().getMboValueInfo(place) != null)
                input.setValueNull(place, NOACCESSCHECK | NOVALIDATION_AND_NOACTION); // the system's: not the organization or site a new record takes from its owner
        MaxVarService vars = (MaxVarService) getMboServer().getMaxVar();
        for (MboValueInfo a : getMboSetInfo().getAttributeDetails().values())
            if (!isPlace(a.getName()))
                input.setValue(a.getName(), vars.getString(a.getName(), place(input, vars.getMaxVarType(a.getName()))), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        return input;
    }

    private boolean isPlace(String attribute)
    {
        return attribute.equalsIgnoreCase("ORGID") || attribute.equalsIgnoreCase("SITEID") || getMboSetInfo().isAsUniqueId(attribute);
    }

    /** the record's organization or site that a variable of the type is kept for, or null */
    private String place(MboRemote input, String type) throws MXException, RemoteException
    {
        String attribute = type.equalsIgnoreCase("ORG") ? "ORGID" : type.equalsIgnoreCase("SITE") ? "SITEID" : null;
        return attribute == null || getMboSetInfo().getMboValueInfo(attribute) == null ? null : input.getString(attribute);
    }
}
