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
 * Asset number field validation class
 */
public class PmtcoFldBBAssetNum extends MAXTableDomain {
	/**
	 * Asset field of a bulletin board, checked against ASSET and limited to assets that are not
	 * decommissioned.
	 */
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class<PmtcoFldBBAssetNum> clas = PmtcoFldBBAssetNum.class;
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
	public PmtcoFldBBAssetNum(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// setup the table relationship for validation
		setRelationship("ASSET", "assetnum = :assetnum");
		// add list criteria
		final Mbo mbo = getMboValue().getMbo();
		// A zombie record gets no criteria, so criteria stays null and validate() passes null to
		// setListCriteria.
		if (!mbo.isZombie()) {
			// The external values of DECOMMISSIONED are used because the status column stores
			// external values, which may be several synonyms.
			final String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
			criteria = "status not in (" + status + ")";
			setListCriteria(criteria);
		}
		// The lookup copies the asset's siteid into assetsiteid along with assetnum.
		setLookupKeyMapInOrder(new String[] { "assetsiteid", "assetnum" }, new String[] { "siteid", "assetnum" });
		// override default error message
		setErrorMessage("asset", "NotValidAsset");
	}

	/**
	 * calls super method validate after handling list criteria
	 */
	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		comLogger.debugEntry(clas, METHOD);
		// have the list box only show assets of status NOT DECOMMISSIONED
		setListCriteria(criteria);
		getMboSet().setTableDomainLookup(true);
		// continue with field validation
		super.validate();
		comLogger.debugExit(clas, METHOD);
	}

	/**
	 * intercepts selection from lookup want to make sure asset is not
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
		// The status is mapped to its internal value, so any synonym of DECOMMISSIONED is refused
		// here.
		if (getTranslator().toInternalString("LOCASSETSTATUS", sourceMbo.getString("status"), sourceMbo)
				.equals("DECOMMISSIONED")) {
			final Object[] params = { getMboValue().getColumnTitle(), sourceMbo.getString("assetnum") };
			// With bidi enabled the message arguments are wrapped for the user's language before
			// the error is built.
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("MAXATTRIBUTE", "title", (String) params[0], sourceMbo
						.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(sourceMbo.getName(), "assetnum", (String) params[1], sourceMbo
						.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("asset", "NotValidAsset", params);
		}
		super.setValueFromLookup(sourceMbo);
		comLogger.debugExit(clas, METHOD);
	}

	/**
	 * clear the assetsiteid when the asset number is null.
	 */
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		comLogger.debugEntry(clas, METHOD);
		final MboRemote bbTicket = getMboValue().getMbo();
		// When the asset is cleared, assetsiteid is cleared too so the site does not stay behind
		// without an asset.
		if (getMboValue().isNull()) {
			bbTicket.setValueNull("assetsiteid", MboConstants.NOACCESSCHECK);
		}
		comLogger.debugExit(clas, METHOD);
	}
}
