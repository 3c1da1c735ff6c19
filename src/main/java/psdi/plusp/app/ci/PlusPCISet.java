package psdi.plusp.app.ci;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ci.CISet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * CI set that creates PlusPCI objects and can copy the selected CIs to another object.
 */
public class PlusPCISet extends CISet implements PlusPCISetRemote {

	public PlusPCISet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Every member of this set is a PlusPCI, so its customer handling applies to all CIs
        // loaded here.
        return new PlusPCI(ms);     // allow us to override the MBO
    }
    
    /**
     * Adds the selected CIs to the PLUSPAPPLCI set of the target. CIs that can't be added produce a warning.
     */
    public void copyCIs(MboRemote targetMbo)
        throws MXException, RemoteException
    {
        // With no rows or no selection the target is left untouched.
        if (isEmpty()) return;

        Vector v = getSelection();
        if (v.size() == 0) return;

        MboSetRemote targetMboSet = targetMbo.getMboSet("PLUSPAPPLCI");
        for (int i=0; i < v.size(); i++)
        {
            MboRemote selectedCI = (MboRemote) v.elementAt(i);
            MboRemote newApplCi = targetMboSet.addAtEnd();
            try
            {
                // A cinum the target rejects throws here and is handled below.
                newApplCi.setValue("cinum", selectedCI.getString("cinum"), MboConstants.NOACCESSCHECK);
            }
            catch (MXException mxe)
            {
                // This removes the row just added so no empty association is left behind. The
                // remaining selected CIs are still processed.
                targetMboSet.deleteAndRemove();
                addWarning(mxe);
            }
        }
    }


}
