// Stand-in for the host's craft rates (CraftRateSet, the set of CRAFTRATE): the rates that match a labor line, those of its
// craft in its organization, of its skill level, vendor and contract where it names them.
package psdi.app.craft;

public class CraftRateSet extends psdi.mbo.MboSet
{
    public CraftRateSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    public psdi.app.craft.CraftRateSet matchLabor(psdi.app.jobplan.JobLaborRemote jobLabor) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String where = "craft = :craft and orgid = :orgid";
        for (String a : new String[] {"skilllevel", "vendor", "contractnum"})
            if (!jobLabor.isNull(a))
                where += " and " + a + " = :" + a;
        CraftRateSet rates = (CraftRateSet) psdi.server.MXServer.getMXServer().getMboSet("CRAFTRATE", getUserInfo());
        rates.setWhere(new psdi.mbo.SqlFormat(jobLabor, where).format());
        rates.reset();
        return rates;
    }
}
