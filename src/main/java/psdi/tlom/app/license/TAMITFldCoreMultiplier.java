/*
 * Field validator that rejects a core multiplier of zero or less and allows an empty value.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * validate the Core Multiplier value to be > 0
 */

public class TAMITFldCoreMultiplier extends MboValueAdapter
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    
    public TAMITFldCoreMultiplier(MboValue mbv) throws MXException
    {
        super(mbv);
    }
    
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue comu = getMboValue();
        // Null passes; for example, 0.5 is accepted, while 0 and -1 raise errCoreMultiplier.
        if (!comu.isNull())
        {
           float comuVal = comu.getFloat();
           if (comuVal <= 0)
               throw new MXApplicationException("license", "errCoreMultiplier");
              
        }
    }

}
