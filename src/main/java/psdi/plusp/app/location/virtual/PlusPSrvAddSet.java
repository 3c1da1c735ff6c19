/*
 * Non-persistent set holding a working copy of a location's service address, built from the owning
 * location or from the ancestor whose address that location inherits. init calls
 * setupServiceAddress, which clears the set and finds the address-holding location through
 * getServiceAddressCodeFromAncestor. It then copies that location's first PLUSPSERVADDR record
 * into a new row, or leaves one blank row. copyToServiceAddress writes the current row's edits
 * back to the first PLUSPSERVADDR record of that row, either the street parts only or every
 * address field. Writes in the copy methods skip access checks, validation and field actions.
 */
package psdi.plusp.app.location.virtual;

import java.rmi.RemoteException;

import psdi.app.location.Location;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.plusp.app.location.PlusPLocationRemote;
import psdi.util.MXException;

/**
 * Virtual MboSet for Service Address management from a Location
 * Clones the data structure of the PlusP SERVICEADDRESS set (plus a few virtual fields)
 */
public class PlusPSrvAddSet extends NonPersistentMboSet implements PlusPSrvAddrSetRemote {

    public PlusPSrvAddSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
    /**
     * Each row created in this set is a PlusPSrvAdd, which setupServiceAddress relies on when it
     * casts the result of add.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPSrvAdd(ms);
    }

    // Initialize with the service address of the owning location
    public void init() throws MXException, RemoteException {
    	super.init();
    	
    	// Runs after the base init so the set exists before setupServiceAddress clears and refills
    	// it.
    	setupServiceAddress();
    }
    
    // update plusp address
    public void copyToServiceAddress(boolean assignAll) throws MXException, RemoteException {
        MboRemote	paa_mbo;
        MboRemote	loc_mbo;
        
        // With no current row there is nothing to copy from, so the method returns without
        // writing.
        if(this.getMbo() == null)
        	return;
    	
        // Only the first record of the current row's PLUSPSERVADDR set is updated; with no such
        // record nothing is written.
        paa_mbo = this.getMbo().getMboSet("PLUSPSERVADDR").getMbo(0);
        
        // Copy address values from this mbo to the plusp service address
       	if(paa_mbo != null) {
       		loc_mbo = this.getMbo();
       		if(loc_mbo != null) {
       			// assignAll true copies every address field through copyAllAddressFields; false
       			// copies only the structured street parts and streetAddress through copyAddress.
       			if (assignAll)
       				copyAllAddressFields(loc_mbo, paa_mbo);
       			else
       				copyAddress(loc_mbo, paa_mbo);
            }
       	}
    }

    
    private void copyAddress(MboRemote source, MboRemote dest) throws RemoteException, MXException {
		// No field validation or field action runs on the destination for these values, so its
		// dependent fields are not recalculated from them.
		final long mode = (NOACCESSCHECK | NOVALIDATION | NOACTION);
		
		dest.setValue("staddrnumber", source.getString("staddrnumber"), mode);
		dest.setValue("staddrdirprfx", source.getString("staddrdirprfx"), mode);
		dest.setValue("staddrstreet", source.getString("staddrstreet"), mode);
		dest.setValue("staddrsttype", source.getString("staddrsttype"), mode);
		dest.setValue("staddrdirsfx", source.getString("staddrdirsfx"), mode);
		dest.setValue("staddrunitnum", source.getString("staddrunitnum"), mode);
		
		dest.setValue("streetAddress", source.getString("streetAddress"), mode);

    }
    // copy all address values from source to dest
    public void copyAllAddressFields(MboRemote source, MboRemote dest) throws RemoteException, MXException {
		final long mode = (NOACCESSCHECK | NOVALIDATION | NOACTION);
		
		dest.setValue("streetAddress", source.getString("streetAddress"), mode);
		dest.setValue("addressLine2", source.getString("addressLine2"), mode);
		dest.setValue("addressLine3", source.getString("addressLine3"), mode);
		dest.setValue("city", source.getString("city"), mode);
		dest.setValue("regionDistrict", source.getString("regionDistrict"), mode);
		dest.setValue("county", source.getString("county"), mode);
		dest.setValue("stateProvince", source.getString("stateProvince"), mode);
		dest.setValue("postalCode", source.getString("postalCode"), mode);
		dest.setValue("country", source.getString("country"), mode);
		dest.setValue("geoCode", source.getString("geoCode"), mode);
		dest.setValue("timeZone", source.getString("timeZone"), mode);
		// Latitude and longitude are copied as numbers, and a null source is written as null
		// instead of being read as a number.
		if(source.isNull("latitude"))
			dest.setValueNull("latitude", mode);
		else
			dest.setValue("latitude", source.getDouble("latitude"), mode);
		if(source.isNull("longitude"))
			dest.setValueNull("longitude", mode);
		else
			dest.setValue("longitude", source.getDouble("longitude"), mode);
		dest.setValue("referencePoint", source.getString("referencePoint"), mode);
		dest.setValue("directions", source.getString("directions"), mode);
		dest.setValue("directions_longdescription", source.getString("directions_longdescription"), mode);
		
		dest.setValue("staddrnumber", source.getString("staddrnumber"), mode);
		dest.setValue("staddrdirprfx", source.getString("staddrdirprfx"), mode);
		dest.setValue("staddrstreet", source.getString("staddrstreet"), mode);
		dest.setValue("staddrsttype", source.getString("staddrsttype"), mode);
		dest.setValue("staddrdirsfx", source.getString("staddrdirsfx"), mode);
		dest.setValue("staddrunitnum", source.getString("staddrunitnum"), mode);

    }

    // Create data in service address
    // copy code and descriptions to the service address and save it
    public void createNewServiceAddress(MboRemote sAddress, MboRemote sAddrToAdd) throws MXException, RemoteException {
        // Only the code and the two descriptions are copied; the address fields of sAddrToAdd are
        // left as they are.
        long mode = ((NOVALIDATION ) | (NOACCESSCHECK) | (NOACTION));

		sAddrToAdd.setValue("addresscode", sAddress.getString("addresscode"), mode);			
		sAddrToAdd.setValue("description", sAddress.getString("description"), mode);
		sAddrToAdd.setValue("description_longdescription", sAddress.getString("description_longdescription"), mode);
		
		// Saves the whole set holding sAddrToAdd, so any other pending changes in that set are
		// saved with it.
		sAddrToAdd.getThisMboSet().save();
    }

    // Setup PlusP Service Address for the current location based on the ancestors' setup
    public MboRemote setupServiceAddress() throws MXException, RemoteException {
    	
    	// Make sure there is an owner
    	Location owner = (Location)this.getOwner();
    	// Returns null and leaves the set untouched when there is no owner, the owner is not a
    	// LOCATIONS record, or it is a zombie.
    	if(	owner == null || !owner.isBasedOn("LOCATIONS") || owner.isZombie())
    		return null;
    	
    	final long mode = ((NOVALIDATION ) | (NOACCESSCHECK) | (NOACTION));
    	
        MboRemote	sAddress;				// location holding the service address
        String		saCode;
        String		saCodeLoc;
        MboRemote	paa_mbo_old;			// ancestor plusp service address
        MboSetRemote mset = this;
        
        // clear out any existing service address data
        while(this.getMbo(0) != null)
        	remove(0);
                 
        // Get value from ancestor
        sAddress = getServiceAddressCodeFromAncestor(owner);
        		
        // If there is a matching ancestor address, then we need to copy plusp address data
        if(sAddress != null) {
        	
            // sAddress is either the owner itself or the location whose service address it
            // inherits; a blank ServiceAddressCode on it means no address was found, and the blank
            // row added below is used.
            saCode = sAddress.getString("ServiceAddressCode");
            saCodeLoc = sAddress.getString("location");
        	
            if(saCode != null && saCode.trim().length() != 0) {
	        	
	            // Only the first PLUSPSERVADDR record of the address-holding location is copied;
	            // if it has none, the set ends with one blank row.
	            paa_mbo_old = sAddress.getMboSet("PLUSPSERVADDR").getMbo(0);
	           	if(paa_mbo_old != null) {
	           		
	           		PlusPSrvAdd paa_mbo_new;		// plusp service address for this location
	    	        String ancestorsAddress = "";
	    	        String addressFromLoc = "";
	    	        // Reference to the address copied 
	           		if(!owner.equals(sAddress)) {
	    	        	// When the address comes from another location, the new row records that
	    	        	// location's code and name; when the owner holds the address itself, both
	    	        	// stay empty. Example: the lookup returns location L1 with code A, so
	    	        	// ancestorsAddress is A and addressFromLoc is L1.
	    	        	ancestorsAddress = saCode;
	    	        	addressFromLoc = saCodeLoc;
	    	        }

	    	        // The cast holds because getMboInstance builds each row as PlusPSrvAdd.
	    	        paa_mbo_new = (PlusPSrvAdd) mset.add();
	           		if(paa_mbo_new != null) {
	           		
	    	        	paa_mbo_new.setValue("addresscode", paa_mbo_old.getString("addresscode"), mode);
	    	        	paa_mbo_new.setValue("streetaddress", paa_mbo_old.getString("streetaddress"), mode);
	    	        	paa_mbo_new.setValue("addressline2", paa_mbo_old.getString("addressline2"), mode);
	    	        	paa_mbo_new.setValue("addressline3", paa_mbo_old.getString("addressline3"), mode);
	    	        	paa_mbo_new.setValue("city", paa_mbo_old.getString("city"), mode);
	    	        	paa_mbo_new.setValue("regiondistrict", paa_mbo_old.getString("regiondistrict"), mode);
	    	        	paa_mbo_new.setValue("county", paa_mbo_old.getString("county"), mode);
	    	        	paa_mbo_new.setValue("stateprovince", paa_mbo_old.getString("stateprovince"), mode);
	    	        	paa_mbo_new.setValue("postalcode", paa_mbo_old.getString("postalcode"), mode);
	    	        	paa_mbo_new.setValue("country", paa_mbo_old.getString("country"), mode);
	    	        	paa_mbo_new.setValue("geocode", paa_mbo_old.getString("geocode"), mode);
	    	        	paa_mbo_new.setValue("timezone", paa_mbo_old.getString("timezone"), mode);
	    	        	if(paa_mbo_old.isNull("latitude"))
	    	        		paa_mbo_new.setValueNull("latitude", mode);
	    	        	else
	    	        		paa_mbo_new.setValue("latitude", paa_mbo_old.getString("latitude"), mode);
	    	        	if(paa_mbo_old.isNull("longitude"))
	    	        		paa_mbo_new.setValueNull("longitude", mode);
	    	        	else
	    	        		paa_mbo_new.setValue("longitude", paa_mbo_old.getString("longitude"), mode);
	    	        	paa_mbo_new.setValue("referencePoint", paa_mbo_old.getString("referencePoint"), mode);
	    	        	paa_mbo_new.setValue("directions", paa_mbo_old.getString("directions"), mode);
	    	        	paa_mbo_new.setValue("directions_longdescription", paa_mbo_old.getString("directions_longdescription"), mode);
	    	        	paa_mbo_new.setValue("addressFromLoc", addressFromLoc, mode);
	    	        	paa_mbo_new.setValue("ancestorsAddress", ancestorsAddress, mode);
	    	        	
			    	    paa_mbo_new.setValue("orgid", paa_mbo_old.getString("orgid"), mode);
			    	    paa_mbo_new.setValue("description", paa_mbo_old.getString("description"), mode);
			    	    paa_mbo_new.setValue("description_longdescription", paa_mbo_old.getString("description_longdescription"), mode);

			    	    paa_mbo_new.setValue("staddrnumber", paa_mbo_old.getString("staddrnumber"), mode);
			    	    paa_mbo_new.setValue("staddrdirprfx", paa_mbo_old.getString("staddrdirprfx"), mode);
			    	    paa_mbo_new.setValue("staddrstreet", paa_mbo_old.getString("staddrstreet"), mode);
			    	    paa_mbo_new.setValue("staddrsttype", paa_mbo_old.getString("staddrsttype"), mode);
			    	    paa_mbo_new.setValue("staddrdirsfx", paa_mbo_old.getString("staddrdirsfx"), mode);
	    	            paa_mbo_new.setValue("staddrunitnum", paa_mbo_old.getString("staddrunitnum"), mode);
	           		}

	           	}
            }
        }

    	// After a successful setup the set has at least one row, blank when nothing was copied, so
    	// the returned getMbo(0) is not null.
    	if(getMbo(0) == null)
    		add();

       	return getMbo(0);

    }

    // Find the location holding the service address: the given location itself,
    // or the ancestor whose service address applies to it
    public MboRemote getServiceAddressCodeFromAncestor(Location proposedLoc) throws RemoteException, MXException {
		// A location with a non-blank ServiceAddressCode holds its own address and is returned as
		// is; a null location returns null.
		Location loc = proposedLoc;
        if (loc != null) {
            String proposedCode = loc.getString("ServiceAddressCode");
	        // With a blank code, the owner of the service address found up the hierarchy is
	        // returned. If the search finds nothing, the original location is returned, and its
	        // blank code makes setupServiceAddress leave a blank row.
	        if(proposedCode == null || proposedCode.trim().length() == 0) {
				// go up the hierarchy to the service address and return its owning location
				MboRemote sAddress = ((PlusPLocationRemote) proposedLoc).findLocationServiceAddress(proposedLoc,
						((PlusPLocationRemote) proposedLoc).getAddressSystemForLocation());
	        	if(sAddress != null)
	        		return sAddress.getOwner();
	        }
        }
		return loc;
    }

}
