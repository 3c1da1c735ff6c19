// Stand-in for the host's host framework (Action): written from the callers in the program.
package psdi.common.action;

public class Action extends psdi.mbo.Mbo implements psdi.common.action.ActionRemote
{

    /** the action's type (its TYPE) */
    public java.lang.String getType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("TYPE");
    }

    public Action(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /**
     * runs the action on the record: a custom action (TYPE CUSTOM) its class (VALUE), handed the action's PARAMETER
     * and then the caller's parameters; an action group (TYPE GROUP) each of its members (ACTIONGROUP) in their order
     */
    public void executeAction(psdi.mbo.MboRemote mbo, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Object[] given = params == null ? new Object[0] : params;
        String type = getString("TYPE");
        if (type.equalsIgnoreCase("GROUP"))
        {
            psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat("action = :1");
            sqf.setObject(1, "ACTIONGROUP", "ACTION", getString("ACTION"));
            psdi.mbo.MboSetRemote members = getMboSet("$actiongroup", "ACTIONGROUP", sqf.format());
            members.setOrderBy("sequence");
            members.reset();
            psdi.mbo.MboRemote m;
            for (int i = 0; (m = members.getMbo(i)) != null; i++)
            {
                psdi.mbo.SqlFormat one = new psdi.mbo.SqlFormat("action = :1");
                one.setObject(1, "ACTION", "ACTION", m.getString("MEMBER"));
                psdi.mbo.MboRemote member = getMboSet("$member" + i, "ACTION", one.format()).getMbo(0);
                if (member != null)
                    ((Action) member).executeAction(mbo, given);
            }
        }
        else if (type.equalsIgnoreCase("CUSTOM"))
        {
            Object[] handed = new Object[given.length + 1];
            handed[0] = getString("PARAMETER");
            System.arraycopy(given, 0, handed, 1, given.length);
            ActionCustomClass custom;
            try
            {
                custom = (ActionCustomClass) Class.forName(getString("VALUE")).getConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new psdi.util.MXSystemException("system", "nocustomclass", new Object[] {getString("VALUE")}, e);
            }
            custom.applyCustomAction(mbo, handed);
        }
    }

    public void executeAction(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        executeAction(mbo, new Object[0]);
    }
}
