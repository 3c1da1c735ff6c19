package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Location field Validation class
 */
public class PmtcoFldBBLocation extends MAXTableDomain {
    /**
     * Location field of a bulletin board, checked against LOCATIONS and limited to locations that
     * are not decommissioned.
     */
    static final String COPYRIGHT =
        "IBM Confidential OCO Source Material\n"+
        "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"+
        "The source code for this program is not published or otherwise divested\n"+
        "of its trade secrets, irrespective of what has been deposited with the\n"+
        "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class<PmtcoFldBBLocation> clas = PmtcoFldBBLocation.class;
	protected String criteria = null;
    /**
     * Constructor for a Table domain field validation
     * 
     * @param mbv
     *            handle to MboValue object on which field validation is done
     * @exception MXException
     *                standard MAXIMO exception
     * @exception RemoteException
     *                RMI exception
     */
    public PmtcoFldBBLocation(final MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        // setup the table relationship for validation
        setRelationship("LOCATIONS", "location=:location");
		// add list criteria
		final Mbo mbo=getMboValue().getMbo();
		// A zombie record gets no criteria, so criteria stays null for later validation.
		if(!mbo.isZombie())
		{
			final String status=getTranslator().toExternalList("LOCASSETSTATUS","DECOMMISSIONED");
			criteria="status not in (" +status+ ")";
			setListCriteria(criteria);
		}
        // The lookup copies the location's siteid into locsiteid along with the location.
        setLookupKeyMapInOrder ( new String[] { "locsiteid", "location" }, 
        		new String [] { "siteid", "location" } );
        // override default error message
        setErrorMessage("locations", "NotValidLoc");
    }

    /**
     * intercepts selection from lookup want to make sure location is not
     * decommissioned
     * 
     * @param sourceMbo
     *            source lookup MboRemote
     * @exception MXException
     *                standard MAXIMO exception
     * @exception RemoteException
     *                RMI exception
     */
    public void setValueFromLookup(final MboRemote sourceMbo) throws MXException, RemoteException {
		final String METHOD = "setValueFromLookup";
		comLogger.debugEntry(clas, METHOD);
		// The status is mapped to its internal value so that a synonym of DECOMMISSIONED is also
		// refused.
		if (getTranslator().toInternalString("LOCASSETSTATUS",sourceMbo.getString("status"),sourceMbo).equals("DECOMMISSIONED"))
        {
			final Object params[] =
			{
			getMboValue().getColumnTitle(), sourceMbo.getString("location")
			};
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("MAXATTRIBUTE", "title", (String)params[0], sourceMbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(sourceMbo.getName(), "location", (String)params[1], sourceMbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("locations", "NotValidLoc", params);
        }
        super.setValueFromLookup(sourceMbo);
        comLogger.debugExit(clas, METHOD);
    }

    /**
     * calls super method validate after handling list criteria
     */
    public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		comLogger.debugEntry(clas, METHOD);
		// have the list box only show locs of status NOT DECOMMISSIONED
		setListCriteria(criteria);
		// The list is set to table domain lookup mode before the base validation runs.
		getMboSet().setTableDomainLookup(true);
		// continue with field validation
        super.validate();
        comLogger.debugExit(clas, METHOD);
    }

    /**
     * clear the locsiteid when the location is null.
     */
    public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		comLogger.debugEntry(clas, METHOD);
		final MboRemote bbTicket = getMboValue().getMbo();
		if (getMboValue().isNull())
		{
			// When the location is cleared, locsiteid is cleared too so the site does not stay
			// behind without a location.
			bbTicket.setValueNull("locsiteid",MboConstants.NOACCESSCHECK);
        }
        comLogger.debugExit(clas, METHOD);
    }
}
