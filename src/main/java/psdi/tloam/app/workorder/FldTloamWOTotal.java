package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This is the TLOAM-specific implementation that adds changes of a cost attribute
 * to one of the following WORKORDER attributes:
 * ESTTOTALCOST
 * ACTTOTALCOST
 * ESTATAPPRTOTALCOST
 */
public class FldTloamWOTotal extends MboValueAdapter
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");

	/**
	 * Pass the superclass's constructor argument to this value adapter
	 * 
	 * @param mbv The MboValue to which this value adapter is assigned
	 */
	public FldTloamWOTotal(MboValue mbv)
	{
		super(mbv);
	}
	
    private String costTotalAttr = null;

	public void action() throws MXException, RemoteException
	{
		if ( myLogger.isDebugEnabled() )
		{
			myLogger.debug("FldTloamWOTotal.action: entered action");
		}
	
		MboValue thisValue = getMboValue();
		
		String attributeName = thisValue.getName().toUpperCase();

		// Must come before the "EST" test, because names containing "ESTATAPPR" also contain
		// "EST"; names that match neither go to acttotalcost.
		if( attributeName.contains("estatappr".toUpperCase()) )
		{
			costTotalAttr= "estatapprtotalcost";
		}
		else if (attributeName.contains("est".toUpperCase()))
		{
			costTotalAttr = "esttotalcost";
		}
		else
		{
			costTotalAttr = "acttotalcost";
		}
			 
		double currentValue = thisValue.getDouble();
		double oldValue = thisValue.getPreviousValue().asDouble();
		
		// An unchanged value leaves the total untouched.
		if (currentValue != oldValue && costTotalAttr!= null)
		{
			MboValue totalValue = getMboValue(costTotalAttr);
			// Only the change is applied: total 500, old 100, new 150 gives 550.
			totalValue.setValue( totalValue.getDouble() - oldValue + currentValue, MboConstants.NOACCESSCHECK);
			
			if ( myLogger.isDebugEnabled() )
			{
				myLogger.debug("FldTloamWOTotal.action: totalValue:" + totalValue.getDouble() + " - oldValue:" + oldValue +  " + currentValue:" +currentValue);
				myLogger.debug("FldTloamWOTotal.action: costTotalAttr:" + costTotalAttr);
			}
		}
	}	
}
