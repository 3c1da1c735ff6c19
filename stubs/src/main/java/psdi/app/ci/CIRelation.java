// Stand-in for the host's host framework (CIRelation): written from the callers in the program.
// A relation between two CIs. Where the relation's rule (RELATIONRULES, by relation and the CIs'
// classifications) is a containment, the relation names its parent CI (PARENTCI): the source, or the
// target where the rule is a reverse relationship. Its history (CIRELATIONHIS) holds a row of it from the time it is added,
// closed when it is deleted (updateCIRelationHis).
package psdi.app.ci;

public class CIRelation extends psdi.mbo.Mbo implements psdi.app.ci.CIRelationRemote
{
    public CIRelation(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** closes the relation's open history rows: their end date now, by this user */
    protected void updateCIRelationHis() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote history = getMboSet("CIRELATIONHIS");
        for (int i = 0; history.getMbo(i) != null; i++)
            if (history.getMbo(i).isNull("ENDDATE"))
            {
                history.getMbo(i).setValue("ENDDATE", psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                history.getMbo(i).setValue("CHANGEBY", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
    }

    @Override
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeDeleted())
        {
            updateCIRelationHis();
            return;
        }
        if (toBeAdded())
        {
            psdi.mbo.MboRemote history = getMboSet("CIRELATIONHIS").add(); // of the relation's number and ends, as its relationship binds them
            history.setValue("STARTDATE", psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            history.setValue("CHANGEBY", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        if (!isNull("PARENTCI"))
            return;
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(this, "relationnum = :relationnum and containment = 1"
                + " and sourceclass = (select classstructureid from ci where cinum = :sourceci)"
                + " and targetclass = (select classstructureid from ci where cinum = :targetci)");
        psdi.mbo.MboSetRemote rules = getMboServer().getMboSet("RELATIONRULES", getUserInfo());
        rules.setWhere(sql.format());
        psdi.mbo.MboRemote rule = rules.getMbo(0);
        if (rule != null)
            setValue("PARENTCI", getString(rule.getBoolean("REVRELATIONSHIP") ? "TARGETCI" : "SOURCECI"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
