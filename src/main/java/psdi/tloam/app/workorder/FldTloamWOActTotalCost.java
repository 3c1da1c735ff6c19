/*
 * Extends the actual total cost field so that, once the base class has computed the work order's
 * actual total, the loaded actual license cost is added to it.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOActTotalCost;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This is the TLOAM-specific implementation for the WORKORDER attribute ACTTOTALCOST
 */
public class FldTloamWOActTotalCost extends FldWOActTotalCost
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");
	
	public FldTloamWOActTotalCost( MboValue mbv )
	{
		super(mbv);
	}
	
    public void initValue() throws MXException, RemoteException
    {
    	// The base total must be computed first, because the line after it reads that total and
    	// adds to it.
    	super.initValue();
    	
    	MboValue total = getMboValue();

    	// Uses the initial value of ACTLICCOST, the value as loaded, and not a pending edit.
    	double licCost = getMboValue("actliccost").getInitialValue().asDouble();
    	double superTotal = total.getDouble();
    	// For example, a base total of 150.0 and a license cost of 50.0 store 200.0.
    	total.setValue( licCost + superTotal, 11L);
    	
		if ( myLogger.isDebugEnabled() )
		{
			myLogger.debug("FldTloamWOActTotalCost.initValue: licenseCost " + licCost + " + Total:" + superTotal);
		}
    }
    
    
}
