package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.SynonymDomain;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain of the status field used to change the status of the asset
 * related to the WO.
 * The list only shows the statuses the asset can change to. The status
 * cannot be changed if the current status of the asset is decommissioned
 * and its parent asset is decommissioned too.
 */

 
public class TamitFldAssetChangeStatus extends SynonymDomain
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public TamitFldAssetChangeStatus(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }
    
    /**
     * Get the list of status associated to the asset
     */
    public MboSetRemote getList() throws MXException, RemoteException 
    {
        // Get the WO from current MBO
        MboSetRemote custAssetSet = null;
        // The owner of this status record is the work order; its assetnum and siteid pick the
        // asset.
        MboRemote ownerMbo = this.getMboValue().getMbo().getOwner();
        StatefulMbo statefulOwner = null;
        MboSetRemote statusList = null;
                
        // If the WO have an asset, retrive info to build the list of status to change
        if ( ! ownerMbo.isNull("assetnum")) 
        {
            SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo().getUserInfo(), "assetnum = :1 and siteid = :2");
            sqf.setObject(1, "asset", "assetnum", ownerMbo.getString("assetnum"));
           	sqf.setObject(2, "asset", "siteid", ownerMbo.getString("siteid"));
            custAssetSet = this.getMboValue().getMbo().getMboSet("$getasset1", "asset", sqf.format());
            // An empty asset set gives null here, which leaves statusList null below.
            statefulOwner = (StatefulMbo)custAssetSet.getMbo(0);
        }
        
        // If we have info about the status from a WO with an asset related
        if (statefulOwner != null) 
        {
            // Get the list of status
            statusList = statefulOwner.getStatusList();
             
            // Get the list of status for the Asset and remove invalid values to chang with it
            int numStatus = 0;
            // The set is counted first so the removal loop can run from the end, where removing a
            // member never shifts one not yet visited.
            while(statusList.getMbo(numStatus) != null)  
            {
                numStatus++;
            }

            //Loop through all the possible status change candidates and
            //throw out one's which are invalid.
            for ( int i = numStatus - 1; i >= 0; i--) 
            {
                // Walking backward keeps index i valid after a later entry has been removed.
                MboRemote statum = statusList.getMbo(i);
                
                try 
                {
                    // canChangeStatus throws for a status the asset cannot move to, and that throw
                    // is the only signal used to drop the entry.
                    statefulOwner.canChangeStatus(statum.getString("value"));
                }
                catch (MXException me) 
                {
                        statusList.remove(statum);
                }
            }
        }
        
        // Null when the work order has no asset or no asset row matches.
        return statusList;
    }
    
    /**
     * Rejects only when the asset has a parent, its current status is DECOMMISSIONED and the
     * parent is DECOMMISSIONED too. The test reads the asset's stored status, not the value being
     * entered.
     */
    public void validate() throws MXException, RemoteException 
    {
        MboRemote assetStatus = this.getMboValue().getMbo();
        
        // Check if we have an asset on the current WO
        MboSetRemote custAssetSet = null;        
        MboRemote ownerMbo = assetStatus.getOwner();
        AssetRemote owner = null;		
		
        if (!ownerMbo.isNull("assetnum")) 
        {
            SqlFormat sqf = new SqlFormat(assetStatus.getUserInfo(), "assetnum = :1 and siteid = :2");
            sqf.setObject(1, "asset", "assetnum", ownerMbo.getString("assetnum"));
            sqf.setObject(2, "asset", "siteid", ownerMbo.getString("siteid"));
            custAssetSet = assetStatus.getMboSet("$getasset1", "asset", sqf.format());
            owner = (AssetRemote) custAssetSet.getMbo(0);
        }
        if (owner != null) 
        {
            // Statuses go through LOCASSETSTATUS so synonyms are compared by their internal value.
            String currentStatus = getTranslator().toInternalString("LOCASSETSTATUS", owner.getString("status"));
            if (! owner.isNull("parent")) 
            {
                if (currentStatus.equals("DECOMMISSIONED"))
                {
                    //Get the parent asset
                    MboSetRemote parentSet = owner.getMboSet("PARENT");
                    // With no parent row the change is allowed.
                    if(!parentSet.isEmpty()) 
                    {
                        MboRemote parent = parentSet.getMbo(0);
                        
                        String parentStatus = getTranslator().toInternalString("LOCASSETSTATUS", parent.getString("status"));
                        if (parentStatus.equals("DECOMMISSIONED"))
                        {
                                Object[] params = {owner.getString("assetnum"),parent.getString("assetnum"),parent.getString("status")};
                                throw new psdi.util.MXApplicationException("asset", "cannotChangeStatus", params);                        
                        }
                    }
                } //end if the asset status is DECOMMISSIONED
            } //end if the asset has a parent
        }	//endif owner is not null
    }

    /**
     * Switches the companion flags by whether the chosen status is DECOMMISSIONED; a null value
     * leaves them untouched.
     */
    public void action() throws MXException, RemoteException 
    {
        MboRemote assetStatus = this.getMboValue().getMbo();
        
        // Check if the status is DECOMISSION
        // Only in that case we activate the Behaviour. If not, we desactive it and we will use standard values
        if ( ! this.getMboValue().isNull()) 
        {
            String status = this.getMboValue().getString();
            if ( ! this.getTranslator().toInternalString("LOCASSETSTATUS", status).equalsIgnoreCase("DECOMMISSIONED")) 
            {
                // We need to restore correct behavour
                if ( ! this.getMboValue("removefromactiveroutes").isReadOnly()) 
                {
                    // Only reached while the field is editable, so a read-only field keeps its
                    // value.
                    assetStatus.setValue("removefromactiveroutes", false);
                }
                if ( ! this.getMboValue("removefromactivesp").isReadOnly()) 
                {
                    assetStatus.setValue("removefromactivesp", false);
                }
                if ( ! this.getMboValue("changepmstatus").isReadOnly()) 
                {
                    assetStatus.setValue("changepmstatus", false);
                }
                                
                // Update CONTROLs to fit the need for a correct behaviour.
                // Exactly the behaviour of the standard WO.
                assetStatus.setFieldFlag("removefromactiveroutes", MboConstants.READONLY, true);
                assetStatus.setFieldFlag("removefromactivesp", MboConstants.READONLY, true);
                assetStatus.setFieldFlag("changepmstatus", MboConstants.READONLY, true);
                if (this.getMboValue("rolltoallchildren").isReadOnly()) 
                {
                    // rolltoallchildren is unlocked before its value is cleared, undoing the lock
                    // set in the DECOMMISSIONED branch.
                    assetStatus.setFieldFlag("rolltoallchildren", MboConstants.READONLY, false);
                    assetStatus.setValue("rolltoallchildren", false);
                }
            } 
            else 
            {
                // We need to decommission and implement the desired behaviour
                // Behaviour by default, cannot be modify if status is decomission
                assetStatus.setValue("rolltoallchildren", true);
                // The value is set before the field is locked, so DECOMMISSIONED always rolls to
                // all children.
                assetStatus.setFieldFlag("rolltoallchildren", MboConstants.READONLY, true);
                assetStatus.setFieldFlag("removefromactiveroutes", MboConstants.READONLY, false);
                assetStatus.setFieldFlag("removefromactivesp", MboConstants.READONLY, false);
                assetStatus.setFieldFlag("changepmstatus", MboConstants.READONLY, false);
            }
        }
    }
}
