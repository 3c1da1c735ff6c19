/*
 * Field class for an asset's CI number. It limits the lookup list to CIs at the asset's site that
 * are unlinked or linked to this asset, whose status is not a decommissioned one, and whose status
 * allows change. When the value changes, it marks the owning record modified.
 */
package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetCINum;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>Title: TAMITFldAssetCINum.java</p>
 * <p>Description: A field class used by TLOAMAsset but contains more customization
 * code.</p>
 */
public class TAMITFldAssetCINum extends FldAssetCINum {

    public TAMITFldAssetCINum(MboValue mbv) throws MXException {
        super(mbv);

        // Binds the ci relationship and lookup return mapping to cinum; the criteria set here are
        // replaced on every getList call.
        setRelationship("ci", "cinum=:cinum");
        setListCriteria(
                "assetnum is null or assetnum=:assetnum");
        setLookupKeyMapInOrder(new String[] {"cinum"},
                               new String[] {"cinum"});

    }

    /**
     * Rebuilds the criteria on each call, with :assetnum and :siteid bound from the current asset.
     * Decommissioned statuses are matched through the CISTATUS synonym domain, so any synonym
     * whose internal value is DECOMMISSIONED is excluded too.
     */
    public MboSetRemote getList() throws MXException, RemoteException {
        //To avoid decommissioned cis shown in this list.
        String criteria = "status not in (select value from synonymdomain where domainid='CISTATUS' and maxvalue='DECOMMISSIONED')";
        criteria = criteria +
                   " and (assetnum is null or assetnum=:assetnum)";
        criteria = criteria +
                   " and (assetlocsiteid is null or assetlocsiteid=:siteid)";
        setListCriteria(criteria);
        MboSetRemote ciSet = super.getList();
        if (ciSet != null) {
            // remove CIs whose status does not allow change
            for (CIRemote currCI = (CIRemote)ciSet.moveFirst();
                 currCI != null;
                 currCI = (CIRemote)ciSet.moveNext()) {
                // CIs that pass the SQL filter but whose status does not allow change are removed
                // from the returned set.
                if (!currCI.statusAllowsChange()){
                  ciSet.remove(currCI);
                }

            }
        }

        return ciSet;
    }
    
    
    /**
     * Replaces the base action without calling super; the only effect is to flag the owning record
     * modified when this value has changed.
     */
    public void action() {
    	if(this.getMboValue().isModified()){
    	  this.getMboValue().getMbo().setModified(true);
    	}
    }

}
