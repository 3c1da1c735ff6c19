/*
 * Builds a work order's cost-total rows with a license row added. setup clears old rows, builds
 * the inherited rows, and inserts a license row. Each of its est, estatappr and act values is the
 * owner's matching license field plus the same field on each direct child flagged ISTASK.
 */
package psdi.tloam.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.virtual.WOTotal;
import psdi.app.workorder.virtual.WOTotalSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.Translate;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TloamWOTotalSet extends WOTotalSet implements NonPersistentMboSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Standard superclass constructor call
     * @param ms MboServerInterface
     * @throws MXException
     * @throws RemoteException
     */
    public TloamWOTotalSet(MboServerInterface ms)
        throws MXException,
        RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new WOTotal(ms);
    }

    /**
     * True until the first row has been added on the first getMbo() call.
     */
    private boolean firstCall = true;

    @Override
	public MboRemote getMbo(int pos)
        throws MXException, RemoteException
    {
        // The first getMbo call adds one row. As a result, the clearing loop in setup also removes
        // that row.
        if (firstCall)
        {
            firstCall = false;
            add();
        }

        return super.getMbo(pos);
    }

    private WO ownerWO = null;

    public MboRemote setup()
        throws MXException, RemoteException
    {
    	 
 		// remove any existing items
 		while (getMbo(0) !=null)
 		{
 			remove(0);
 		}
    	
    	
         // setup needs an owning work order, because its translator is used without a null check.
         ownerWO = (WO)getOwner();
        Translate translator = ownerWO.getTranslator();
        MboRemote totalMbo = super.setup();
        String  totalName = translator.toExternalDefaultValue("WOVIEWCOST", "LICENSECOST", totalMbo );

        // Inserting at count()-1 places the license row before the current last row.
        MboRemote licTotal = addAtIndex(this.count()-1);
        licTotal.setValue("total", totalName, 11L);
                
        // code to set total
        setLicAttributeValue("estliccost", "est", licTotal);
        setLicAttributeValue("estatapprliccost", "estatappr", licTotal);
        setLicAttributeValue("actliccost", "act", licTotal);
        
        
        //End code to set total
        return totalMbo;
    }

	private void setLicAttributeValue(String attrName, String setAttrName, MboRemote woTotal) throws MXException, RemoteException {
	    // start calculating the value
		
		double attrValue = ownerWO.getDouble(attrName);
		
        MboSetRemote children = ownerWO.getMboSet("CHILDREN");
        MboRemote subwo; 
        int x = 0;
        for ( subwo = children.getMbo(x); subwo != null; subwo = children.getMbo(x))
        {
        	// Only direct children flagged ISTASK are counted. For example, an owner at 40 with a
        	// task child at 10 and a non-task child at 25 gives 50.
        	if (subwo.getBoolean("ISTASK") ) {
        		attrValue += subwo.getDouble( attrName );
        	}
        	x++;
        }
        
        woTotal.setValue(setAttrName, attrValue, MboConstants.NOACCESSCHECK);
	}
}
