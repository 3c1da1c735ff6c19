/*
 * Lookup domain for an exhibit id that is checked against TAMITVULIST rows whose vulexhibitid
 * equals this record's exhibitid. The list narrows those rows by tier, and any real change of the
 * exhibit clears the VUResult and MSUResult values computed for the old one. Both ways of setting
 * the value, typing it (action) and choosing it from the lookup (setValueFromLookup), lead into
 * clearResults.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTamitVUExhibit extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
    public FldTamitVUExhibit(MboValue mbv) throws MXException  {
        super(mbv);
        setRelationship("TAMITVULIST",
            "vulexhibitid=:exhibitid");
        String[] target = {"exhibitid"};
        String[] source = {"vulexhibitid"};
        // Selecting a list row copies its vulexhibitid into this record's exhibitid.
        setLookupKeyMapInOrder(target, source);
    }

    /**
     * A row stays only if no row of the same exhibit in a different tier has a larger vullowrange.
     * For example, if exhibit E has tier 1 with low range 0 and tier 2 with low range 100, the
     * tier 1 row is dropped and only the tier 2 row is listed.
     */
    public MboSetRemote getList() throws MXException, RemoteException {
    	//Don't select the exhibit whose tier doesn't have the highest tier, it means that the range would be greater 
    	setListCriteria("not exists (select v.vulexhibitid from tamitvulist v where v.vultier <> tamitvulist.vultier and "
        	+"v.vulexhibitid=tamitvulist.vulexhibitid and tamitvulist.vullowrange <v.vullowrange)");
        return super.getList();
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
        clearResults();
    }
    
    protected void clearResults() throws MXException, RemoteException {
    	Mbo mbo = getMboValue().getMbo();
    	if (mbo == null) {
    		return;
    	}
    	
        // The flags skip access checks, validation and action, so clearing the results does not
        // run those fields' own logic.
        mbo.setValueNull("VUResult", MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
        mbo.setValueNull("MSUResult", MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
    }
    
    public void setValueFromLookup(MboRemote mbo) throws MXException,RemoteException
    {
    	// The old value is captured before the lookup writes the new one. The results are kept
    	// only when both values are non-null and equal ignoring case, so a first assignment from
    	// null still clears them.
    	String exhibitID = null;
    	if (!getMboValue().isNull()) {
    		exhibitID = getMboValue().getString();
    	}
    	super.setValueFromLookup(mbo);
    	
    	String newExhibitID = null;
    	if (!getMboValue().isNull()) {
    		newExhibitID = getMboValue().getString();
    	}
    	if (exhibitID != null && newExhibitID != null && exhibitID.equalsIgnoreCase(newExhibitID)) {
    		return;
    	}
    	clearResults();
    }
}
