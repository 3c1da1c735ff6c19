package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*
 * This calculator supports work order planning: it recalculates the capacities of a license
 * distributed to a work plan, together with the work plan reservations.
 */
public class CapacityCalculatorWO implements CapacityCalculatorI
{
	final static String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = CapacityCalculatorWO.class;

	private MboRemote license;
	
	/**
	 * Snapshot taken when the calculator is built; calculateCapacity works from these starting
	 * values plus the deltas since then.
	 */
	private float origReservation = 0;
	private float origAllocated = 0;
	private float origReserved = 0;
	private float origReservForWO = 0;
	
	
	public CapacityCalculatorWO(MboRemote license)
	{
		this.license = license;
		try
		{
			MboRemote reservation = getReservation(license);
			if(reservation != null)
			{
				this.origReservation = reservation.getFloat("capacity");
			}
			
			this.origAllocated = license.getFloat("allocatedcapacity");
			this.origReserved = license.getFloat("reservedcapacity");
			
		  	// Counts deleted reservations too, so the baseline matches the state before any
		  	// deletion in this session.
		  	this.origReservForWO = totalReservationForWO(true);
		  	
		} catch(MXException me)
		{
			
		} catch (RemoteException re)
		{
			
		}
		
	}

	/*
	 * This consists of 3 parts
	 * First we calculate all allocations out so that the reservation is current
	 * Second we recalculate the reserved capacity
	 * Third we update any other licenses that share this number and organization
	 * The allocated capacity is recalculated from scratch each time, so that we get the current state
	 * 
	 * The return value indicates that the allocated capacity has grown
	 */
	public boolean calculateCapacity() throws MXException, RemoteException
	{
		final String METHOD = "calculateCapacity";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		List<LicenseRemote> licenses = getSameLicenses();

		float newAlloc = 0;
		float newAvail = 0;
		float newReserv = 0;
		float newReservation = 0;
		float currReservForWO = 0;
		
		//First we calculate all allocations out so that the reservation is current
		newAlloc += license.getMboSet("TLOAMLICINTDISTLOCWO").sum("capacity");
		newAlloc += license.getMboSet("TLOAMLICINTDISTASSETWO").sum("capacity");
		newAlloc += license.getMboSet("TLOAMLICINTDISTPARWO").sum("capacity");
		newAlloc += license.getMboSet("TLOAMLICINTDISTPERWO").sum("capacity");
		newAlloc += license.getMboSet("TLOAMLICINTDISTGLWO").sum("capacity");
		newAlloc += license.getMboSet("TLOAMLICINTDISTFFWO").sum("capacity");
		
		
		// Second we need to recalculate the reservation for our workorders
		
		MboRemote reservation = getReservation(license);
		
		// now let's recalculate with current information

		newReservation = this.origReservation - newAlloc;
		if(newReservation < 0) newReservation = 0;
		if(reservation != null && ! reservation.toBeDeleted())
		{
		  reservation.setValue("capacity", newReservation, 11L);
		}
				
		// Then we recalculate the reserved capacity for our copies of the license
		// from the original reserved capacity plus the deltas from the workorders
		
		currReservForWO = totalReservationForWO(false);
		// Example: originally reserved 20, work plan reservations 10 at start and now 4 gives new
		// reserved 14.
		newReserv = origReserved + currReservForWO - origReservForWO;
		
				
		//get the new allocated capacity
		newAlloc = 0;
		for (int n = 0; n < licenses.size(); n++)
		{
			
		    LicenseRemote lic = licenses.get(n);
			newAlloc += lic.getMboSet("TLOAMLICINTDISTLOCWO").sum("capacity");
			newAlloc += lic.getMboSet("TLOAMLICINTDISTASSETWO").sum("capacity");
			newAlloc += lic.getMboSet("TLOAMLICINTDISTPARWO").sum("capacity");
			newAlloc += lic.getMboSet("TLOAMLICINTDISTPERWO").sum("capacity");
			newAlloc += lic.getMboSet("TLOAMLICINTDISTGLWO").sum("capacity");
			newAlloc += lic.getMboSet("TLOAMLICINTDISTFFWO").sum("capacity");
		}
		
		// The work order allocations are added on top of the allocated capacity read at
		// construction.
		newAlloc += this.origAllocated;
	
		newAvail = license.getFloat("capacity") - newAlloc - newReserv; 
		
		// All copies of the license get the same three values so they stay consistent.
		for (int n = 0; n < licenses.size(); n++)
		{
		  LicenseRemote lic = licenses.get(n);
	      lic.setValue("allocatedcapacity", newAlloc, 11L);

	      lic.setValue("reservedcapacity", newReserv, 11L);
  	      lic.setValue("availablecapacity", newAvail, 11L);
  	      
  	      // don't set the modified flag off for the current License
  	      if(lic != license)
  	      {
  	    	  lic.setModified(false);
  	      }
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		// True only when the allocation has grown past its starting value.
		return newAlloc > origAllocated;
	}

	/*
	 * availablecapacity can get a negative value, which signals that
	 * the license is over-allocated
	 */
	public boolean isTotalIntCapGreaterLicCap() throws MXException, RemoteException
	{		
		float avail = license.getFloat("availablecapacity");
		return (avail < 0) ?  (true) : false;
	}

    /**
     * Takes the first reservation of the owning work plan; returns null when it has none.
     */
    protected MboRemote getReservation(MboRemote lic) throws MXException, RemoteException
    {
       	MboRemote wp = lic.getOwner();
    	MboSetRemote reservations = wp.getMboSet("tamitlicreserv");
        MboRemote reservation = reservations.getMbo(0);    
        return reservation;
    }

    /*
     * Sums the reservations of all work plans in the owner's set that carry the same license
     * (same licensenum and orgid).
     * @param: initCount - also count reservations that are marked for deletion
     */
   protected float totalReservationForWO(boolean initCount) throws MXException, RemoteException
    {
		final String METHOD = "totalReservationForWO";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
        MboRemote wp = license.getOwner();
        
        MboSetRemote wps = wp.getThisMboSet();
       	float total = 0;
        // Walks every work plan in the owner's set, including the one owning this license.
        for(int n = 0; (wp = wps.getMbo(n)) != null; n++)
        {
        	MboSetRemote licenses = wp.getMboSet("tloamlicense");
        	LicenseRemote lic = (LicenseRemote)licenses.getMbo(0);
            if(lic != null && lic.getString("licensenum").equals(license.getString("licensenum"))
               && lic.getString("orgid").equals(license.getString("orgid")))
            {
            	MboSetRemote reservations = wp.getMboSet("tamitlicreserv");
            	MboRemote reservation = reservations.getMbo(0);

            	if(reservation != null && (initCount || ! reservation.toBeDeleted()))
            	{
            		total += reservation.getFloat("capacity");
            	}
            }
        }

		tamitLogHelper.debugExit(CLASS, METHOD, "");

        return total;
    }

    /**
     * Collects the license of each work plan in the owner's set that has the same licensenum and
     * orgid, this license included.
     */
    protected List<LicenseRemote> getSameLicenses() throws MXException, RemoteException
    {
		final String METHOD = "getSameLicenses";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
    	MboRemote wp = license.getOwner();
   	   
        MboSetRemote wps = wp.getThisMboSet();
       	List<LicenseRemote> allLicenses = new ArrayList<LicenseRemote>();
        for(int n = 0; (wp = wps.getMbo(n)) != null; n++)
        {
        	MboSetRemote licenses = wp.getMboSet("tloamlicense");
        	LicenseRemote lic = (LicenseRemote)licenses.getMbo(0);
            if(lic != null && lic.getString("licensenum").equals(license.getString("licensenum"))
               && lic.getString("orgid").equals(license.getString("orgid")))
            {
            	allLicenses.add(lic);
            }
        }

		tamitLogHelper.debugExit(CLASS, METHOD, "");

        return allLicenses;
    		
            	
    }
 
}
