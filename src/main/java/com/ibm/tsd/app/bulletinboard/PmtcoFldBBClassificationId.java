/*
 * Field class that ties a bulletin board's classificationid to a classstructureid. Both are
 * limited to classifications whose classusewith rows name an object listed in the
 * PMTCOBBCLASSOBJECT synonym domain. The criteria string is shared by validate(), which applies it
 * to the lookup list, and by setValueFromLookup() and getClassStructureId(), which add it to their
 * own queries. initValue() fills classificationid from the stored classstructureid when an
 * existing record is loaded, and action() goes the other way, deriving classstructureid from an
 * edited classificationid.
 */
package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * Field ClassificationId of bulletin board fetch classstructure matching by
 * classificationid through CLASSSTRUCTURE relationship
 * 
 */
public class PmtcoFldBBClassificationId extends MAXTableDomain {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class clas = PmtcoFldBBClassificationId.class;
	/**
	 * This is a correlated subquery on classstructure.classstructureid, so it only works inside a
	 * query against the CLASSSTRUCTURE table.
	 */
	protected String criteria = " exists (select 1 from classusewith where classusewith.objectname in (select maxvalue from synonymdomain where domainid='PMTCOBBCLASSOBJECT') and classusewith.classstructureid=classstructure.classstructureid)";

	/**
	 * constructor, set relationship
	 * 
	 * @param mbv
	 *            MboValue
	 * 
	 * 
	 * @exception MXException
	 *                standard maximo exception
	 * @exception RemoteException
	 *                standard remote exception
	 */
	public PmtcoFldBBClassificationId(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		final String METHOD = "PmtcoFldClassificationId";
		comLogger.debugEntry(clas, METHOD);
		// setup the table relationship for validation
			String thisAttrName = getMboValue().getAttributeName();
			// The relationship binds to the attribute this class is attached to, so it follows
			// whatever field name is in use.
			setRelationship("CLASSSTRUCTURE", "classificationid = :"	+ thisAttrName);
			
			setLookupKeyMapInOrder(new String[] { "classstructureid","classificationid" }, new String[] {  "classstructureid","classificationid" });
			
			// override default error message
			setErrorMessage("assetcatalog", "invalidclassification");
		
		comLogger.debugExit(clas, METHOD);
	}
	
	/**
	 * overidde field validation Because if there are multiple classktructureid
	 * exists for same classification need to do match against classstructure.
	 * 
	 * @param sourceMbo
	 *            source lookup MboRemote
	 * @exception MXException
	 *                standard MAXIMO exception
	 * @exception RemoteException
	 *                RMI exception
	 */
	public void setValueFromLookup(MboRemote sourceMbo)throws MXException, RemoteException {
		final String METHOD = "setValueFromLookup";
		comLogger.debugEntry(clas, METHOD);
		MboRemote mbo = getMboValue().getMbo();
		final String classStructureId = sourceMbo.getString("classstructureid");
		final String classificationId = sourceMbo.getString("classificationid");
		// Both ids are matched, so a row picked from the lookup is accepted only if that exact
		// classstructure still meets the criteria, even when several structures share one
		// classificationid.
		final String where = " classstructureid=:1 and classificationid=:2 and "+criteria;
		final SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), where);
		sqf.setObject(1, "CLASSSTRUCTURE", "classstructureid", classStructureId);
		sqf.setObject(2, "CLASSSTRUCTURE", "classificationid", classificationId);
		comLogger.debugNote(clas, METHOD, "sqf=" + sqf.format());
		// The where clause is passed with the classstructure relation name; only whether the
		// resulting set is empty matters here.
		final MboSet mboSet = (MboSet) getMboSet(sqf.format(), "classstructure");
		if (mboSet != null) {
			if (!mboSet.isEmpty()) {
				getMboValue("classstructureid").setValue(sourceMbo.getString("classstructureid"),11L);
				getMboValue("classificationid").setValue(sourceMbo.getString("classificationid"),11L);
				comLogger.debugExit(clas, METHOD);
				return;
			}
		}
		// Reached when the set is null or empty, that is, when the picked row does not pass the
		// criteria.
		throw new MXApplicationException("assetcatalog", "invalidclassification");
	}

	/**
	 * restricts the lookup list to classifications usable for bulletin
	 * boards before the field validation.
	 * 
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		comLogger.debugEntry(clas, METHOD);
			setListCriteria(criteria);
			getMboSet().setTableDomainLookup(true);
		super.validate();
		comLogger.debugExit(clas, METHOD);
	}

	/**
	 * initValue, for an existing bulletin board with a classstructureid,
	 * fills classificationid from the first related classstructure
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		final String METHOD = "initValue";
		comLogger.debugEntry(clas, METHOD);
		final MboRemote bbRemote = getMboValue().getMbo();
		// New records and records without a classstructureid are left unchanged.
		if (!bbRemote.isNew() && !bbRemote.isNull("classstructureid")) {
			MboSetRemote classstructureSet = bbRemote.getMboSet("classstructure");
			MboRemote classstructureMbo = classstructureSet.getMbo(0);
			comLogger.debugNote(clas, "initValue", "classificationid="+classstructureMbo.getString("classificationid"));
			bbRemote.setValue("classificationid", classstructureMbo.getString("classificationid"),11L);
		}
		comLogger.debugExit(clas, METHOD);
	}

	/**
	 * keeps classstructureid in step with the changed classificationid
	 */
	public void action() throws MXException, RemoteException {
		// Runs only for a real change; clearing classificationid also clears classstructureid.
		if (getMboValue().isModified()) {
			MboRemote srvNoticeRemote = getMboValue().getMbo();
			if (getMboValue().isNull()) {
				srvNoticeRemote.setValueNull("classstructureid", 11L);
			} else {
				String classStructureId = getClassStructureId(srvNoticeRemote);
				srvNoticeRemote.setValue("classstructureid", classStructureId,11L);
			}
		}
	}
	
	
	/**
	 * Looks up classstructures by classificationid plus the criteria and returns the
	 * classstructureid of the first row. If two structures share classificationid X, only the
	 * first one fetched is used. It throws invalidclassification when none match.
	 */
	public String getClassStructureId(MboRemote srvNoticeRemote)throws RemoteException, MXException {
		final String METHOD = "getClassStructureId";
		comLogger.debugEntry(clas, METHOD);
		String classStructureId = null;
			final String classificationId = srvNoticeRemote.getString("classificationid");
			final String where = " classificationid=:1 and "+criteria;
			final SqlFormat sqf = new SqlFormat(srvNoticeRemote.getUserInfo(), where);
			sqf.setObject(1, "CLASSSTRUCTURE", "classificationid", classificationId);
			comLogger.debugNote(clas, METHOD, "sqf=" + sqf.format());
			MboSet classstructureSet = (MboSet) getMboSet(sqf.format(), "classstructure");
				if (classstructureSet != null) {
					if (!classstructureSet.isEmpty()) {
						MboRemote classstructureMbo = classstructureSet.getMbo(0);
						if (classstructureMbo != null)
							classStructureId = classstructureMbo.getString("classstructureid");
						comLogger.debugExit(clas, METHOD);
						return classStructureId;
					}
				}
			throw new MXApplicationException("assetcatalog", "invalidclassification");
	}
}
