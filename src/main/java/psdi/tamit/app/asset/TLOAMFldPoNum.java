/*
 * Lookup domain for a purchase-order number field. The constructor links the field to POs by site
 * and PO number and maps the chosen ponum back into the field. When the field belongs to a zombie
 * record, getList narrows the list with QBE filters and then requeries. validate accepts any
 * value.
 */
package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMFldPoNum extends MAXTableDomain
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
    public TLOAMFldPoNum(MboValue mbv)
        throws MXException
    {
        super(mbv);
        
        setRelationship(
            "po",
            "siteid = :siteid and ponum = :ponum");
        String target[] = {
            "ponum"        };
        String source[] = {
            "ponum"        };
        setLookupKeyMapInOrder(target, source);
    }
    
    public MboSetRemote getList() throws RemoteException, MXException
    {
        Mbo mbo = getMboValue().getMbo();
        MboSetRemote poSet = super.getList();
        
        // Only show Partial receipts and completed POs
        if (mbo.isZombie())
        {
            // On a zombie record, the owner's site QBE from its search is copied to the PO list,
            // so only POs from the same sites appear. An empty site QBE leaves the sites
            // unfiltered.
            MboRemote asset = mbo.getOwner();
            if (asset != null && asset instanceof Asset)
            {
                String siteQbe = "";
                siteQbe = asset.getThisMboSet().getQbe("siteid");
                if (!"".equals(siteQbe)) {
                    poSet.setQbe("siteid", siteQbe);
                }
            }
            String partial = mbo.getTranslator().toExternalDefaultValue("RECEIPTS", "PARTIAL");
            String complete = mbo.getTranslator().toExternalDefaultValue("RECEIPTS", "COMPLETE");
            // Builds an exact-match list QBE of the form =partial,=complete from the external
            // synonyms of the internal receipt values, so only partially received or completed POs
            // are listed.
            String qbe = "=" + partial + ",=" + complete;
            poSet.setQbe("receipts", qbe);
        }
        
    	// Requeries only when some filter was added, so an unfiltered list is returned just as the
    	// parent built it.
    	if(poSet.hasQbe()){
    		poSet.reset();
    	}
    	return poSet;
    }
    
    /**
     * Turns a comma list into an exact-match QBE list and drops quotes, for example 'A','B'
     * becomes =A,=B. Null or empty input gives an empty string.
     */
    private String toExternalQbeList(String externalList){
        if (externalList == null || externalList.length() == 0) {
            return "";
            }else{
        String result = "=" + externalList.replace(",", ",=");
        // remove all ' from result
        return result.replace("'", "");
        }
     }
 
    /**
     * Left empty, so an entered PO number is not checked against the PO table.
     */
    public void validate() {    	
    }



}
