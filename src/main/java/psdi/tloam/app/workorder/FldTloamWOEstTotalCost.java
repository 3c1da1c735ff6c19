/*
 * Extends the estimated total cost field so that, after the base class sets the estimate, the
 * loaded estimated license cost is added to it, with debug logging on entry and exit.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOEstTotalCost;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This is the TLOAM-specific implementation for the WORKORDER attribute ESTTOTALCOST
 */
public class FldTloamWOEstTotalCost extends FldWOEstTotalCost
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");
	
	public FldTloamWOEstTotalCost( MboValue mbv )
	{
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException
	{
		myLogger.debug( "WOTOTAL: entered FldTloamWOEstTotalCost.initValue");
		// The base estimate has to be in place before it is read back and the license cost is
		// added.
		super.initValue();

		MboValue total = getMboValue();

		double licCost = getMboValue("estliccost").getInitialValue().asDouble();
		double superTotal = total.getDouble();
		// For example, a base estimate of 80.0 and an ESTLICCOST of 20.0 store 100.0.
		total.setValue( licCost + superTotal, 11L);
		
		if ( myLogger.isDebugEnabled() )
		{
			myLogger.debug("FldTloamWOEstTotalCost.initValue: licenseCost " + licCost + " + Other Total:" + superTotal);
		}
		
		myLogger.debug( "WOTOTAL: exited FldTloamWOEstTotalCost.initValue");
	}
}
