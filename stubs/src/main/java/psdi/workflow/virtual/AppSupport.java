// Stand-in for the host's host framework (AppSupport): written from the callers in the program.
package psdi.workflow.virtual;

import psdi.mbo.MboConstants;

public class AppSupport extends psdi.mbo.Mbo
{

    /** a row chosen (ADDSUPPORT): the host's options its application lacks, each a signature option (SIGOPTION) and
     *  its authorization for each group that may read the application, as RBAAppSupport adds its LOGWF and SPECWF */
    public void addSupport() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getBoolean("ADDSUPPORT"))
            return;
        psdi.mbo.MboSetRemote groups = getMboSet("$READGROUPS", "APPLICATIONAUTH", "app = :app and optionname = 'READ'");
        for (String option : new String[] {"ROUTEWF", "STOPWF", "HISTORYWF", "ASSIGNWF", "VIEWWF", "HELPWF"})
        {
            if (hasOption(option))
                continue;
            psdi.mbo.MboRemote sig = getOwner().getMboSet("$AppSupportAdd", "SIGOPTION", "1=2").add(MboConstants.NOACCESSCHECK);
            sig.setValue("APP", getString("APP"), MboConstants.NOACCESSCHECK);
            sig.setValue("OPTIONNAME", option, MboConstants.NOACCESSCHECK);
            sig.setValue("ESIGENABLED", false, MboConstants.NOACCESSCHECK);
            sig.setValue("VISIBLE", true, MboConstants.NOACCESSCHECK);
            psdi.mbo.MboRemote group;
            for (int i = 0; (group = groups.getMbo(i)) != null; i++)
            {
                psdi.mbo.MboRemote auth = getOwner().getMboSet("$AUTHRouteWF", "APPLICATIONAUTH", "1=2").add(MboConstants.NOACCESSCHECK);
                auth.setValue("GROUPNAME", group.getString("GROUPNAME"), MboConstants.NOACCESSCHECK);
                auth.setValue("APP", getString("APP"), MboConstants.NOACCESSCHECK);
                auth.setValue("OPTIONNAME", option, MboConstants.NOACCESSCHECK);
            }
        }
    }

    /** a yes/no of the row but its choice (ADDSUPPORT) is an option of its application: whether it has it (RBAAppSupport asks LOGWF, SPECWF) */
    public boolean getBoolean(String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return attribute.equalsIgnoreCase("ADDSUPPORT") ? super.getBoolean(attribute) : hasOption(attribute);
    }

    /** whether the row's application has that option: a signature option of it */
    boolean hasOption(String option) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "app = :app and optionname = :1");
        sqf.setObject(1, "SIGOPTION", "OPTIONNAME", option);
        psdi.mbo.MboSetRemote has = psdi.server.MXServer.getMXServer().getMboSet("SIGOPTION", getUserInfo());
        has.setWhere(sqf.format());
        return !has.isEmpty();
    }

    public AppSupport(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
