/*
 * Validates a latitude field: a null value is accepted, and any value above 90 or below -90 raises
 * an application error from the pluspservprov group.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldLatitude extends MAXTableDomain
{

	public PlusPFldLatitude(MboValue mv)
	{
		super(mv);
	}

	public void validate() throws MXException, RemoteException
	{
		MboValue mv = getMboValue();
		if(mv.isNull())
		{
			return;
		}
		else
		{
			float latitude = mv.getFloat();
			float maxLatitude = 90.0F;
			float minLatitude = -90F;
			// The bounds are inclusive, so exactly 90 or -90 passes, while 90.5 fails this first
			// check.
			if(latitude > maxLatitude)
			{
				throw new MXApplicationException("pluspservprov", "addressLatitudeMax");
			}
			if(latitude < minLatitude)
			{
				throw new MXApplicationException("pluspservprov", "addressLatitudeMin");
			}
			return;
		}
	}
}
