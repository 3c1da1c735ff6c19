/*
 * A line price field for planned material, service and tool rows. On change it recalculates the
 * row's price against the owning work order's price schedule. On init it makes the field read-only
 * when the nearest work order ancestor is completed or closed.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.util.MXException;

public class PlusPFldWPMatLinePrice extends MboValueAdapter
{

    public PlusPFldWPMatLinePrice(MboValue mbo)
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        MboRemote wo = mbo.getOwner();
        if(wo != null && wo.isBasedOn("WORKORDER"))
        {
            // The schedule is null when the work order has none and is passed to the calculator as
            // is.
            MboRemote sched = wo.getMboSet("PLUSPPRICESCHED").getMbo(0);
            // The row's class picks the calculator; a row of any other type gets no recalculation.
            if(mbo instanceof PlusPWPMaterial)
                    PluspPriceCalculator.recalculateMaterialPrice(mbo, sched);
            else if(mbo instanceof PlusPWPService)
                    PluspPriceCalculator.recalculateServicePrice(mbo, sched);
            else if(mbo instanceof PlusPWPTool)
                    PluspPriceCalculator.recalculateToolPrice(mbo, sched);
                
        }
    }
    
    @Override
    public void init() throws MXException, RemoteException
    {
    	super.init();
    	MboRemote woOwner = getWoOwner(getMboValue().getMbo());
        if(woOwner != null)
        {
        	String workorderStatus = woOwner.getString("status");
	        // The status is mapped to its internal value first, so a synonym of COMP or CLOSE also
	        // locks the field.
	        String translatedStatus = getTranslator().toInternalString("WOSTATUS", workorderStatus);
	        if("COMP".equalsIgnoreCase(translatedStatus) || "CLOSE".equalsIgnoreCase(translatedStatus))
	        {
	        	// For other statuses the flag is cleared, which lifts a lock set by an earlier
	        	// init.
	        	getMboValue().setFlag(MboConstants.READONLY, true);
	        }
	        else
	        	getMboValue().setFlag(MboConstants.READONLY, false);
	    }
    }
    
    /**
     * Walks up the owner chain and returns the first record based on WORKORDER, the record itself
     * if it qualifies, or null if the chain ends first.
     */
    private MboRemote getWoOwner(MboRemote mbo) throws RemoteException
    {
    	if(mbo == null)
    		return null;
    	else if (mbo.isBasedOn("WORKORDER"))
    		return mbo;
    	return getWoOwner(mbo.getOwner());
    }

}
