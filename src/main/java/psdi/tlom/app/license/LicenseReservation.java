/*
 * Reservation record held under a license, or under a TLOAMWPLICENSE record that holds licenses.
 * On add it copies the license number and organization from its owner. It also sets the requested
 * and required dates to the server time and requested-by to the current person. Deleting or
 * restoring a reservation finds the license it belongs to and recalculates that license's
 * capacity. When the owner is TLOAMWPLICENSE, it first switches to the WO capacity calculator.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseReservation extends psdi.mbo.Mbo implements LicenseReservationRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public LicenseReservation(MboSet ms) throws java.rmi.RemoteException {
        super(ms);
    }

    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException {
        super.add();
        // cascade license's num and orgid
        setValue("licensenum", getOwner().getString("licensenum"), 11L);
        setValue("orgid", getOwner().getString("orgid"), 11L);
        
        // default requesteddate, requireddate and requestedby
        Date dt = MXServer.getMXServer().getDate();
        setValue("requesteddate", dt, 11L);
        setValue("requireddate", dt, 11L);
        setValue("requestedby",getUserInfo().getPersonId(),11L);
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        // The record is marked deleted before the capacity is recalculated below.
        super.delete(accessModifier);
     

        LicenseRemote lic = findLicense();
        if (getOwner().isBasedOn("TLOAMWPLICENSE")){
           lic.useWOCapacityCalculator();
        }

        // This relies on findLicense locating the license for this reservation.
        lic.calculateCapacity();
    }

    @Override
    public void undelete() throws MXException, RemoteException
    {
        // Mirrors delete: the record is restored first, then the license's capacity is
        // recalculated.
        super.undelete();

        LicenseRemote lic = findLicense();
        if (getOwner().isBasedOn("TLOAMWPLICENSE")){
           lic.useWOCapacityCalculator();
        }
        lic.calculateCapacity();
    }
    
    /**
     * Returns the license this reservation belongs to, or null if none is found.
     */
    protected LicenseRemote findLicense() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        if( owner.isBasedOn("TLOAMLICENSE"))
        {
            return (LicenseRemote) owner;
        }
        if(owner.isBasedOn("TLOAMWPLICENSE"))
	{
           // A license matches on license number plus organization, where orgids must be equal or
           // both null. For example, LIC-1 in org A matches only LIC-1 in org A, not LIC-1 in org
           // B or LIC-1 with no org.
           String licnum = getString("licensenum");
           String orgid = getString("orgid");
           MboSetRemote lics = owner.getMboSet("TLOAMLICENSE");
           MboRemote lic;
           for(int n = 0; (lic=lics.getMbo(n)) != null; n++)
           {
              String licnum2 = lic.getString("licensenum");
              String orgid2 = lic.getString("orgid");
              if (licnum.equals(licnum2) && 
                  ((orgid != null && orgid2!=null && orgid.equals(orgid2)) ||
                   (orgid == null && orgid2 == null)))
              {
                return (LicenseRemote) lic;
              }
           }
        }
        // Reached when the owner is neither kind, or when no license in the owner's TLOAMLICENSE
        // set matches.
        return null;
    }
}
