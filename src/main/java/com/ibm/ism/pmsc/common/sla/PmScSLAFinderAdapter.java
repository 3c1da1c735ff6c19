package com.ibm.ism.pmsc.common.sla;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import psdi.app.common.DateUtility;
import psdi.app.sla.SLAUtil;
import psdi.mbo.KeyValue;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public abstract class PmScSLAFinderAdapter implements PmScSLAFinder {

	/**
	 * used by the logger
	 */
	private static final Class CLASSNAME = PmScSLAFinderAdapter.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Northwind Systems Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	private MboRemote line;
	
	
	/**
	 * Constructor
	 */
	PmScSLAFinderAdapter() {
		super();
	}
	
	//the mbo this finder is for
    @Override
    public void setMbo(Mbo mbo) {
        this.mbo = mbo;
    }

	//cached values
	private List appliableSLAs = null;
	private List targetSLAs = null;
	private MboSetRemote slaSet = null; // used in getAppliable... and
	// getTarget... list
	private Mbo mbo;

	@Override
	public void applySLAs() throws MXException, RemoteException {
		String METHOD="applySLAS";
		log.debugEntry(CLASSNAME, METHOD);
		
		// Cached lists are cleared so that the SLAs are found again for the current state of the
		// mbo.
		appliableSLAs = null;
		targetSLAs = null;
		
		MboSetRemote slaRecords = (MboSetRemote)mbo.getMboSet("SLARECORDS");
		List slas = null;

		// Existing SLA records are marked for deletion. calculateMeasurements skips records where
		// toBeDeleted is set.
		if (slaRecords.getMbo(0) != null)
			slaRecords.deleteAll();
		
		// For PR and PO the first line carries the asset, location, classification and target
		// date. It must be loaded before the SLAs are filtered.
		if(this.getType().equals("PR") || this.getType().equals("PO")){
			line = getLine();
		}
		
		slas = getTargetSLAs();
		int slasize = slas.size();
		for (int i=0 ; i<slasize; i++) {
			log.debugNote(CLASSNAME, METHOD, "SLAS found " + slas.get(i));
		}
		
		//for each SLA create a SLARecord
		Iterator it = slas.iterator();
		while (it.hasNext()) {
			MboRemote sla = (MboRemote) it.next();
			MboRemote slaR = slaRecords.add();

			// Flag 3L is passed when setting slanum on the new record.
			slaR.setValue("slanum", sla.getString("slanum"), 3L);
			//log which SLA was applied
			Object[] params = { sla.getString("slanum") };
			String msg = slaR.getMessage("sla", "oneSLAApplied", params);
			log.infoNote(CLASSNAME, METHOD, msg);

		}
		
		calculateMeasurements();

		
		log.debugExit(CLASSNAME, METHOD);
		
	}

	public void calculateMeasurements()
		throws MXException, RemoteException {
			String METHOD="calculateMeasurements";
			log.debugEntry(CLASSNAME, METHOD);
			
			MboSetRemote slaRecords = (MboSetRemote)mbo.getMboSet("SLARECORDS");

			List slas = new ArrayList();
			//Start of Sorting ranking of SLA//
			int maxranking = 0;
			int n = 0;

			MboRemote slaR;
			MboRemote sla;

			// First pass: find the highest ranking among live SLA records, so that unranked SLAs
			// can sort after every ranked one.
			while ((slaR = slaRecords.getMbo(n)) != null) {
				sla = ((MboSetRemote) slaR.getMboSet("SLA")).getMbo(0);

				if (sla != null && !slaR.toBeDeleted()) {
					if (sla.getInt("ranking") > maxranking)
						maxranking = sla.getInt("ranking");
				}
				n++;
			}

			n = 0;
			while ((slaR = slaRecords.getMbo(n)) != null) {

				sla = ((MboSetRemote) slaR.getMboSet("SLA")).getMbo(0);

				if (sla == null || slaR.toBeDeleted()) {
					n++;
					continue;
				}

				boolean inserted = false;
				int m = 0;
				while (m < slas.size()) {
					MboRemote sla2 = (MboRemote) slas.get(m);
					int ranking1 = sla.getInt("ranking");
					int ranking2 = sla2.getInt("ranking");
					// An unranked SLA takes maxranking+1. For example, with rankings 1 and 3 an
					// unranked SLA counts as 4 and goes last.
					if (sla.isNull("ranking"))
						ranking1 = maxranking + 1;
					if (sla2.isNull("ranking"))
						ranking2 = maxranking + 1;
					// The new SLA is inserted before the first entry with an equal or higher
					// ranking, so ties end up in reverse record order.
					if (ranking1 <= ranking2) {
						//if ranking of sla to be inserted in the list is less
						//than the ranking of sla in the list
						slas.add(m, sla);
						inserted = true;
						break;
					}
					m++;
				}

				if (!inserted) {
					//if ranking of the sla to be inserted is larger than 
					//all the sla's in the list then add sla
					//eg if list consists of ranking 1, 2, 3 and insering ranken 4
					//then add 4 
					slas.add(sla);
				}

				n++;
			}
			//End of Sorting ranking of SLA//

			
			//reset the target dates and set them again from the commitments
			if (this.isTicketOrWorkorder()) {
				// Target dates are cleared first, so a target with no matching commitment ends up
				// null instead of keeping an old value.
				clearTargetDates();

				List targetCommitments = getTargetCommitments(slas);
				//for the target dates of this record set the values
				Iterator it2 = targetCommitments.iterator();
				String mboType = ((String) SLAUtil.getSuperType(mbo));

				while (it2.hasNext()) {

					MboRemote commitment = (MboRemote) it2.next();
					//calculate for the record
					String targetFieldName =
						PmScSLAUtil.getTargetFieldName(
							mboType,
							commitment,
							mbo.getTranslator());
					// Commitments that have no target field for this object type are skipped.
					if (targetFieldName == null)
						continue;
					double value = commitment.getDouble("value");
					String uom = commitment.getString("unitofmeasure");
					if (uom != null)
					{
						uom = mbo.getTranslator().toInternalString("SLACOMMITMENTSUOM", uom);
					}
					// The commitment's owning SLA supplies the calendar used for the date.
					Date dt = calculateDate((Mbo)commitment.getOwner(), value, uom);
					if (dt != null) {

					    if(mboType.equals("PR") || mboType.equals("PO")) {
					    	if (line != null)
					    		line.setValue(targetFieldName, dt, 11L);
					    } else
					    	mbo.setValue(targetFieldName, dt, 11L);
					}

				}

			}

			
			log.debugExit(CLASSNAME, METHOD);
		
	}
	
	


	/**
	 * Clear the target dates on the ticket, workorder or PO/PR line
	 */
	public void clearTargetDates()
		throws MXException, RemoteException {
			String METHOD="clearTargetDates";
			log.debugEntry(CLASSNAME, METHOD);
			if (isTicketOrWorkorder()) {
				String mboType = ((String) SLAUtil.getSuperType(mbo));

				if (mboType.equals("TICKET")) {
					mbo.setValueNull("targetcontactdate", 11L);
					mbo.setValueNull("targetstart", 11L);
					mbo.setValueNull("targetfinish", 11L);
				} else if (mboType.equals("WORKORDER")) {
					mbo.setValueNull("targstartdate", 11L);
					mbo.setValueNull("targcompdate", 11L);
				}else if(mboType.equals("PO") || mboType.equals("PR")){
					if (line != null)
						line.setValueNull("targetdate", 11L);
				}
			}
			
			log.debugExit(CLASSNAME, METHOD);
		
	}
	
	
	/**
	 * Calculate the contact, response and resolution dates of a SLA record
	 */
	public MboRemote calculateSLARecordsTimes(MboRemote slaR)
	throws MXException, RemoteException {
		String METHOD="calculateSLARecordsTimes";
		log.debugEntry(CLASSNAME, METHOD);

		//values in slaRecord
		if (isTicketOrWorkorder()) {
			MboSetRemote slas = (MboSetRemote) slaR.getMboSet("SLA");
			MboRemote sla = slas.getMbo(0);
			slaR.setValueNull("CONTACTDATE", 11L);
			slaR.setValueNull("RESPONSEDATE", 11L);
			slaR.setValueNull("RESOLUTIONDATE", 11L);

			MboSetRemote commitments = (MboSetRemote) sla.getMboSet("SLACOMMITMENTS");
			MboRemote commitment;
			int n = 0;
			while ((commitment = commitments.getMbo(n)) != null) {
				String type = commitment.getString("type");
				if(type!=null)
					type = this.mbo.getTranslator().toInternalString("COMMITMENTTYPE", type);
				//calculate for the record
				if (type != null) {
					double value = commitment.getDouble("value");
					String uom = commitment.getString("unitofmeasure");
					
					if (uom != null)
					{
						uom = mbo.getTranslator().toInternalString("SLACOMMITMENTSUOM", uom);
					}
					Date dt = calculateDate((Mbo)sla, value, uom);
					//set values in record
					if (dt != null) {
						if (type.equals("CONTACT"))
							slaR.setValue("CONTACTDATE", dt, 11L);
						else if (type.equals("RESPONSE"))
							slaR.setValue("RESPONSEDATE", dt, 11L);
						else if (type.equals("RESOLUTION"))
							slaR.setValue("RESOLUTIONDATE", dt, 11L);
					}
				}
				n++;
			}
		}
	
		
		log.debugExit(CLASSNAME, METHOD);
		return slaR;
	}


	public List getAppliableSLAs(String extraWhere, boolean all)
		throws MXException, RemoteException {

		// The result is cached until applySLAs clears it; later calls reuse it even if extraWhere
		// or all differ.
		if (appliableSLAs == null) {
			appliableSLAs = getSLAsForObject(extraWhere, all);
			if (!all) {
				excludeSLAsByAttributes(appliableSLAs);
				
				excludeSLAsByClassstructure(appliableSLAs);
				
	            if (isTicketOrWorkorder()) {
				    excludeSLAsByAssetLoc(appliableSLAs);
				    excludeSLAsByCalendar(appliableSLAs);
				}
			}

		}

		return appliableSLAs;
	}

	public MboSetRemote getAppliableSLAsAsMboSet(String extraWhere, boolean all)
		throws MXException, RemoteException {
		String METHOD="getAppliableSLAsAsMboSet";
		log.debugEntry(CLASSNAME, METHOD);
		getAppliableSLAs(extraWhere, all);

		if (all) {
			return slaSet;
		} else {
			//build an SLA set with all the SLAs in the used list
			int count = 0;
			// slaSet is counted. If the filters removed nothing, the queried set is reused as it
			// is.
			while (true) {
				MboRemote sla = slaSet.getMbo(count);
				if (sla == null)
					break;
				count++;
			}
			if (appliableSLAs.size() == count)
				return slaSet; //no change, use all of slaSet

            StringBuffer bufWhere = new StringBuffer("slanum in (");
			MboRemote aSla = null;

			for (int n = 0; n < appliableSLAs.size(); n++) {
				if(aSla == null)
					aSla = (MboRemote) appliableSLAs.get(n);

				if (n > 0)
					bufWhere.append(", ");

				int nn = n + 1;
				bufWhere.append(":").append(nn);
			}
			// With an empty list, slanum in ('') is built so the set comes back empty and the
			// clause stays valid.
			if(appliableSLAs.size()==0)
				bufWhere.append("''");
					
			bufWhere.append(")");
            String where = bufWhere.toString();
            
            // aSla is only needed as the SqlFormat context. It is null when the list is empty, and
            // then no parameters are bound.
            if(aSla!=null){//may be zero
	            SqlFormat sqlf = new SqlFormat(aSla,where);
				for (int m = 0; m < appliableSLAs.size(); m++) {
				    MboRemote sla = (MboRemote) appliableSLAs.get(m);
					String slanum = sla.getString("slanum");
					sqlf.setObject(m + 1, "SLA", "slanum", slanum);
				}
				where = sqlf.format();
            }

			slaSet = (MboSetRemote) mbo.getMboSet("$$slas", "SLA", where);
			log.debugExit(CLASSNAME, METHOD);
			return slaSet;
		}

	}

    /**
	 * Build the list of SLAs to apply from the appliable SLAs and
	 * the SLA use rules.
	 */
	private List getTargetSLAs()
		throws MXException, RemoteException {

		if (targetSLAs == null) {
			getAppliableSLAs(null, false);
			// A copy is taken so that the rule exclusions do not shrink the cached appliable list.
			targetSLAs = new ArrayList(appliableSLAs.size());
			Iterator it = appliableSLAs.iterator();
			while (it.hasNext()) {
				targetSLAs.add(it.next());
			}

			excludeSLAsByRules(targetSLAs);

		}

		return targetSLAs;
	}

	abstract String getWhere();



	/**
	 * Get the commitments to use for the target dates
	 */
	private List getTargetCommitments(List slas)
		throws MXException, RemoteException {

		List targetCommitments = new ArrayList();
		if (slas == null) {
			getTargetSLAs();
			slas = targetSLAs;
		}

		// With a single SLA or ranking in use, only the commitments of the first, best-ranked SLA
		// count.
		if (SLAUtil.singleSLA(mbo) || SLAUtil.useRanking(mbo)) {
			if (slas.size() >= 1) {
				// first of targeslas then add all commitments
				MboRemote sla = (MboRemote) slas.get(0);
				MboSetRemote commitments = (MboSetRemote) sla.getMboSet("SLACOMMITMENTS");
				MboRemote commitment;
				int n = 0;
				while ((commitment = commitments.getMbo(n)) != null) {
					targetCommitments.add(commitment);
					n++;
				}
			}
		} else { //find most stringent commitment for each type
			findMostStringentCommitments(slas, targetCommitments);
		}

		return targetCommitments;
	}


	/**
	 * Query all the SLAs that are applicable for this mbo
	 */
	private List getSLAsForObject(String extraWhere, boolean all)
		throws MXException, RemoteException {

		// Header attribute filters such as org and site are applied only when all is false.
		String where = getSLAWhere(!all);
		if (!SLAUtil.isNull(extraWhere))
			where += " and " + extraWhere;
		slaSet = (MboSetRemote) mbo.getMboSet("$sla", "SLA", where);

		// Ordering by ranking puts the best-ranked SLA first, and the single-SLA rule depends on
		// that.
		slaSet.setOrderBy("ranking");

		ArrayList slaList = new ArrayList();
		MboRemote sla;
		int n = 0;
		while ((sla = slaSet.getMbo(n)) != null) {
			slaList.add(sla);
			n++;
		}

		return slaList;

	}

	

	private String getSLAWhere(boolean useHeaderAttr)
			throws MXException, RemoteException {
		String METHOD = "getSLAWhere";
		log.debugEntry(CLASSNAME, METHOD);
				//Lookup any active SLAs against this mbo or its base object
		
		
		
		String superObjectName = null;
		String relationStr = "status in (";
	
	
	
		String statusList = mbo.getTranslator().toExternalList("slastatus","ACTIVE");
		relationStr += statusList + ")";
	
		relationStr += " and (objectname=:1";
	
		
		MboSetInfo baseInfo = mbo.getMboSetInfo(mbo.getName()).getBaseMboInfo();
		// The base object's name is also matched unless the base is WORKORDER. The :2 binding
		// below must use the same test.
		if(baseInfo != null && !baseInfo.getName().equals("WORKORDER")){
			relationStr += " or objectname=:2";
		}
		// :3 appears twice and is bound once, so the SLA must have started by the report date and
		// not yet ended.
		relationStr += ") and ((startdate is null or startdate <=:3) and (enddate is null or enddate >= :3))";
	
		SqlFormat sqf = new SqlFormat(mbo, relationStr);
		sqf.setObject(1, "SLA", "OBJECTNAME", mbo.getName());
		
	
		if(baseInfo != null && !baseInfo.getName().equals("WORKORDER")){
	        sqf.setObject(2, "SLA", "OBJECTNAME", superObjectName = baseInfo.getName());
		}
		Date reportdate = null;
		try{
			reportdate = mbo.getDate(getReportDateFieldName());
		}catch(Exception e){
			//do nothing
		}
			
		// Without a report date, the server's current date is used as the reference.
		if(reportdate==null || reportdate.toString().equals(""))
		    reportdate = MXServer.getMXServer().getDate();
		
		sqf.setObject(3, "SLA", "startdate", MXFormat.dateTimeToString(reportdate));
		
		//at this point, all the SLAs that meet the where criteria is found
		String where = sqf.format();
	
		//check if org/site/vendor... exists
		if (useHeaderAttr)
			where = moreSLAWhere(mbo, where);
	
		log.debugExit(CLASSNAME, METHOD);
		return where;
	
	    
	}

	/**
	 * Alter the where clause to check for org, site, vendor ...
	 * @param mbo
	 * @param where
	 * @return
	 */
	private String moreSLAWhere(Mbo mbo, String where) 
		throws MXException, RemoteException{
			
			where = this.getSQLWhereFor(mbo, where, "orgid");
			where = this.getSQLWhereFor(mbo, where, "siteid");
			where = this.getSQLWhereFor(mbo, where, "vendor");
			where = this.getSQLWhereFor(mbo, where, "commoditygroup");
			where = this.getSQLWhereFor(mbo, where, "commodity");
			
			return where;
		
	}

	
	/**
	 * Get the orgid or sideid or location... 
	 * In general these are the columns defined in sla table to filter the sla
	 * For example orgid='XYZ' or orgid is null
	 * @param mbo
	 * @param where
	 * @param attributeName
	 * @return
	 */
	private String getSQLWhereFor(Mbo mbo, String where, String attributeName)
		throws MXException, RemoteException{
			
			//first check if attribute appears in the mbo
			String METHOD="getSQLWhereFor";
			log.debugEntry(CLASSNAME, METHOD);
			// An attribute the object does not have is left out of the filter.
			MboValueInfo vInfo = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attributeName);
			if(vInfo==null)
				return where;
			
			//if ticket/wo has an org 'A' but sla does not have an orgid
			//where (orgid=A or orgid is null)
	
			String relationStr = null;
			// An mbo with no value for the attribute matches only SLAs that also leave it null.
			// One with a value matches SLAs with that value or with none.
			if(mbo.isNull(attributeName)){
				relationStr = "("+attributeName+ " is null)";
			}else{
			
				String value = mbo.getString(attributeName);
				String superObjectName = null;
				relationStr = "(" + attributeName + " = :1" + " or " + attributeName + " is null)";
				SqlFormat sqf = new SqlFormat(mbo, relationStr);
				sqf.setObject(1, "SLA", attributeName, value);
				relationStr = sqf.format();
			}
			if(where.length()>0)
				where+=" and ";
				
			where+=relationStr;
			log.debugExit(CLASSNAME, METHOD);
			return where;
		}
	
	/**
	 * Go thru each SLA in the slaSet and test the condition field value
	 * @param slaSet
	 */
	private void excludeSLAsByAttributes(List slaSet)
		throws MXException, RemoteException {
			String METHOD="excludeSLAsByAttributes";
			log.debugEntry(CLASSNAME, METHOD);
			Mbo sla;
			int n;
			String objectName = mbo.getName();
	
	
			// Removing an element shifts the rest left, so n is stepped back to revisit the same
			// index.
			for (n = 0; n < slaSet.size(); n++) {
				sla = (Mbo) slaSet.get(n);
				if (sla == null)
					break;
				String where = sla.getString("condition");
				if (where == null || where.trim().length() == 0)
					continue;
				//we have a condition field set, continue on.
	
				StringBuffer bufWhere = new StringBuffer(where);
				//
				//Check if the object has header attributes (eg workorderid)
				//where we also have a condition that must be met for the sla to be used
				//In this case we alter the condition used to already  include the 
				//header attribute (eg workorderid)
				//
				KeyValue keyVal = mbo.getKeyValue();
				String[] keys = keyVal.getAsString();
				int m;
				// The key placeholders are numbered by their key position m+1, and blank keys are
				// skipped. The second loop must skip the same keys so that the numbers line up.
				for (m = 0; m < keys.length; m++) {
					String key = keys[m];
					String val = mbo.getString(key);
					if (val != null && val.trim().length() > 0) {
						bufWhere.append(" AND ").append(key).append("=:").append(m + 1);
					}
				}
				where = bufWhere.toString();
	
				SqlFormat sqf = new SqlFormat(mbo, where);
				for (m = 0; m < keys.length; m++) {
					String key = keys[m];
					String val = mbo.getString(key);
					if (val != null && val.trim().length() > 0) {
						sqf.setObject(m + 1, objectName, key, mbo.getString(key));
					}
				}
				// The SLA condition is run against this object type and narrowed to this record's
				// keys. The SLA is kept only if this mbo is among the rows returned.
				MboSetRemote objSet = (MboSetRemote) sla.getMboSet("$" + objectName.toLowerCase(), objectName, sqf.format());
	
				boolean contains = false;
				Mbo obj;
				m = 0;
				while (true) {
					obj = (Mbo) objSet.getMbo(m);
					if (obj == null)
						break;
					if (SLAUtil.mboEq(mbo, obj)) {
						contains = true;
						break;
					}
					m++;
				}
				if (!contains) {
					slaSet.remove(n);
					n--;
				}
			}
			log.debugExit(CLASSNAME, METHOD);
		
		
	}

	
	/**
	 * Remove from the slaSet any sla that has a classstructureid which does not
	 * equal the classstructureid on the MBO or equal one of the classstructure
	 * ancestors on the MBO.
	 */
	private void excludeSLAsByClassstructure(List slaSet)
		throws MXException, RemoteException {
			String METHOD="excludeSLAsByClassstructure";
			log.debugEntry(CLASSNAME, METHOD);
			Mbo sla;
			int n;
	
			String classstructureID = null;
			// For PR and PO the classification comes from the first line, so line must be set
			// first; applySLAs sets it.
			if(this.getType().equals("PR") || this.getType().equals("PO"))
				classstructureID = this.line == null ? null : this.line.getString("classstructureid");
			else
				classstructureID = mbo.getString("classstructureid");
	
	
			for (n = 0; n < slaSet.size(); n++) {
				sla = (Mbo) slaSet.get(n);
				if (sla == null)
					break;
				String classstructureID2 = sla.getString("classstructureid");
				if (SLAUtil.isNull(classstructureID2))
					continue;
	
				//classstructureID2 is the classstructureid on the sla object
	
				//see if sla should be discarded
				boolean found = false;
				// An SLA with a classification never matches an mbo that has no classification.
				if (!SLAUtil.isNull(classstructureID)) {
					if (classstructureID.equals(classstructureID2)) {
						found = true;
					} else {
						//see if sla matches any ancestor in 
						//the classstructure of the mbo record 
						MboSetRemote classstructures = (MboSetRemote) sla.getMboSet("CLASSSTRUCTURE");
						MboRemote classstructure = classstructures.getMbo(0);
						if (classstructure != null) {
							//o/w if classstructure is not found in SLA then sla can
							//not match 
							MboSetRemote ancestors = (MboSetRemote) classstructure.getMboSet("ANCESTORS");
							MboRemote classstructure2;
							int m = 0;
							while (true) {
								classstructure2 = ancestors.getMbo(m);
								if (classstructure2 == null)
									break;
								classstructureID2 = classstructure2.getString("classstructureid");
								if (!SLAUtil.isNull(classstructureID)
									&& classstructureID.equals(classstructureID2)) {
									found = true;
									break;
								}
								m++;
							}
						}
					}
				}
	
				if (!found) {
					//a classstructureid was set on the SLA object
					//and the classstructure can not be traversed to
					//with regards to the workorder or ticket
					//discard sla
					slaSet.remove(n);
					n--;
				}
	
			}
			log.debugExit(CLASSNAME, METHOD);
		}

	
	
	
	/**
	 * Since exclude asset is always checked, then 
	 * location/assettype/asset are always fetched for the object
	 * @param slaSet
	 */
	private void excludeSLAsByAssetLoc(List slaSet)
		throws MXException, RemoteException {
			String METHOD="excludeSLAByAssetLoc";
			log.debugEntry(CLASSNAME, METHOD);
			Mbo sla;
			MboSetRemote assets;
			int n;
	
			//
			//determine the  mbo's values
			//
			String asset = null;
			String location = null;
			if(this.getType().equals("PR") || this.getType().equals("PO")){
				asset = line == null ? null : line.getString("assetnum");
				location = line == null ? null : line.getString("location");
			}else{
				asset = mbo.getString("assetnum");
				location = mbo.getString("location");
			}
			String assetType = null;
			// The asset type is taken from the ASSET record of the mbo's asset. It stays null when
			// there is no asset or no such record.
			if (!SLAUtil.isNull(asset)) {
				SqlFormat assetSqf = new SqlFormat(mbo, "assetnum= :1");
				assetSqf.setObject(1, "ASSET", "assetnum", asset);
				MboSetRemote assetsForAssetType =
					(MboSetRemote) mbo.getMboSet("$asset-for-type", "ASSET", assetSqf.format());
				MboRemote assetForAssetType = assetsForAssetType.getMbo(0);
				if (assetForAssetType != null)
					assetType = assetForAssetType.getString("assettype");
			}
	
			for (n = 0; n < slaSet.size(); n++) {
				sla = (Mbo) slaSet.get(n);
				if (sla == null)
					break;
	
				assets = (MboSetRemote) sla.getMboSet("SLAASSETLOCASSET");
				MboSetRemote locations = (MboSetRemote) sla.getMboSet("SLAASSETLOCLOCATION");
				MboSetRemote assetTypes = (MboSetRemote) sla.getMboSet("SLAASSETLOCTYPE");
	
				//if all sets are empty than SLA can be used
				if (assets.isEmpty() && locations.isEmpty() && assetTypes.isEmpty())
					continue; //sla can be used
	
				//otherwise the SLA is discarded unless one of the values matches
				if (!SLAUtil.isNull(asset) && matchField(assets, "assetnum", asset))
					continue; //sla can be used
				if (!SLAUtil.isNull(assetType)
					&& matchField(assetTypes, "assettype", assetType))
					continue; //sla can be used
				if (!SLAUtil.isNull(location)
					&& matchField(locations, "location", location))
					continue; //sla can be used
				//no reason to use SLA, so discard
				slaSet.remove(n);
				n--;
			}
			log.debugExit(CLASSNAME, METHOD);
		}

	/**
	 * Check that the mbo's value exists in one of the records of the mboset
	 * @param mboSet
	 * @param fieldName
	 * @param fieldValue
	 * @return
	 */
	private boolean matchField(MboSetRemote mboSet, String fieldName, String fieldValue)
		throws MXException, RemoteException {
		MboRemote mboObj;
		int m = 0;
		while (true) {
			mboObj = mboSet.getMbo(m);
			if (mboObj == null)
				break;
			String fieldValue2 = mboObj.getString(fieldName);
			// The comparison ignores case, and fieldValue must not be null; the callers check this
			// before calling.
			if (fieldValue.equalsIgnoreCase(fieldValue2))
				return true;
			m++;
		}
		return false;
	}

	/**
	 * Remove all SLA's with a measurement calendar whose work periods
	 * of the report day or the day before do not cover the report time
	 * 
	 * @param slaSet
	 */
	private void excludeSLAsByCalendar(List slaSet)
		throws MXException, RemoteException {
			String METHOD="excludeSLAsByCalendar";
			log.debugEntry(CLASSNAME, METHOD);
			Mbo sla;
			int n;
	
			for (n = 0; n < slaSet.size(); n++) {
				sla = (Mbo) slaSet.get(n);
				if (sla == null)
					break;
	
				// The calendar check applies only when org, calendar and shift are all set.
				// Otherwise the SLA is kept.
				if (!sla.isNull("slaorgid")
					&& !sla.isNull("slacalendar")
					&& !sla.isNull("slashift")) {
	
					String orgid = sla.getString("slaorgid");
					String calendar = sla.getString("slacalendar");
					String shift = sla.getString("slashift");
	
					Date reportDate = mbo.getDate(getReportDateFieldName());
					Date today = DateUtility.getDate(reportDate);
					Date yesterday = DateUtility.addDays(today, -1);
	
					String where =
						"calnum = :1 and shiftnum = :2 and orgid = :3 and (workdate = :4 or workdate = :5)";
					SqlFormat sqf = new SqlFormat(mbo, where);
					sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
					sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
					sqf.setObject(3, "WORKPERIOD", "orgid", orgid);
					sqf.setDate(4, today);
					sqf.setDate(5, yesterday);
					where = sqf.format();
					MboSetRemote workPeriods = (MboSetRemote) sla.getMboSet("$workperiod", "WORKPERIOD", where);
					workPeriods.setOrderBy("workdate");
					int m = 0;
	
					boolean found = false;
	
					MboRemote workPeriod;
					while (true) {
						workPeriod = workPeriods.getMbo(m);
						if (workPeriod == null)
							break;
						Date date = workPeriod.getDate("workdate");
						Date start = workPeriod.getDate("starttime");
						Date end = workPeriod.getDate("endtime");
	
						// On the report day, a normal period must contain the report time. A
						// period that crosses midnight only needs the report time to be at or
						// after its start.
						if (date.getTime() == today.getTime()) {
							if (DateUtility.compareTime(start, end) <= 0) {
								if (DateUtility.compareTime(reportDate, start)
									>= 0
									&& DateUtility.compareTime(reportDate, end) <= 0) {
									found = true;
									break;
								}
							} else {
								if (DateUtility.compareTime(reportDate, start)
									>= 0) {
									found = true;
									break;
								}
							}
						} else {
							// A period from the day before only covers the report time if it
							// crosses midnight and ends at or after that time.
							if (DateUtility.compareTime(start, end) >= 0) {
								if (DateUtility.compareTime(reportDate, end)
									<= 0) {
									found = true;
									break;
								}
							}
						}
	
						m++;
	
					}
	
					if (!found) {
						slaSet.remove(n);
						n--;
					}
	
				}
	
			}
			log.debugExit(CLASSNAME, METHOD);
		
		
	}

	/**
	 * Exclude the slas that should no be used based on the SLA Use Rules
	 */
	private void excludeSLAsByRules(List slaSet)
		throws MXException, RemoteException {
			// Only the single-SLA rule removes anything here; in other cases every appliable SLA
			// is kept.
			if (SLAUtil.singleSLA(mbo)) {
				excludeSLAsSingleSLA(slaSet);
				return;
			}
		}

	/**
	 * Exclude/discard all the SLA's except the first. This is by rule to
	 * use a single SLA and one with the highest ranking.
	 * @param slaSet in/out (list of MboRemote)
	 */
	private void excludeSLAsSingleSLA(List slaSet)
		throws MXException, RemoteException {

		// Everything except index 0 is removed, leaving the best-ranked SLA. An empty list stays
		// empty.
		while (slaSet.size() > 1) {
			slaSet.remove(1);
		}

	}

	/**
	 * Build a list of target commitments based on the list of SLAs to use.
	 * Note that a maximum of one commitment per commitment type
	 * will be returned. The list of results is based on considering all
	 * SLAs and finding commitments that are the most stringent.
	 * @param slas in (list of MboRemote)
	 * @param targetCommitments out(list of MboRemote)
	 */
	private void findMostStringentCommitments(
		List slas,
		List targetCommitments)
		throws MXException, RemoteException {
			String METHOD="findMostStringentCommitments";
			log.debugEntry(CLASSNAME, METHOD);
			Hashtable theCommitments = new Hashtable();
	
			int n = 0;
			while (n < slas.size()) {
				MboRemote sla = (MboRemote) slas.get(n);
	
				MboSetRemote commitments = (MboSetRemote) sla.getMboSet("SLACOMMITMENTS");
				MboRemote commitment;
	
				int m = 0;
				while (true) {
					commitment = commitments.getMbo(m);
					if (commitment == null)
						break;
					String commitmentType = commitment.getString("type");
					MboRemote cachedCommmitment =
						(MboRemote) theCommitments.get(commitmentType);
					// For each commitment type the SLA keeps the commitment that compares higher;
					// on equal results the first one found stays.
					if (cachedCommmitment == null
						|| compareCommitment(commitment, cachedCommmitment) > 0)
						theCommitments.put(commitmentType, commitment);
					m++;
				}
				n++;
	
			}
	
			// The output order follows the Hashtable and is not fixed.
			targetCommitments.clear();
			Iterator it = theCommitments.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object val = theCommitments.get(key);
				targetCommitments.add(val);
			}
			log.debugExit(CLASSNAME, METHOD);
		}

	/**
	 * Do a relative comparison of two commitments using SLAUtil.
	 * @param commitment1
	 * @param commitment2
	 * @return
	 */
	private int compareCommitment(MboRemote commitment1, MboRemote commitment2)
		throws MXException, RemoteException {
			return SLAUtil.compareCommitment(commitment1, commitment2, mbo.getTranslator());
		}

	/**
	 * True for tickets, workorders, PRs and POs
	 */
	private boolean isTicketOrWorkorder() {
		
		String type = SLAUtil.getSuperType(mbo);
		if (type.equals("TICKET") || type.equals("WORKORDER") || type.equals("PR") || type.equals("PO"))
			return true;
		return false;
	}

	/**
	 * Calculate the date value of a commitment.
	 * @param sla
	 * @param value
	 * @param uom
	 * @return
	 */
	private Date calculateDate(Mbo sla, double value, String uom)
		throws MXException, RemoteException {
			String METHOD="calculateDate";
			log.debugEntry(CLASSNAME, METHOD);

		//report date
		Date reportDate = mbo.getDate(getReportDateFieldName());
		if (reportDate == null)
			return null;

		String orgid = sla.getString("calcorgid");
		String calendar = sla.getString("calccalendar");
		String shift = sla.getString("calcshift");

		// The commitment value is turned into whole minutes; any fraction of a minute is dropped.
		int totalMinutes = (int) DateUtility.convertToMinutes(value, uom);

		//no calendar
		if(sla.isNull("calcorgid")|| sla.isNull("calccalendar")|| sla.isNull("calcshift")){
			orgid = sla.getString("slaorgid");
			calendar = sla.getString("slacalendar");
			shift = sla.getString("slashift");
			if(sla.isNull("slaorgid")|| sla.isNull("slacalendar")|| sla.isNull("slashift")){	
				return DateUtility.addMinutes(reportDate, totalMinutes);
			}
		}

		Date today = DateUtility.getDate(reportDate);
		Date yesterday = DateUtility.addDays(today, -1);

		String where =
			"calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4";
		SqlFormat sqf = new SqlFormat(mbo, where);
		sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
		sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
		sqf.setObject(3, "WORKPERIOD", "orgid", orgid);
		// The query starts from the day before so that a period starting the previous evening and
		// running past midnight is still counted.
		sqf.setDate(4, yesterday);
		where = sqf.format();
		MboSetRemote workPeriods = (MboSetRemote) sla.getMboSet("$workperiod", "WORKPERIOD", where);
		workPeriods.setOrderBy("workdate");
		MboRemote workPeriod;
		int accumulatedMinutes = 0;
		int m = 0;

		Date workdate = null;
		Date start = null;
		Date end = null;

		while (true) {
			workPeriod = (MboRemote) workPeriods.getMbo(m);
			// When the work periods run out before the commitment is met, the remaining minutes
			// run on as plain time from the end of the last period seen. If no period exists at
			// all, they run from the report date.
			if (workPeriod == null) {
				if (workdate == null)
					return DateUtility.addMinutes(reportDate, totalMinutes);
				else {
					Date date = DateUtility.combineDate(workdate, end);
					log.debugExit(CLASSNAME, METHOD);
					return DateUtility.addMinutes(
						date,
						totalMinutes - accumulatedMinutes);
				}
			}

			workdate = workPeriod.getDate("workdate");
			start = workPeriod.getDate("starttime");
			end = workPeriod.getDate("endtime");
			double wHours = workPeriod.getDouble("workhours");
			// workhours is stored in hours and converted to minutes here; fractions of a minute
			// are truncated.
			wHours = wHours * 60.0;
			int workHours = (int) wHours;

			// Periods dated before the report day only count if they run past midnight (start
			// later than end); the minutes from the report time to that period's end are added,
			// and a period that already ended adds nothing.
			if (workdate.getTime() < today.getTime()) {
				if (DateUtility.compareTime(start, end) > 0) { //ie 22:00 to 01:00

					int diff = DateUtility.timeDiff(end, reportDate);
					if (diff > 0) { 
						accumulatedMinutes += diff;
						//we are done!!!
						if (accumulatedMinutes >= totalMinutes) {
							return DateUtility.addMinutes(
								reportDate,
								totalMinutes);
						}
					}
				}
			} else if (workdate.getTime() == today.getTime()) {
				// Report time is at or before the period start, so the whole period counts. If it
				// completes the total, the result is start plus the minutes still needed: for 480
				// work minutes, 600 accumulated and 500 needed, t = 480 - (600 - 500) = 380
				// minutes after start.
				if (DateUtility.compareTime(start, reportDate) >= 0) { 
					//easiest case, work period start time has not
					//started yet. so simply return accumulated time
					accumulatedMinutes += workHours;
					if (accumulatedMinutes >= totalMinutes) {
						Date date = DateUtility.combineDate(workdate, start);
						int t = accumulatedMinutes - totalMinutes;
						t = workHours - t; //last complete minutes
						return DateUtility.addMinutes(date, t);
					}
				} else if (DateUtility.compareTime(start, end) < 0
					&& DateUtility.compareTime(end, reportDate) <= 0) { 
						//easy case, wp end time has passed report date
					//do nothing
				} else { 
					//report time in between work period
					//9.10 occurred 
					//9.00 to 17.00
					//then diff is 50 minutes
					if (DateUtility.compareTime(start, end) == 0) {
						//no work period, exclude period
						return DateUtility.addMinutes(
							reportDate,
							totalMinutes);
					} else {
						int diff = DateUtility.timeDiff(end, reportDate);
						// For a period that crosses midnight, the time difference comes out
						// negative when the report falls before the start, so a full day is added
						// to keep the count positive.
						if (DateUtility.compareTime(start, end) > 0) //21:00 to 01:00, occurred 15.00
							diff += 60 * 24; //diff is 450 , we need 390
						if (diff > 0) {
							accumulatedMinutes += diff;
							if (accumulatedMinutes >= totalMinutes)
								return DateUtility.addMinutes(
									reportDate,
									totalMinutes);
						}
					}
				}
			} else {
				accumulatedMinutes += workHours;
				if (accumulatedMinutes >= totalMinutes) {
					Date date = DateUtility.combineDate(workdate, start);
					int t = accumulatedMinutes - totalMinutes;
					t = workHours - t; //last complete minutes
					return DateUtility.addMinutes(date, t);
				}
			}

			m++;
		}

	}
	
	
	//name of the date field the SLA times are measured from
	private String getReportDateFieldName() {
		// PR measures from issuedate, PO from orderdate, and all other types from reportdate.
		if (getType().equals("PR"))
			return "issuedate";
		if (getType().equals("PO"))
			return "orderdate";
		return "reportdate";
	}

	private String getType() {
	    return SLAUtil.getSuperType(mbo);
	}

	private MboRemote getLine() throws RemoteException, MXException{
		// Only the first line is used; this returns null when there are no lines.
		return mbo.getMboSet(mbo.getLinesRelationship()).getMbo(0);
	}


}
