// Stand-in for the host's host framework (ServRecTrans): written from the callers in the program; a service
// receipt whose loaded cost follows its line cost.
package psdi.app.labor;

public class ServRecTrans extends psdi.mbo.Mbo
{

    /** saved, its loaded cost (LOADEDCOST) follows its line cost, and its cost is its work order's (ACTSERVCOST): added, its line
     *  cost; changed, the difference from its line cost before */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (isModified("LINECOST"))
            setValue("LOADEDCOST", getDouble("LINECOST"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        super.save();
        psdi.mbo.MboRemote wo;
        if (toBeAdded())
            psdi.app.workorder.WO.addActualCost(this, "ACTSERVCOST");
        else if (isModified("LINECOST") && (wo = getMboSet("$ACTUALCOSTWO", "WORKORDER", "wonum = :refwo and siteid = :siteid").getMbo(0)) != null)
            wo.setValue("ACTSERVCOST", wo.getDouble("ACTSERVCOST") + getDouble("LINECOST") - getMboInitialValue("LINECOST").asDouble(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public ServRecTrans(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
