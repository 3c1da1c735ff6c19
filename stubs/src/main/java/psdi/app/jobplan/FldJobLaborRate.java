// Stand-in for the host's field classes of a job plan's labor line (JOBLABOR's CRAFT, LABORCODE, SKILLLEVEL, VENDOR,
// CONTRACTNUM, LABORHRS, QUANTITY): the line's pay rate is its craft's in its organization (CRAFTRATE,
// CraftRateSet.matchLabor); its cost is set again (JobLabor.setLineCost) as any of them changes.
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.craft.CraftRateSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldJobLaborRate extends MboValueAdapter
{
    public FldJobLaborRate(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        JobLabor line = (JobLabor) getMboValue().getMbo();
        String name = getMboValue().getName();
        if (!name.equalsIgnoreCase("LABORHRS") && !name.equalsIgnoreCase("QUANTITY"))
        {
            MboRemote rate = null;
            if (!line.isNull("CRAFT"))
                rate = ((CraftRateSet) line.getMboSet("$CRAFTRATE_WPLABOR", "CRAFTRATE")).matchLabor(line).getMbo(0);
            if (rate == null || rate.isNull("RATE"))
                line.setValueNull("PAYRATE", 11L);
            else
                line.setValue("PAYRATE", rate.getDouble("RATE"), 11L);
        }
        line.setLineCost();
    }
}
