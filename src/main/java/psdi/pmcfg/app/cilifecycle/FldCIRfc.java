package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

public class FldCIRfc extends MAXTableDomain {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
    private static final Class CLASS = FldCIRfc.class;

    public FldCIRfc(MboValue mbv) {
	super(mbv);
	// The lookup value in rfc is matched against WOCHANGE.wonum.
	setRelationship("WOCHANGE", "wonum = :rfc");
	setLookupKeyMapInOrder(new String[] { "rfc" }, new String[] { "wonum" });
    }

    /**
     * The criteria are set only for this one lookup and are cleared afterwards, so later lists are
     * not filtered.
     */
    public MboSetRemote getList() throws MXException, RemoteException {

	final String METHOD_NAME = "getList";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, "");

	// Set the search criteria before get the list.
	setListCriteria();
	
	// Get the list
	MboSetRemote mbos = super.getList();

	// Reset the search critera
	setListCriteria(null);

	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
	return mbos;
    }

    private void setListCriteria() throws MXException, RemoteException {

	final String METHOD_NAME = "setListCriteria";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, "");

	MboRemote mboOwner = this.getMboValue().getMbo(); // should be "CI"
	// If the field's mbo is not a CI, try its owner.
	if (!(mboOwner instanceof CIRemote)) {
	    // If neither the mbo nor its owner is a CI, no criteria are set and the list is not
	    // filtered.
	    mboOwner = mboOwner.getOwner();
	}

	if (mboOwner instanceof CIRemote) {
	    String currentCINUM = mboOwner.getString("cinum");
	    // Escape quotes so the value stays a literal in the where clause
	    String escapedCINUM = currentCINUM == null ? null : currentCINUM.replace("'", "''");
	    // Lists only changes with an open status that reference this CI through multiassetlocci.
	    String whereClause = "status in (select value from synonymdomain where domainid = 'WOSTATUS' "
		    + "and maxvalue in ('INPRG', 'APPR', 'WMATL', 'WSCH')) "
		    + "and exists (select * from multiassetlocci where cinum = '" + escapedCINUM
		    + "' and recordkey = wonum and recordclass = woclass)";
	    setListCriteria(whereClause); // Set the search critera
	}

	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
    }
}
