/*
 * Validates a longitude field: an empty value is accepted, and any value outside -180 to 180
 * raises the matching max or min application error from the pluspservprov group.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldLongitude extends MAXTableDomain
{

    public PlusPFldLongitude(MboValue mv)
    {
        super(mv);
    }

    public void validate() throws MXException, RemoteException
    {
        MboValue mv = getMboValue();
        // Clearing the coordinate skips both range checks.
        if(mv.isNull())
        {
            return;
        }
        else
        {
            float longitude = mv.getFloat();
            float maxLongitude = 180F;
			float minLongitude = -180F;
			// The bounds are inclusive, so 180 and -180 pass; 180.5 raises the max error before
			// the min check runs.
			if(longitude > maxLongitude)
            {
                throw new MXApplicationException("pluspservprov", "addressLongitudeMax");
            }
            if(longitude < minLongitude)
            {
                throw new MXApplicationException("pluspservprov", "addressLongitudeMin");
            }
            return;
        }
    }
}
