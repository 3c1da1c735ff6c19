package psdi.plusp.app.rcntskfltr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A reconciliation task filter, with its values (RECONTASKFLTRVAL).
 */
public class PlusPReconTaskFilter extends Mbo
{
    public PlusPReconTaskFilter(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /** the values a duplicate was given, which take its name when it is saved */
    private MboSetRemote copiedValues;

    /**
     * A copy of the filter with a copy of each of its values, which are saved with it under the name the copy is given.
     */
    public MboRemote duplicate() throws MXException, RemoteException
    {
        PlusPReconTaskFilter copy = (PlusPReconTaskFilter) copy();
        copy.copiedValues = copy.getMboSet("$COPIEDVALUES", "RECONTASKFLTRVAL", "1=2");
        getMboSet("RECONTASKFLTRVAL").copy(copy.copiedValues);
        return copy;
    }

    /**
     * A duplicate's values take its name.
     */
    public void save() throws MXException, RemoteException
    {
        super.save();
        if (copiedValues == null)
            return;
        for (int i = 0; copiedValues.getMbo(i) != null; i++)
            copiedValues.getMbo(i).setValue("FILTERNAME", getString("FILTERNAME"), 11L);
    }
}
