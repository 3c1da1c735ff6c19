/*
 * Validates a latitude field: when the value is set and the address service reports the record's
 * coordinates as latitude/longitude, a value outside -90 to 90 is rejected.
 */
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldServiceAddressLatitudeY extends MboValueAdapter 
{
    public FldServiceAddressLatitudeY(MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        if (!(getMboValue().isNull()) && 
            ((ServiceAddressServiceRemote)MXServer.getMXServer().lookup("SRVAD")).isCoordinatesLatLong(getMboValue().getMbo()))
        {
            double latitude = getMboValue().getDouble();
            
            if (latitude < -90 || latitude > 90)
            {
                throw new MXApplicationException("mapcontrol", "invalidlatitude");
            }
        }

        // Inherited validation runs only after the range check passes or is skipped.
        super.validate();
    }
}
