/*
 * When a planned license's line cost changes, passes the difference between the new and previous
 * value to the owning WPLicense's updateEstimateTotal, so the estimate moves by that amount rather
 * than being recomputed.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This is the TLOAM-specific implementation that passes changes of a planned license line cost
 * on to the estimate total
 */
public class FldWPLicenseLineCost extends MboValueAdapter
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");

	public FldWPLicenseLineCost( MboValue mbv )
	{
		super(mbv);
	}
	

	public void action() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		// For example, a change from 120.0 to 150.0 passes 30.0, and a change back passes -30.0.
		double currentValue = thisValue.getDouble();
		double oldValue = thisValue.getPreviousValue().asDouble();
		((WPLicense) getMboValue().getMbo()).updateEstimateTotal(currentValue - oldValue);
		if ( myLogger.isDebugEnabled() )
		{
			myLogger.debug("FldWPLicenseLineCost.action: updateEstimateTotal( currentValue:" + currentValue + " - oldValue:" +oldValue);
		}
	}
	
}
