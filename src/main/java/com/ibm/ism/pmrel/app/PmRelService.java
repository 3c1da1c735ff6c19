package com.ibm.ism.pmrel.app;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRSetRemote;
import com.ibm.ism.pmcom.PmComWOService;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMboRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;

import psdi.app.assetcatalog.AssetAttribute;
import psdi.app.assetcatalog.AssetAttributeSetRemote;
import psdi.app.assetcatalog.ClassAncestor;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelService extends PmComWOService implements PmRelServiceRemote,
		MboConstants {

	/**
	 * Relationship used to read the active status values when validating changes. It holds the
	 * same name as RELEASE_ACTIVE_STATUS_RELATIONSHIP, and verifyChangeIds resolves it on a
	 * WORELEASE zombie rather than on the change itself.
	 */
	private static final String CHANGE_ACTIVE_STATUS_RELATIONSHIP = "PMRELACTIVESTATUS";
	private static final String RELEASE_ACTIVE_STATUS_RELATIONSHIP = "PMRELACTIVESTATUS";

	/**
	 * Class handle passed to every PmRelLogHelper call so that log entries are tagged with this
	 * service.
	 */
	private static final Class<PmRelService> CLASS = PmRelService.class;
	private static final long serialVersionUID = 1L;

	public PmRelService() throws RemoteException {
		super();
	}

	public PmRelService(MXServer mxServer) throws RemoteException, MXException {
		super(mxServer);
	}

	/**
	 * Runs the parent initialisation, then makes sure the ActCI image classification can be used
	 * with ACTCI and the software image classification with CI. If either classification ID cannot
	 * be read from the DSL record, this is logged at info level and the seeding stops. Any other
	 * failure is wrapped as ServiceInitFailed and logged as fatal without being rethrown, so the
	 * service still comes up.
	 */
	@Override
	public void init() {
		super.init();

		try {
			MXServer mxserver = MXServer.getMXServer();

			// get the software image classifications
			PmRelDslMboRemote dslmbo = null;
			String swImage = null;
			String ActCIswImage = null;
			
			MboSetRemote dslSet = mxserver.getMboSet("PMRELDSL", mxServer.getSystemUserInfo());
			// The two getters run on the set's zombie Mbo, so no PMRELDSL row has to be selected
			// first.
			dslmbo = (PmRelDslMboRemote) dslSet.getZombie();			
			try {
				swImage = dslmbo.getSWImageClassStructID();			
				ActCIswImage = dslmbo.getSWImageActCIClassStructID();
			} catch (MXException me) {
				this.getServiceLogger().info(me.getLocalizedMessage());
				return;
			}
			
			//classusewith for actci
			MboSetRemote useWithSetACi = mxserver.getMboSet("CLASSUSEWITH", mxServer.getSystemUserInfo());
			// One template serves both lookups: it is bound here for the ActCI classification with
			// ACTCI, then rebound below for the CI pair, and each format() call uses the values
			// bound at that moment.
			SqlFormat sqlformatusewith = new SqlFormat("CLASSSTRUCTUREID=:1 and OBJECTNAME=:2");
			// Finds the synonym row whose internal value is the object name, so its description
			// can be copied onto a newly added CLASSUSEWITH row.
			SqlFormat sqlformatSDom = new SqlFormat("DOMAINID=:1 and MAXVALUE=:2");
			sqlformatusewith.setObject(1, "CLASSUSEWITH", "CLASSSTRUCTUREID", ActCIswImage);
			sqlformatusewith.setObject(2, "CLASSUSEWITH", "OBJECTNAME", "ACTCI");
			useWithSetACi.setWhere(sqlformatusewith.format());	
			
			// A row is inserted only when the lookup is empty, so repeated init runs add no
			// duplicate row for the same classification and object name.
			if (useWithSetACi.isEmpty()) {
			
				MboSetRemote SDomSet = mxserver.getMboSet("SYNONYMDOMAIN", mxServer.getSystemUserInfo());
				sqlformatSDom.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "CLASSUSEWITH");
				sqlformatSDom.setObject(2, "SYNONYMDOMAIN", "MAXVALUE", "ACTCI");
				SDomSet.setWhere(sqlformatSDom.format());	
				MboRemote mboSDom = SDomSet.getMbo(0);
				
				MboRemote mboUseWithACi = useWithSetACi.add();
				// objectValue receives the external value mapped to internal ACTCI in the
				// CLASSUSEWITH domain, while objectName keeps the internal value.
				String actCIObjectValue = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("CLASSUSEWITH", "ACTCI", mboUseWithACi);
				mboUseWithACi.setValue("objectValue", actCIObjectValue, 11L);
				mboUseWithACi.setValue("objectName", "ACTCI", 11L);
				mboUseWithACi.setValue("description", mboSDom.getString("DESCRIPTION"), 11L);
				mboUseWithACi.setValue("classstructureid", ActCIswImage, 11L);
				mboUseWithACi.setValue("toplevel", 0, 11L);			
			}		
			//classusewith for ci
			MboSetRemote useWithSetCi = mxserver.getMboSet("CLASSUSEWITH", mxServer.getSystemUserInfo());
			sqlformatusewith.setObject(1, "CLASSUSEWITH", "CLASSSTRUCTUREID", swImage);
			sqlformatusewith.setObject(2, "CLASSUSEWITH", "OBJECTNAME", "CI");
			useWithSetCi.setWhere(sqlformatusewith.format());	
			
			// Same insert-if-missing check as above, this time for the software image
			// classification with CI.
			if (useWithSetCi.isEmpty()) {
			
				MboSetRemote SDomSet = mxserver.getMboSet("SYNONYMDOMAIN", mxServer.getSystemUserInfo());
				sqlformatSDom.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "CLASSUSEWITH");
				sqlformatSDom.setObject(2, "SYNONYMDOMAIN", "MAXVALUE", "CI");
				SDomSet.setWhere(sqlformatSDom.format());	
				MboRemote mboSDom = SDomSet.getMbo(0);
				
				MboRemote mboUseWithCi = useWithSetCi.add();
				String CIObjectValue = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("CLASSUSEWITH", "CI", mboUseWithCi);
				mboUseWithCi.setValue("objectValue", CIObjectValue, 11L);
				mboUseWithCi.setValue("objectName", "CI", 11L);
				mboUseWithCi.setValue("description", mboSDom.getString("DESCRIPTION"), 11L);
				mboUseWithCi.setValue("classstructureid", swImage, 11L);
				mboUseWithCi.setValue("toplevel", 0, 11L);			
			}			
			
			// Both sets are saved only after both checks have run; a set with no added row has
			// nothing new to write.
			useWithSetACi.save();
			useWithSetCi.save();

		} catch (Throwable t) {
			MXException mxe = new MXApplicationException("system",
					"ServiceInitFailed", t);

			this.getServiceLogger().fatal(mxe);
		}
	}

	/**
	 * Runs verifyChangeIds, then rejects the list with chginrelease if any change is already
	 * linked to a release through PMCHGRELATEDREL, or, when it is not, has any row through
	 * PMCHGRELREQS. The first failing change stops the check. On success, the verified change Mbos
	 * are returned in the order of the IDs.
	 */
	private ArrayList verifyChangeIdsNotInRelease(List changeIDs, String siteid)
			throws MXException, RemoteException {
		String methodName = "verifyChangeIdsNotInRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		ArrayList changeList = verifyChangeIds(changeIDs, siteid);

		PmRelLogHelper
				.debugNote(CLASS, methodName,
						"verified that the changeIds exist, now checking if they are assigned...");

		PmRelLogHelper.debugNote(CLASS, methodName, "got the RR set");

		// for every change object, determine if it is assigned to a release
		for (int i = 0; i < changeList.size(); i++) {
			MboRemote change = (MboRemote) changeList.get(i);
			MboSetRemote rrMboSet = change.getMboSet("PMCHGRELATEDREL");

			PmRelLogHelper.debugNote(CLASS, methodName, "processing change "
					+ i);

			//assigned change
			if (rrMboSet != null && rrMboSet.count() != 0) {
				MboRemote rel = rrMboSet.getMbo(0);
				
				//invalid change
				if (rel != null) {
					String[] parms = new String[1];
					parms[0] = change.getString("WONUM");
					// With bidirectional text enabled, the work order number is wrapped for the
					// user's language before it goes into the message parameters.
					if (BidiUtils.isBidiEnabled()) {
						parms[0] = BidiUtils.buildAndPush(change.getName(),
								"WONUM", parms[0], change.getUserInfo()
										.getLangCode());
					}
					throw new MXApplicationException("pmrelrel",
							"chginrelease", parms);
				}
			}
			else {
				// An unassigned change is also rejected, with the same chginrelease message, when
				// PMCHGRELREQS returns any row.
				MboSetRemote pmcomSet = change.getMboSet("PMCHGRELREQS");
				if (pmcomSet!= null && pmcomSet.count() != 0) {
					MboRemote pmcomSR = pmcomSet.getMbo(0);					
					String[] parms = new String[1];
					parms[0] = change.getString("WONUM");
					if (BidiUtils.isBidiEnabled()) {
						parms[0] = BidiUtils.buildAndPush(pmcomSR.getName(),
								"WONUM", parms[0], pmcomSR.getUserInfo()
										.getLangCode());
					}
					throw new MXApplicationException("pmrelrel",
							"chginrelease", parms);
				}			
				
				PmRelLogHelper.debugNote(CLASS, methodName, "change "
						+ change.getString("wonum") + " passes validation.");		
			}
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return changeList;
	}

	/**
	 * Resolves each ID to the WOCHANGE record with that WONUM at the given site and checks that
	 * its status is active. Returns the Mbos in the order of the IDs. A null or empty list, or any
	 * null ID, gives chgnotspecified; an unknown ID or an inactive status gives chgnotvalid. A
	 * repeated ID is looked up again and appears twice in the result.
	 */
	private ArrayList verifyChangeIds(List changeIDs, String siteid)
			throws MXException, RemoteException {
		String methodName = "verifyChangeIds()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

		String tableName = "WOCHANGE";

		// confirm the changeIds are supplied
		if (changeIDs == null || changeIDs.size() == 0) {
			throw new MXApplicationException("pmrelrel", "chgnotspecified");
		}

		ArrayList list = new ArrayList();
		ArrayList changeActiveStatusList = null;
		for (int i = 0; i < changeIDs.size(); i++) {
			String changeId = (String) changeIDs.get(i);
			if (changeId == null) {
				throw new MXApplicationException("pmrelrel", "chgnotspecified");
			}

			// SqlFormat binds the ID and site with the WOCHANGE column types instead of splicing
			// them into the SQL text.
			SqlFormat sqf1 = new SqlFormat(userinfo, "wonum=:1 and siteid=:2");
			sqf1.setObject(1, "WOCHANGE", "WONUM", changeId);
			sqf1.setObject(2, "WOCHANGE", "SITEID", siteid);
			String changeWhereClause = sqf1.format();

			PmRelLogHelper.debugNote(CLASS, methodName,
					"looking up change with wonum " + changeId + " and siteid "
							+ siteid);
			// Each ID gets its own new set from getMboSetForWhereClause, so the Mbos kept in the
			// list do not share a set with later lookups.
			MboSetRemote changeMboSet = getMboSetForWhereClause(tableName,
					changeWhereClause);

			MboRemote changeMbo = changeMboSet.getMbo(0);

			if (changeMbo == null) {
      	String[] params = new String[1];
      	params[0] = changeId;
        if (BidiUtils.isBidiEnabled()) {
          params[0] = BidiUtils.buildAndPush(changeMboSet.getMboSetInfo(), "changeid", params[0], userinfo.getLangCode());
        }    
				throw new MXApplicationException("pmrelrel", "chgnotvalid", params);
			}
			PmRelLogHelper.debugNote(CLASS, methodName,
					"verifying status of change " + changeMbo.getString("WONUM"));
			String changeStatus = changeMbo.getString("status");
			PmRelLogHelper.debugNote(CLASS, methodName, "status = "
					+ changeStatus);

			// get the active states once, from the release zombie
			if (changeActiveStatusList == null) {
			    MboSetRemote releaseSet = getAllMbosForTable("WORELEASE");
	        MboRemote releaseZombie = releaseSet.getZombie();
	        changeActiveStatusList = getActiveStatesForMbo(releaseZombie,
	            PmRelService.CHANGE_ACTIVE_STATUS_RELATIONSHIP);
			}

			// verify the status
			changeStatus = mxserver.getMaximoDD().getTranslator()
					.toInternalString("WOSTATUS", changeStatus, changeMbo);
			// The comparison uses the internal WOSTATUS value computed just above, not the stored
			// status text. An empty active list makes every change fail here.
			if (!isStatusActive(changeActiveStatusList, changeStatus)) {
				String[] params = new String[1];
				params[0] = changeMbo.getString("WONUM");
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(changeMbo.getName(),
							"WONUM", params[0], changeMbo.getUserInfo()
									.getLangCode());
				}
				throw new MXApplicationException("pmrelrel", "chgnotvalid", params);
			}

			list.add(changeMbo);
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return list;
	}

	/**
	 * Validates the release (site, existence, active status) before any change is checked, then
	 * creates one request per change that names that release.
	 */
	@WebMethod
	public void publishChangesToSelectedRelease(List<String> changeIDs, String releaseId, String siteid)
			throws MXException, RemoteException {
		String methodName = "publishChangesToSelectedRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		// throw MXException: invalid release
		// throw MXException: invalid change objects
		// throw MXException: change objects are already assigned
		MboRemote release = verifyAndObtainReleaseId(releaseId, siteid);
		publishChangeToReleaseHelper(changeIDs, release, siteid);

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Single-ID form of publishChangesToSelectedRelease; it wraps the ID in a one-element list so
	 * the same validation and creation path runs.
	 */
	@WebMethod
	public void publishChangeToSelectedRelease(String changeId, String releaseId, String siteid)
			throws MXException, RemoteException {
		String methodName = "publishChangeToSelectedRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		ArrayList changeIDs = new ArrayList();
		changeIDs.add(changeId);

		// throw MXException: invalid release
		// throw MXException: invalid change
		// throw MXException: change is already assigned
		MboRemote release = verifyAndObtainReleaseId(releaseId, siteid);
		publishChangeToReleaseHelper(changeIDs, release, siteid);

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Returns the WORELEASE Mbo with the given WONUM at the given site when its status is active.
	 * A blank site gives pmunknownerror; a blank, unknown or inactive release gives
	 * suggrelnotvalid with the release ID as its parameter.
	 */
	private MboRemote verifyAndObtainReleaseId(String releaseId, String siteid)
			throws MXException, RemoteException {
		String methodName = "verifyAndObtainReleaseId()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

		MboRemote result = null;
		if (siteid == null || siteid.trim().length() == 0) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}		
		// The blank check trims first, so an ID made only of spaces is rejected just like an empty
		// one.
		if (releaseId == null || releaseId.trim().length() == 0) {
			String[] params = new String[1];
			params[0] = releaseId;
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(params[0], userinfo
						.getLangCode());
			}
			throw new MXApplicationException("pmrelrel", "suggrelnotvalid",
					params);
		}

		PmRelLogHelper.debugNote(CLASS, methodName, "release ID is not null");
	  	SqlFormat sqf1 = new SqlFormat(userinfo, "wonum=:1 and siteid=:2");
	  	sqf1.setObject(1, "WORELEASE", "WONUM", releaseId);
	  	sqf1.setObject(2, "WORELEASE", "SITEID", siteid);
		String whereClause = sqf1.format();

		MboSetRemote set = getMboSetForWhereClause("WORELEASE", whereClause);
		// count() runs against the filtered set; zero rows means no release with that number
		// exists at this site.
		if (set == null || set.count() == 0) {
			String[] params = new String[1];
			params[0] = releaseId;
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(params[0], userinfo
						.getLangCode());
			}
			throw new MXApplicationException("pmrelrel", "suggrelnotvalid",
					params);
		}

		PmRelLogHelper.debugNote(CLASS, methodName, "release exists");
		result = set.getMbo(0);
		if (result == null) {
			String[] params = new String[1];
			params[0] = releaseId;
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(set.getMboSetInfo(),
						"WORELEASE", params[0], userinfo.getLangCode());
			}
			throw new MXApplicationException("pmrelrel", "suggrelnotvalid",
					params);
		}

		// verify the status of the release
		String status = result.getString("status");
		PmRelLogHelper.debugNote(CLASS, methodName, "external release status = "
				+ status);

		// The release status is converted to its internal WOSTATUS value before the active check,
		// the same way change statuses are.
		String statusInternal = mxserver.getMaximoDD().getTranslator()
				.toInternalString("WOSTATUS", status, result);
		PmRelLogHelper.debugNote(CLASS, methodName, "internal release status = "
				+ statusInternal);
		// Unlike verifyChangeIds, the active list here is read from the release record itself,
		// through the same relationship name.
		ArrayList releaseActiveStatusList = getActiveStatesForMbo(result,
				PmRelService.RELEASE_ACTIVE_STATUS_RELATIONSHIP);

		if (isStatusActive(releaseActiveStatusList, statusInternal)) {
			PmRelLogHelper.debugExit(CLASS, methodName, "");
			return result;
		}
		PmRelLogHelper.debugNote(CLASS, methodName, "A change cannot be assigned to release "
				+ releaseId
				+ " because that release is not currently active.");
		String[] params = new String[1];
		params[0] = releaseId;
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush(set.getMboSetInfo(), "WORELEASE",
					params[0], userinfo.getLangCode());
		}
		throw new MXApplicationException("pmrelrel", "suggrelnotvalid", params);
	}

	/**
	 * Returns the datatype of the ASSETATTRIBUTE row whose assetattrid matches the name; getType
	 * later turns that datatype into the ticket-spec value column. Only the first matching row is
	 * read.
	 */
	private String getAttributeType(String attrName) throws MXException,
			RemoteException {
		String methodName = "getAttributeType()";

		AssetAttributeSetRemote assetSet = (AssetAttributeSetRemote) getAllMbosForTable("ASSETATTRIBUTE");
		// reset drops any rows already loaded, so the where clause set next takes effect when
		// moveFirst runs the query.
		assetSet.reset();
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

		String query = "assetattrid = :1";
	  	SqlFormat sqf1 = new SqlFormat(userinfo, query);
		sqf1.setObject(1, "ASSETATTRIBUTE", "ASSETATTRID", attrName);
		String whereClause = sqf1.format();
		assetSet.setWhere(whereClause);
		assetSet.moveFirst();
		MboRemote asset = assetSet.getMbo(0);

		String result = asset.getString("datatype");
		PmRelLogHelper.debugNote(CLASS, methodName, "attrType for " + attrName
				+ "=" + result);
		return result;
	}

	/**
	 * Creates a classified service request with related records for each change.
	 * 
	 * @param changeIDs
	 * @param release the release to assign the changes to, may be null
	 * @param siteid
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void publishChangeToReleaseHelper(List changeIDs, MboRemote release, String siteid)
			throws MXException, RemoteException {
		String methodName = "publishChangeToReleaseHelper()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		// The site is checked again here because the entry points without a release reach this
		// helper without going through verifyAndObtainReleaseId.
		if (siteid == null || siteid.trim().length() == 0) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}
		try {
			// if a release id is supplied, it is assumed to be valid

			// verify that the changeIDs are valid
			// verify that the change objects are not already assigned
			ArrayList changeList = verifyChangeIdsNotInRelease(changeIDs,
					siteid);

			PmRelLogHelper.debugNote(CLASS, methodName,
					"all change IDs verified, creating all SR...");

			// get all of the SRs
			PmComSRSetRemote pmcomsrSet = (PmComSRSetRemote) getAllMbosForTable("PmComSR");

			// Both values stay null for the entry points without a release. createSR then leaves
			// the description unset, and classifyServiceRequest skips the release attribute.
			String releaseId = null;
			String releaseDescription = null;
			if (release != null) {
				releaseDescription = release.getString("DESCRIPTION");
				releaseId = release.getString("WONUM");
			}

			// determine the CLASSIFICATION ATTRIBUTE and VALUES for the changes
			// and release SRs
			MboRemote firstChange = (MboRemote) changeList.get(0);

			// The classification and the change and release attribute IDs are taken from the first
			// change only and applied to every request in this call; the values on later changes
			// are not consulted. A first change always exists, because verifyChangeIds rejects an
			// empty list.
			ClassAncestor classification = (ClassAncestor) firstChange
					.getMboSet("PMCHGADDCLASS").getMbo(0);
			String classstructureid = classification
					.getString("classstructureid");
			PmRelLogHelper.debugNote(CLASS, methodName,
					"using classstructureid=" + classstructureid);

			AssetAttribute chgAttrMbo = (AssetAttribute) firstChange
					.getMboSet("PMCHGADDCHGATTR").getMbo(0);
			String chgAttr = chgAttrMbo.getString("assetattrid");
			PmRelLogHelper.debugNote(CLASS, methodName, "using chgAtt="
					+ chgAttr);

			AssetAttribute relAttrMbo = (AssetAttribute) firstChange
					.getMboSet("PMCHGADDRELATTR").getMbo(0);
			String relAttr = relAttrMbo.getString("assetattrid");
			PmRelLogHelper.debugNote(CLASS, methodName, "using relAttr="
					+ relAttr);

			// Datatypes are looked up once, outside the loop, for the same reason.
			String chgAttrType = getAttributeType(chgAttr);
			String relAttrType = getAttributeType(relAttr);

			// for the number of changes that were supplied
			for (int i = 0; i < changeIDs.size(); i++) {
				// For each change: create the request, fill in its specifications, link it to the
				// change and release, then save the request set. Because each pass ends with a
				// save, a failure on a later change does not roll back requests already saved for
				// earlier ones.
				try {
					MboRemote currentChange = (MboRemote) changeList.get(i);

					String changeId = currentChange.getString("WONUM");

					// create the new Service Request
					MboRemote pmComSR = createSR(pmcomsrSet,
							releaseDescription, currentChange, siteid);

					// CLASSIFY the service request
					classifyServiceRequest(pmComSR, classstructureid, chgAttr,
							chgAttrType, changeId, releaseId, relAttr,
							relAttrType);

					// CREATE THE RELATEDRECORDS, CHANGE 1 and RELEASE (can be
					// empty), ServiceRequest (1)
					createServiceRequestRelatedRecords(pmComSR, currentChange,
							changeId, release, releaseId);

					// save the ticket set
					pmcomsrSet.save();

				} catch (MXException ex) {
					// Logged here, and logged again by the outer handler before the exception
					// propagates.
					PmRelLogHelper.logException(CLASS, methodName, ex);
					throw ex;
				}
			}
		} catch (MXException ex) {
			PmRelLogHelper.logException(CLASS, methodName, ex);
			throw ex;
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Creates a service request MBO
	 * 
	 * @param pmcomsrSet
	 * @param description
	 * @param mbo
	 * @param siteid
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboRemote createSR(MboSetRemote pmcomsrSet, String description,
			MboRemote mbo, String siteid) throws MXException, RemoteException {
		String methodName = "createSR()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		// add() appends a new row to the shared set passed in by the caller; the row is written
		// only when that set is saved.
		PmComSR pmComSR = (PmComSR) pmcomsrSet.add();
		PmRelLogHelper.debugNote(CLASS, methodName, "created the PmComSR object");

		// The SR description will just be the description of the Release
		// (manually booked or assigned)
		if (description != null) {
			PmRelLogHelper.debugNote(CLASS, methodName,
					"setting the description to: " + description);
			pmComSR.setValue("DESCRIPTION", description);
		}
		pmComSR.setValue("siteid", siteid); 
		// QUEUED is the internal SRSTATUS value, and changeStatus receives its external synonym;
		// the change Mbo is passed as the context for the synonym lookup.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("SRSTATUS", "QUEUED", mbo);
		pmComSR.changeStatus(status, null, "");

		// PMCOMTYPE gets the external value mapped to internal RELEASE in the PMPTYPE domain.
		String pmcomtype = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("PMPTYPE", "RELEASE", mbo);
		pmComSR.setValue("PMCOMTYPE", pmcomtype); 
		
		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return pmComSR;
	}

	/**
	 * Sets the classification of the service request and fills in the change
	 * and release attribute values.
	 * 
	 * @param pmComSR
	 * @param classstructureId
	 * @param changeAttrId
	 * @param changeAttrType
	 * @param changeId
	 * @param releaseId
	 * @param releaseAttrId
	 * @param releaseAttrType
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void classifyServiceRequest(MboRemote pmComSR,
			String classstructureId, 
			String changeAttrId, String changeAttrType, String changeId,
			String releaseId, String releaseAttrId, String releaseAttrType)
			throws MXException, RemoteException {

		String methodName = "classifyServiceRequest()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		// setup the ticketspec access modifier
		long accessModifier = 11L;
		int mboIndex = 0;

		// multi-value attribute of the ClassStructure ID and there values
		PmRelLogHelper.debugNote(CLASS, methodName, "classstructureId=" + classstructureId);
		pmComSR.setValue("classstructureid", classstructureId);
		PmRelLogHelper.debugNote(CLASS, methodName, "changeAttrId=" + changeAttrId);
		PmRelLogHelper.debugNote(CLASS, methodName, "releaseAttrId=" + releaseAttrId);
		
		SpecificationMboSetRemote classSpecSet = (SpecificationMboSetRemote) pmComSR
				.getMboSet("TICKETSPECCLASS");
		PmRelLogHelper.debugNote(CLASS, methodName, "size=" + classSpecSet.getSize()
				+ ", count=" +classSpecSet.count() + ".");
		PmRelLogHelper.debugNote(CLASS, methodName, 
				"got the class specs for the classification");

		MboRemote classSpec = null;
		// Walks the specification rows by index until getMbo returns null, so the loop also ends
		// cleanly when the set is empty.
		for (; (classSpec = classSpecSet.getMbo(mboIndex)) != null; mboIndex++) {
			String assetattrid = classSpec.getString("assetattrid");

			PmRelLogHelper.debugNote(CLASS, methodName, mboIndex + ". "
					+ "assetattrid=" + assetattrid);

			// The change attribute is tested first, so if both IDs name the same attribute, only
			// the change number is written.
			if (assetattrid.equals(changeAttrId)) {
				PmRelLogHelper.debugNote(CLASS, methodName, "it is for change, setting it's value");
				
				// and set the value
				PmRelLogHelper.debugNote(CLASS, methodName, "setting "
						+ getType(changeAttrType) + " on " + changeId);
				// getType chooses the value column from the attribute's datatype. For example, a
				// TABLE attribute receives the change WONUM in tablevalue, and an ALN attribute
				// receives it in alnvalue.
				classSpec.setValue(getType(changeAttrType),
						changeId, accessModifier);
				PmRelLogHelper.debugNote(CLASS, methodName, "set");
				
			} else if (assetattrid.equals(releaseAttrId) && releaseId != null) {
				// set the value only if the releaseId is not null
				PmRelLogHelper.debugNote(CLASS, methodName, "it is for release, setting it's value");
				PmRelLogHelper.debugNote(CLASS, methodName, 
						"setting " + getType(releaseAttrType) + " on "
								+ releaseId);
				classSpec.setValue(getType(releaseAttrType),
						releaseId, accessModifier);
				PmRelLogHelper.debugNote(CLASS, methodName, "set");
			}

		}

		PmRelLogHelper.debugNote(CLASS, methodName, "done with the attributes, saving them...");

		// save the ticket spec set
		classSpecSet.save();

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Adds one RELATEDRECORD row linking the request to the change and, when a release is given, a
	 * second row linking it to the release, both with the ORIGINATOR relate type, then saves the
	 * related-record set. The request's ticketid is read as the record key of both rows.
	 */
	private void createServiceRequestRelatedRecords(MboRemote pmComSR,
			MboRemote change, String changeId, MboRemote release,
			String releaseId) throws MXException, RemoteException {
		String methodName = "createServiceRequestRelatedRecords()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		// the access modifier for the attribute settings
		long accessModifier = 11L;

		RelatedRecordSet rrSet = (RelatedRecordSet) pmComSR
				.getMboSet("RELATEDRECORD");

		// create first relatedrec
		MboRemote changeRR = (MboRemote) rrSet.add();
		PmRelLogHelper.debugNote(CLASS, methodName, "changeRR created");
		changeRR.setValue("recordkey", pmComSR.getString("ticketid"), accessModifier);

		MXServer mxserver = MXServer.getMXServer();
		// class is the external value of internal SR in TKCLASS; both rows use it because both
		// describe the same request.
		String rrClass = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", changeRR);
		changeRR.setValue("class", rrClass, accessModifier);
		changeRR.setValue("relatedreckey", changeId, accessModifier);
		changeRR.setValue("relatedrecclass", change.getString("WOCLASS"), accessModifier);
		// The change link takes its site and organisation from the request, while the release link
		// below takes them from the release record.
		changeRR.setValue("relatedrecsiteid", pmComSR.getString("siteid"), accessModifier);
		changeRR.setValue("relatedrecorgid", pmComSR.getString("orgid"), accessModifier);
		// relatetype is the external value mapped to internal ORIGINATOR in RELATETYPE; the
		// release row reuses it.
		String originator = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", changeRR);
		changeRR.setValue("relatetype", originator, accessModifier);

		// create second relatedmbo
		if (release != null) {
			RelatedRecord relatedrec2 = (RelatedRecord) rrSet.add();
			PmRelLogHelper.debugNote(CLASS, methodName, "release RR created");
			relatedrec2.setValue("recordkey", pmComSR.getString("ticketid"),
					accessModifier);
			relatedrec2.setValue("class", rrClass, accessModifier);
			relatedrec2.setValue("relatedreckey", releaseId, accessModifier);
			relatedrec2.setValue("relatedrecclass", release.getString("WOCLASS"), accessModifier);
			relatedrec2.setValue("relatedrecsiteid", release.getString("SITEID"), accessModifier);
			relatedrec2.setValue("relatedrecorgid", release.getString("ORGID"), accessModifier);
			relatedrec2.setValue("relatetype", originator, accessModifier);
		}

		// save the RR set
		PmRelLogHelper.debugNote(CLASS, methodName, "saving the RR set...");
		rrSet.save();

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Publishes changes without naming a release. The resulting requests carry no release
	 * description and no release attribute value, and have only the change as a related record.
	 */
	@WebMethod
	public void publishChangesToRelease(List<String> changeIDs, String siteid) throws MXException,
			RemoteException {
		String methodName = "publishChangesToRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		publishChangeToReleaseHelper(changeIDs, null, siteid);

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Single-ID form of publishChangesToRelease.
	 */
	@WebMethod
	public void publishChangeToRelease(String changeId, String siteid) throws MXException, RemoteException {
		String methodName = "publishChangeToRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		ArrayList changeIDs = new ArrayList();
		changeIDs.add(changeId);

		publishChangeToReleaseHelper(changeIDs, null, siteid);

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Linear, case-insensitive search of the status list; an empty list or a null status returns
	 * false. For example, with the list [X, Y] the status x matches.
	 */
	private boolean isStatusActive(ArrayList statusList, String status) {
		String methodName = "isStatusActive()";
		for (int i = 0; i < statusList.size(); i++) {
			String currentStatus = (String) statusList.get(i);
			if (currentStatus.equalsIgnoreCase(status)) {
				PmRelLogHelper.debugNote(CLASS, methodName, "status " + status
						+ " IS active");
				return true;
			}
		}
		PmRelLogHelper.debugNote(CLASS, methodName, "status " + status
				+ " is NOT active");
		return false;
	}

	/**
	 * Single-ID form of removeChangesFromRelease. A blank site or a null ID gives pmunknownerror
	 * here, before the list-level checks run.
	 */
	@WebMethod
	public void removeChangeFromRelease(String changeId, String siteid) throws MXException,
			RemoteException {
		String methodName = "removeChangeFromRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");	
		if (siteid == null || siteid.trim().length() == 0) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}
		if (changeId == null) {
			PmRelLogHelper.debugNote(CLASS, methodName, "changeId is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}

		ArrayList changeIDs = new ArrayList();
		changeIDs.add(changeId);

		removeChangesFromRelease(changeIDs, siteid);

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Returns the first release reached through PMCHGRELATEDREL, or null when the relationship
	 * yields no set or no rows. When the first Mbo is null, that is logged and null is returned as
	 * well.
	 */
	private MboRemote getReleaseAssignedToChange(MboRemote change)
			throws MXException, RemoteException {
		String methodName = "getReleaseAssignedToChange()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		MboRemote result = null;

		MboSetRemote set = change.getMboSet("PMCHGRELATEDREL");

		if (set == null || set.count() == 0) {
			return result;
		}

		MboRemote release = set.getMbo(0);
		if (release == null) {
			PmRelLogHelper.debugNote(CLASS, methodName, "change "
					+ change.getString("WONUM") + " is NOT assigned to a release");
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return release;
	}

	/**
	 * Validates changes for removal: each one must pass verifyChangeIds, be assigned to a release,
	 * and have no open removal request. Returns the verified list; the first failure throws.
	 */
	private ArrayList verifyChangeIdsForRemove(List changeIds, String siteid)
			throws MXException, RemoteException {
		String methodName = "verifyChangeIdsForRemove()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		
		ArrayList result = verifyChangeIds(changeIds, siteid);

		// verify that there are no existing release requests pending for the changes
		MboRemote firstChange = (MboRemote) result.get(0);
			
		// The removal classification comes from the first change and is used to look for pending
		// requests for every change.
		ClassAncestor classification = (ClassAncestor) firstChange
				.getMboSet("PMCHGREMCLASS").getMbo(0);
		String classstructureid = classification.getString("classstructureid");

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		for (int i = 0; i < result.size(); i++) {
			MboRemote change = (MboRemote) result.get(i);

			MboSetRemote relSet = change.getMboSet("PMCHGRELATEDREL");
			// A change with no release behind PMCHGRELATEDREL cannot be removed and fails with
			// changenotassigned.
			if (relSet == null || relSet.count() == 0 || relSet.getMbo(0) == null) {
				String[] params = new String[1];
				params[0] = change.getString("WONUM");
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(change.getName(),
							"WONUM", params[0], userinfo.getLangCode());
				}
				throw new MXApplicationException("pmrelrel", "changenotassigned", params);
			}

			// A new PMCOMSR set is opened for each change and filtered by the query below.
			MboSetRemote pmcomsrSet = getAllMbosForTable("PMCOMSR");

			// open service requests of the remove classification for this change
	        String query = "CLASSSTRUCTUREID=:1 and ticketid in " +
            "(select ticketid from ticketspec where tablevalue=:2 and siteid=:3 and class=:4) ";
	        // Finds requests of the removal classification that have a ticket specification, at
	        // this site and SR class, whose tablevalue equals the change number, and whose status
	        // is a synonym of NEW, QUEUED or INPROG. It matches the change number in any such
	        // specification, not only the change attribute.
	        query += "and status in " +
            "(select value from synonymdomain where domainid=:5 and maxvalue in (:6, :7, :8))";
	        
	        PmRelLogHelper.debugNote(CLASS, methodName, i + ". queryString=" + query);
	        
	  	  	SqlFormat sqf1 = new SqlFormat(userinfo, query);
	  	  	sqf1.setObject(1, "PMCOMSR", "CLASSSTRUCTUREID", classstructureid);
	  	  	sqf1.setObject(2, "TICKETSPEC", "TABLEVALUE", change.getString("WONUM"));
	  	  	sqf1.setObject(3, "TICKETSPEC", "SITEID", siteid);
	  	  	
	  	  	// srClass is the external TKCLASS value of internal SR, the same class given to the
	  	  	// related records of the requests this service creates.
	  	  	String srClass = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", firstChange);
	  	  	sqf1.setObject(4, "TICKETSPEC", "CLASS", srClass);

	  	  	// Parameters 5 to 8 select the SRSTATUS synonyms whose internal value is NEW, QUEUED
	  	  	// or INPROG, so external status names are covered too.
	  	  	sqf1.setObject(5, "SYNONYMDOMAIN", "DOMAINID", "SRSTATUS");
	  	  	sqf1.setObject(6, "SYNONYMDOMAIN", "MAXVALUE", "NEW");
	  	  	sqf1.setObject(7, "SYNONYMDOMAIN", "MAXVALUE", "QUEUED");
	  	  	sqf1.setObject(8, "SYNONYMDOMAIN", "MAXVALUE", "INPROG");
	  	  	
	  	  	String whereClause = sqf1.format();
	        PmRelLogHelper.debugNote(CLASS, methodName, i + ". whereClause=" + whereClause);
			
			pmcomsrSet.setWhere(whereClause);
			pmcomsrSet.moveFirst();
			MboRemote sr = pmcomsrSet.getMbo(0);
			// Any match blocks the removal; the message names the change and the release it is
			// currently in.
			if (sr != null) {
				String[] params = new String[2];
				params[0] = change.getString("WONUM");
				params[1] = relSet.getMbo(0).getString("WONUM");
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(sr.getName(), "WONUM",
							params[0], userinfo.getLangCode());
					params[1] = BidiUtils.buildAndPush(sr.getName(), "WONUM",
							params[1], userinfo.getLangCode());
				}
				throw new MXApplicationException("pmrelrel",
						"removereqexists", params);
			}
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}

	/**
	 * Creates one removal request per change, classified through PMCHGREMCLASS and linked to the
	 * change and its current release. Every check in verifyChangeIdsForRemove runs before any
	 * request is created, so a failing change leaves no new requests behind.
	 */
	@WebMethod
	public void removeChangesFromRelease(List<String> changeIDs, String siteid) 
		throws MXException, RemoteException {
		String methodName = "removeChangesFromRelease()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		try {
			if (siteid == null || siteid.trim().length() == 0) {		
				PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
				throw new MXApplicationException("pmrelrel", "pmunknownerror");
			}
			
			// verify the change objects are valid
			ArrayList changeList = verifyChangeIdsForRemove(changeIDs, siteid);

			MboRemote firstChange = (MboRemote) changeList.get(0);

			PmComSRSetRemote pmcomsrSet = (PmComSRSetRemote) getAllMbosForTable("PmComSR");
			
			ClassAncestor classification = (ClassAncestor) firstChange
					.getMboSet("PMCHGREMCLASS").getMbo(0);
			String classstructureid = classification
					.getString("classstructureid");
			PmRelLogHelper.debugNote(CLASS, methodName,
					"using classstructureid=" + classstructureid);

			AssetAttribute chgAttrMbo = (AssetAttribute) firstChange
					.getMboSet("PMCHGREMCHGATTR").getMbo(0);
			String chgAttr = chgAttrMbo.getString("assetattrid");

			// The release attribute comes from PMCHGADDRELATTR, the same relationship the publish
			// path uses, while the change attribute comes from PMCHGREMCHGATTR.
			AssetAttribute relAttrMbo = (AssetAttribute) firstChange
					.getMboSet("PMCHGADDRELATTR").getMbo(0);
			String relAttr = relAttrMbo.getString("assetattrid");

			String chgAttrType = getAttributeType(chgAttr);
			String relAttrType = getAttributeType(relAttr);

			for (int i = 0; i < changeList.size(); i++) {
				MboRemote currentChange = (MboRemote) changeList.get(i);
				String changeId = currentChange.getString("WONUM");
				PmRelLogHelper.debugNote(CLASS, methodName, "changeId="
						+ changeId);

				// obtain the release the change is assigned to
				MboRemote release = getReleaseAssignedToChange(currentChange);

				// release is non-null here, because verifyChangeIdsForRemove rejected any change
				// whose PMCHGRELATEDREL set was empty or had no first Mbo.
				String releaseId = release.getString("WONUM");
				String releaseDescription = release.getString("DESCRIPTION");

				// create the new Service Request
				MboRemote pmComSR = createSR(pmcomsrSet, releaseDescription,
						currentChange, siteid);

				// CLASSIFY the service request
				classifyServiceRequest(pmComSR, classstructureid, chgAttr,
						chgAttrType, changeId, releaseId, relAttr, relAttrType);

				// CREATE THE RELATEDRECORDS, CHANGE 1 and RELEASE (can be
				// empty), ServiceRequest (1)
				createServiceRequestRelatedRecords(pmComSR, currentChange,
						changeId, release, releaseId);

				// save the ticket set
				pmcomsrSet.save();

			}
		} catch (MXException ex) {
			PmRelLogHelper.logException(CLASS, methodName, ex);
			throw ex;
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Opens a new, unfiltered set for the table as the system user. Callers either filter it
	 * themselves or use its zombie.
	 */
	private MboSetRemote getAllMbosForTable(String tableName)
			throws MXException, RemoteException {
		// get the mbo set of all MBOs for the given table name
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		MboSetRemote woSet = mxserver.getMboSet(tableName, userinfo);
		return woSet;
	}

	/**
	 * Opens a new set as the system user, resets it, applies the where clause and moves to the
	 * first row, so that getMbo(0) and count() then reflect only the matching records.
	 */
	private MboSetRemote getMboSetForWhereClause(String tableName,
			String whereClause) throws MXException, RemoteException {
		String methodName = "getMboSetForWhereClause()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		// get the mbo set of all MBOs for the given table name that match the
		// provided where clause
		MXServer mxserver = MXServer.getMXServer();
		PmRelLogHelper.debugNote(CLASS, methodName, "got mxserver");
		UserInfo userinfo = mxserver.getSystemUserInfo();
		PmRelLogHelper.debugNote(CLASS, methodName, "got userinfo");
		MboSetRemote woSet = mxserver.getMboSet(tableName, userinfo);
		// This count() is used only for the log and is taken before the filter, so it covers the
		// whole table.
		PmRelLogHelper.debugNote(CLASS, methodName, "got woSet of size " + woSet.count());
		woSet.reset();

		PmRelLogHelper.debugNote(CLASS, methodName, "did reset of the woset");
		woSet.setWhere(whereClause);
		PmRelLogHelper.debugNote(CLASS, methodName,
				"applied the where clause to the woset");
		woSet.moveFirst();
		PmRelLogHelper.debugNote(CLASS, methodName,
				"moved to the first item in the woset");

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return woSet;
	}

	/**
	 * Returns the stored status text of the release with this WONUM at the site, without
	 * translating it to the internal value. A blank site, a null ID or a missing release all give
	 * pmunknownerror.
	 */
	@WebMethod
	public String queryReleaseStatus(String releaseID, String siteid) throws MXException, RemoteException {
		String methodName = "queryReleaseStatus()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");
		String result = null;
		if (siteid == null || siteid.trim().length() == 0) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}		
		if (releaseID == null) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "releaseId is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}

		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();

	  	SqlFormat sqf1 = new SqlFormat(userinfo, "wonum=:1 and siteid=:2");
	  	sqf1.setObject(1, "WORELEASE", "WONUM", releaseID);
	  	sqf1.setObject(2, "WORELEASE", "SITEID", siteid);
	  	
		String whereClause = sqf1.format();
		PmRelLogHelper.debugNote(CLASS, methodName, "whereClause = " + whereClause);
		
		
		MboSetRemote woSet = getMboSetForWhereClause("WORELEASE", whereClause);

		if (woSet == null || woSet.count() == 0) {
			PmRelLogHelper
					.debugNote(CLASS, methodName, "empty woset returned, " +
							"release " + releaseID + " does not exist.");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}

		PmRelLogHelper.debugNote(CLASS, methodName, "found the release record");
		MboRemote release = woSet.getMbo(0);
		if (release == null) {
			PmRelLogHelper.debugNote(CLASS, methodName, "release "
					+ releaseID + " does not exist.");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}
		result = release.getString("status");

		PmRelLogHelper.debugNote(CLASS, methodName, "result = " + result);
		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}

	/*
	 * Returns the WONUMs of the active releases of the given site.
	 */
	@WebMethod
	public List<String> queryAvailableReleases(String siteid) throws MXException, RemoteException {
		String methodName = "queryAvailableReleases()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		if (siteid == null || siteid.trim().length() == 0) {		
			PmRelLogHelper.debugNote(CLASS, methodName, "siteid is null");
			throw new MXApplicationException("pmrelrel", "pmunknownerror");
		}		
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		// The helper returns a filtered set; its rows are copied into a plain list of WONUMs,
		// which is empty when no release qualifies.
		MboSetRemote mboSet = queryAvailableReleasesHelper(userinfo, siteid);

		ArrayList result = new ArrayList();
		if (mboSet != null) {
			int mboSetCount = mboSet.count();
			for (int i = 0; i < mboSetCount; i++) {
				MboRemote current = mboSet.getMbo(i);
				String wonum = current.getString("WONUM");
				result.add(wonum);
				PmRelLogHelper.debugNote(CLASS, methodName, "adding " + wonum
						+ " to the result list");
			}
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}

	
	/**
	 * Returns the active status values reached through the given relationship.
	 * 
	 * @param mbo - the mbo to get the relationship from
	 * @param relationshipName - name of the relationship
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private ArrayList getActiveStatesForMbo(MboRemote mbo, String relationshipName)
			throws MXException, RemoteException {
		String methodName = "getActiveStatesForMbo()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		ArrayList result = new ArrayList();
		// A null Mbo, a missing set or an empty set all yield an empty list, which isStatusActive
		// treats as having no active status.
		if (mbo == null) {
			PmRelLogHelper.debugExit(CLASS, methodName, "release mbo is null, cannot do lookup");
			return result;
		}

		PmRelLogHelper.debugNote(CLASS, methodName, "getting relationship "
				+ relationshipName + "...");
		MboSetRemote activeStatusSet = mbo.getMboSet(relationshipName);
		if (activeStatusSet == null || activeStatusSet.count() == 0) {
			PmRelLogHelper.debugExit(CLASS, methodName, "result is null");
			return result;
		}

		// move the active status values to an arraylist
		int count = activeStatusSet.count();
		// Values are copied from the VALUE attribute in the order the set returns them.
		for (int i = 0; i < count; i++) {
			MboRemote statusMbo = activeStatusSet.getMbo(i);
			result.add(statusMbo.getString("VALUE"));
		}

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}

	/**
	 * Returns a WORELEASE set filtered to the site and to the active statuses. The active list is
	 * read from the first release in the table, whatever its site, and applied to all releases.
	 */
	private MboSetRemote queryAvailableReleasesHelper(UserInfo userInfo, String siteid) throws MXException,
			RemoteException {
		String methodName = "queryAvailableReleasesHelper()";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");

		MboSetRemote releasesSet = getAllMbosForTable("WORELEASE");
		String whereClause = "";
		
		// With no releases at all, the unfiltered set is already empty and is returned as it is.
		if (releasesSet.count() == 0) {
			PmRelLogHelper.debugNote(CLASS, methodName, "There are no releases created " +
					"so returning a MboSet that is empty.");
			return releasesSet;
		}

		// there must be at least one release, so get it here so that
		// the active status values can be obtained
		MboRemote firstRelease = releasesSet.getMbo(0);

		ArrayList activeStatusList = getActiveStatesForMbo(firstRelease, PmRelService.RELEASE_ACTIVE_STATUS_RELATIONSHIP);

		// if there are no active statuses defined: return an empty MboSet
		if (activeStatusList.size() == 0) {
			// A condition no row can meet gives an empty set instead of null, so the caller's loop
			// simply finds nothing.
			whereClause = "wonum is null and wonum is not null";
			releasesSet.setWhere(whereClause);
			releasesSet.moveFirst();
			PmRelLogHelper.debugNote(CLASS, methodName, "returning an empty " +
					"release mbo set since there are no active states");
			return releasesSet;
		}

		// construct the status where clause
		whereClause = constructStatusWhereClause(userInfo, activeStatusList);

		PmRelLogHelper.debugNote(CLASS, methodName, "whereClause_1 = " + whereClause);
		
	  	// The parentheses keep the OR list together. For statuses A and B the clause becomes
	  	// (status = A OR status = B) and siteid = S; without them, the site filter would apply
	  	// only to the B term.
	  	SqlFormat sqf1 = new SqlFormat(userInfo, "(" + whereClause + ") and siteid=:1");
	  	sqf1.setObject(1, "WORELEASE", "SITEID", siteid);
	  	whereClause = sqf1.format();
	  	
		PmRelLogHelper.debugNote(CLASS, methodName, "whereClause_2 = " + whereClause);
		
		
		// reset discards the rows loaded by the earlier count() and getMbo(0) before the new
		// filter is set.
		releasesSet.reset();
		releasesSet.setWhere(whereClause);
		releasesSet.moveFirst();

		PmRelLogHelper.debugExit(CLASS, methodName, "");
		return releasesSet;
	}

	/**
	 * Builds one bound equality per status, joined by OR, and returns it already formatted, so the
	 * caller can embed it and number its own parameters from 1 again. For three statuses the
	 * template is status = :1 OR status = :2 OR status = :3. An empty list gives an empty string,
	 * but the caller returns early before reaching that case.
	 */
	private String constructStatusWhereClause(UserInfo userinfo, ArrayList activeStatusList)
			throws MXException, RemoteException {
		String result = null;
		int count = activeStatusList.size();
		StringBuffer whereBfr = new StringBuffer();
		for (int i = 0; i < count; i++) {
			whereBfr.append("status = :" + (i+1));

			// OR is placed only between terms, never after the last one.
			if (i+1 < count) {
				whereBfr.append(" OR ");
			}
		}

		String query = whereBfr.toString();
	  	SqlFormat sqf1 = new SqlFormat(userinfo, query);
	  	
		for (int j = 0; j < count; j++) {
			String status = (String) activeStatusList.get(j);
			sqf1.setObject((1+j), "WORELEASE", "STATUS", status);
		}
		result = sqf1.format();
		
		return result;
	}

	/**
	 * Maps an attribute datatype, ignoring case, to the ticket-spec column that holds its value;
	 * any other datatype gives an empty string.
	 */
	private static String getType(String attr) {
		if ("ALN".equalsIgnoreCase(attr)) {
			return "alnvalue";
		} else if ("TABLE".equalsIgnoreCase(attr)) {
			return "tablevalue";
		} else if ("NUMERIC".equalsIgnoreCase(attr)) {
			return "numvalue";
		} else {
			return "";
		}
	}
}
