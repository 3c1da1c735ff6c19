/*
 * Field class for a location's service address code that limits lookup and validation to service
 * addresses in the record's own organization. After the inherited action runs, it asks the owning
 * record's SERVICEADDRESS set to build a service address from that record. The constructor sets up
 * the relationship, the list filter and the lookup key mapping, and action hands the owner to
 * addNewSA.
 */
package psdi.plusp.app.location;

import com.ibm.tivoli.maximo.srvad.app.ServiceAddressSetRemote;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import java.rmi.RemoteException;

import psdi.app.location.FldLocationServiceAddressCode;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Overrides the service address domain selection, limiting
 * service addresses to the organization
 */
public class PlusPFldLocationServiceAddressCode extends FldLocationServiceAddressCode
{
	public PlusPFldLocationServiceAddressCode(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
    	// Clears the inherited list criteria so only the orgid condition added below filters the
    	// lookup list.
    	setListCriteria(null);
     	setRelationship("SERVICEADDRESS", "orgid = :orgid AND addresscode=:serviceaddresscode");
     	addConditionalListWhere("orgid", "1", "orgid = :orgid");
    	// Picking a lookup row copies its orgid into orgid and its addresscode into
    	// serviceaddresscode, in that order.
    	setLookupKeyMapInOrder(new String[] { "orgid", "serviceaddresscode" }, new String[] { "orgid", "addresscode" });
	}

	// overridden to enter a PlusP service address on demand
	public void action() throws MXException, RemoteException
	{
		super.action();
		
        MboValue mbv = this.getMboValue();
        if (mbv != null)
        {
            // The owning record must be an AddressableMbo; any other owner type makes this cast
            // throw.
            AddressableMbo owner = (AddressableMbo) mbv.getMbo();
            addNewSA(owner);
        }
		
	}

	public void addNewSA(AddressableMbo owner) throws MXException, RemoteException
	{
		// create the service address from the addressable owner
    	ServiceAddressSetRemote serviceAddressSet = (ServiceAddressSetRemote) owner.getMboSet("SERVICEADDRESS");
    	try
    	{
    		// The owner is both the record whose relationship supplies the set and the source the
    		// new service address is built from.
    		serviceAddressSet.createSAfromAddressableMbo(owner);
    	}
    	catch (MXApplicationException mxae)
		{
    		throw mxae;
		}

	}

}
