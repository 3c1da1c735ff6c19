// Stand-in for the map add-on's service address (SERVICEADDRESS): its address as text and its coordinates.
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServiceAddress extends Mbo implements ServiceAddressRemote
{
    private static final String[] ADDRESS = {"ADDRESSLINE1", "ADDRESSLINE2", "ADDRESSLINE3", "CITY", "REGIONDISTRICT", "COUNTY", "STATEPROVINCE", "POSTALCODE", "COUNTRY"};

    public ServiceAddress(MboSet ms)
    {
        super(ms);
    }

    /** the address lines, city, region, county, state, postal code and country that the address has, separated by commas */
    public String getAddressString() throws MXException, RemoteException
    {
        StringBuilder b = new StringBuilder();
        for (String a : ADDRESS)
            if (getThisMboSet().getMboSetInfo().getAttribute(a) != null && !isNull(a))
                b.append(b.length() > 0 ? ", " : "").append(getString(a));
        return b.toString();
    }

    public Double getLatitudeY() throws MXException, RemoteException
    {
        return isNull("LATITUDEY") ? null : getDouble("LATITUDEY");
    }

    public Double getLongitudeX() throws MXException, RemoteException
    {
        return isNull("LONGITUDEX") ? null : getDouble("LONGITUDEX");
    }

    public Boolean hasCoords() throws MXException, RemoteException
    {
        return !isNull("LATITUDEY") && !isNull("LONGITUDEX");
    }
}
