/*
 * Inherits the FldUseSlaRanking field behavior but overrides action with an empty body, so
 * changing the value runs none of the inherited action logic.
 */
package psdi.plusp.app.system.virtual;

import java.rmi.RemoteException;

import psdi.app.system.virtual.FldUseSlaRanking;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldUseSlaRanking extends FldUseSlaRanking
{
	public PlusPFldUseSlaRanking(MboValue mbv)
	{
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		// Intentionally skips the inherited action.
	}
}
