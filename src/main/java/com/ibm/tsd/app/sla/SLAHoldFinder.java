package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import psdi.app.common.DateUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.sla.PlusPSLAFinder;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Adds SLA hold time on top of the dates the parent finder computes. Hold minutes push the
 * ticket's adjusted target dates and the matching SLARECORDS dates later. They are counted along
 * the SLA's work calendar when one can be resolved, and as plain elapsed minutes otherwise.
 */
public class SLAHoldFinder extends PlusPSLAFinder {
	
	Mbo mbo;
	/**
	 * Holds the result of the last calculateMeasurements call made with both a start and an end
	 * date. It is in minutes, and stays 0 until such a call is made.
	 */
	private  int accumlatedSLAHoldDateTime = 0;
	private List appliableSLAs = null;
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private List targetSLAs = null;
	
	/**
	 * The three parallel arrays below are indexed by INPROG, RESOLVED and CONTACT. Entry i of each
	 * array must describe the same measurement, so reordering one array means reordering all of
	 * them and the constants.
	 */
	private static final String[] ADJUSTED_DATE_NAMES = {
		"ADJUSTEDTARGETRESPONSETIME",
		"ADJUSTEDTARGETRESOLUTIONTIME",
		"ADJUSTEDTARGETCONTACTTIME"};
	
	private static final String[] ACTUAL_DATE_NAMES = {
		"ACTUALSTART",
		"ACTUALFINISH",
		"ACTUALCONTACTDATE"};

private static final String[] TARGET_DATE_NAMES = {
	"TARGETSTART",
	"TARGETFINISH",
	"TARGETCONTACTDATE"};

private static final String[] SLARECORDS_DATE_NAMES = {
	"RESPONSEDATE",
	"RESOLUTIONDATE",
	"CONTACTDATE"};

/**
 * These values are array indexes into the date-name arrays above. OTHER (3) is out of range for
 * those arrays and must never be used as an index.
 */
private final static int INPROG = 0;
private final static int RESOLVED = 1;
private final static int CONTACT = 2;
private final static int OTHER = 3;

	public SLAHoldFinder() {		
	}

	public SLAHoldFinder(Mbo mbo) {
		super(mbo);
		this.mbo = mbo;
	}
	
	@Override
	@SuppressWarnings("all")
public String[] applySLAs(MboSet set, MboRemote subject) throws MXException, RemoteException
	{
		
		String methodName = "applySLAs";		
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		
		// The parent's results are returned unchanged. Hold time only rewrites dates on the mbo
		// after the parent has set them.
		String results[] = super.applySLAs(set, subject);	
		
		//find out if the ticket has accumulated SLA hold time
		double ticketHoldtime = subject.getDouble("accumulatedholdtime");
		//convert it to an int and round off the minutes
		int hour = (int)ticketHoldtime;
		// accumulatedholdtime is read as fractional hours and converted to whole minutes. For
		// example, 2.5 gives 2*60 + round(0.5*60) = 150, and 1.99 gives 60 + round(59.4) = 119.
		double minutes = ticketHoldtime - (double)hour;
		minutes = Math.round(minutes * 60d);
		
		ticketHoldtime = (hour * 60) + minutes;
		
		//only a positive hold time is applied
		if(ticketHoldtime != 0 && ticketHoldtime > 0){
			comLogger.debugNote(SLAHoldFinder.class, methodName, "ticket hold time = " + ticketHoldtime);
			
			//recalculate the dates with the hold minutes added
			this.calculateMeasurements(ticketHoldtime);
		}
		
		comLogger.debugExit(SLAHoldFinder.class, methodName);
		return results;
	}
	
	/**
	 * Both dates must be non-null to reach the hold-accumulation branch. With a null date this
	 * behaves like the plain recalculation with no hold time.
	 */
	public void calculateMeasurements(Date startDate, Date endDate) throws MXException, RemoteException{
		this.calculateMeasurements(0, startDate, endDate);
	}
	
	@Override
	public void calculateMeasurements(MboRemote subject) throws MXException, RemoteException{
		// This path converts accumulatedholdtime from hours to minutes, as applySLAs does, before
		// passing it to the hold recalculation.
		if(subject.getDouble("accumulatedholdtime") > 0){
			// this.mbo is the record every later step reads and writes, so it must be switched to
			// the subject before the recalculation runs.
			this.mbo = (Mbo) subject;
			super.calculateMeasurements(subject);
			this.calculateMeasurements(Math.round(subject.getDouble("accumulatedholdtime") * 60d));
		}else{
			super.calculateMeasurements(subject);
		}
	}
	
    /**
     * A value of zero or less means no hold. The dates are then recalculated without extra
     * minutes, and target dates are cleared first.
     */
    public void calculateMeasurements(double SLAHoldTimeInMinutes) throws MXException, RemoteException{
    	this.calculateMeasurements(SLAHoldTimeInMinutes, null, null);
    }
    
    /**
     * A non-null start and end date switch this method into measuring mode. It then only computes
     * the hold minutes between the two dates into accumulatedSLAHoldDateTime and changes no dates.
     * Otherwise it rewrites the target dates and SLARECORDS dates, adding any positive hold
     * minutes.
     */
    @SuppressWarnings("all")
	public void calculateMeasurements(double SLAHoldTimeInMinutes, Date startDate, Date endDate) throws MXException, RemoteException
    {
    	
    	String methodName = "calculateMeasurements(double,Date,Date)";    	
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		
		List slas;
	    MboSetRemote slaRecords;
	    slaRecords = mbo.getMboSet("SLARECORDS");
	   	// Step 1
	    // Pull together the SLAs used for these slarecords, and order it by ranking
	    // Don't trust the order coming back from the original set
	    slas = new ArrayList();
	    // The first pass finds the highest ranking, so SLAs with a null ranking can be treated as
	    // maxranking + 1 and sorted after every ranked SLA. Records marked for deletion are
	    // ignored in both passes.
	    int n = 0;
	    int maxranking = 0;
	    MboRemote slaRecord;
	    // Both loops walk the set until getMbo returns null, so they end after the last record. An
	    // empty set yields an empty slas list.
	    while(n >= 0){
		   	 slaRecord = slaRecords.getMbo(n);		   	 
		   	if(slaRecord!= null){
		   		MboRemote sla = slaRecord.getMboSet("SLA").getMbo(0);
		        if(sla != null && slaRecord.toBeDeleted() == false)
		        	if(sla.getInt("ranking") > maxranking)
		        		maxranking = sla.getInt("ranking");
		        n++;
		   	 }else{
		   		 n = -1;
		   	 }
		   }
	    
	    n = 0;
	   	   while(n >= 0){
	   		 slaRecord = slaRecords.getMbo(n);	   		 
	   		 if(slaRecord!= null){
	   		    // get SLA for SLARECORDS mbo
	   		    MboRemote sla = slaRecord.getMboSet("SLA").getMbo(0);
	   		    if(sla != null && slaRecord.toBeDeleted() == false){ 
	   		                
			        // insert into set
	   		     boolean inserted = false;        
			        for(int i = 0;i < slas.size(); i++){
			      	 MboRemote sla2 = (MboRemote)slas.get(i);
				      int ranking1 = sla.getInt("ranking");
				      int ranking2 = sla2.getInt("ranking");
				      
				      if(sla.isNull("ranking"))
				       ranking1 = maxranking + 1;
				      if(sla2.isNull("ranking"))
				       ranking2 = maxranking + 1;
				      
			      	 // Using <= places a newly seen SLA ahead of an existing one with an equal
			      	 // ranking. Among equal rankings, later records therefore come first.
			      	 if(ranking1 <= ranking2){
				         slas.add(i, sla);
			        inserted = true;
				         break;
				      }	         
			        }
			        
			        if(!inserted)
			        slas.add(sla);
			        
	        }
	       n++;
	   		 }else{
	   			 n = -1;
	   		 }
	   	   }
	       comLogger.debugNote(SLAHoldFinder.class, methodName, "calculated SLA ranking");
	   
	   //Only tickets and work orders get their dates adjusted.
	   if(!isTicketOrWorkorder()){
		   comLogger.debugExit(SLAHoldFinder.class, methodName);
		   return;
	   }
	   
	   
	   // Step 2:
	   // Go through the SLAs and map commitment types to contract records set
	   boolean isSlaHold = (SLAHoldTimeInMinutes != 0 && SLAHoldTimeInMinutes > 0);

	   // if we are not doing an sla hold, and we are not passing in any dates, 
	   // clear out target dates since they may be changing
	   if((isSlaHold == false) && (startDate == null) && (endDate == null)){
	    // Clearing happens only in the plain recalculation. A hold update must keep the existing
	    // targets, and measuring mode must not touch them at all.
	    clearTargetDates();
	   }
	   
	   List commitments = getTargetCommitments(slas);
	   
	   String mboType = SLAHoldUtil.getSuperType(mbo);
	   
	   // go through the commitments, and assign the values to the correct attributes
	   for (Iterator commitIt = commitments.iterator(); commitIt.hasNext();){
		   MboRemote commitment = (MboRemote)commitIt.next();
		   // Assume the commitment used is the only one (for that type)
		   // and just update the mbo
		   
		   String targetFieldName = SLAHoldUtil.getTargetFieldName(mboType, commitment, mbo.getTranslator(), isSlaHold); 
		   comLogger.debugNote(SLAHoldFinder.class, methodName, "--- targetFieldName = " + targetFieldName);
		   
		   // In measuring mode, only the owner SLA of the first commitment is used for the
		   // calendar. The break keeps later commitments from overwriting the result. With no
		   // commitments, accumulatedSLAHoldDateTime keeps its previous value.
		   if(startDate != null && endDate != null)
		   {
			   // only the hold time between the dates is accumulated, from the first commitment
			   accumlatedSLAHoldDateTime = calculateSLAHoldTimeAccumlation((Mbo)commitment.getOwner(),
						startDate, endDate);
			   break;
		   }
		   else 
		   {
		   
			   if(targetFieldName != null){
				   double value;
				   // A commitment lacking either a value or a unit of measure cannot produce a
				   // duration, so it is skipped, leaving its target field as it was.
				   if(!commitment.isNull("value")){
					   value = commitment.getDouble("value");
				   }else{
					   comLogger.debugNote(SLAHoldFinder.class, methodName, "Value is null on the commitment, cannot continue processing record " + commitment.getString("SLACOMMITMENTSID"));
					   continue;
				   }
				   
				   comLogger.debugNote(SLAHoldFinder.class, "calculateMeasurements", "--Value = " + value);
				   String uom;
				   if(!commitment.isNull("unitofmeasure")){
					   uom = this.getInternalUom(commitment, mbo);
				   }else{
					   // no uom, then move onto the next commitment
					   comLogger.debugNote(SLAHoldFinder.class, methodName, "uom not defined on commitment, skipping commitment " + commitment.getString("SLACOMMITMENTSID"));
					   continue;
				   }
				   
				   comLogger.debugNote(SLAHoldFinder.class, methodName, "--- uom = " + uom + "--SLAHoldTimeInMinutes = " + SLAHoldTimeInMinutes);
				   // dt is null when the mbo has no report date. In that case the field is left
				   // unchanged.
				   Date dt = calculateDate((Mbo)commitment.getOwner(), value, uom, SLAHoldTimeInMinutes);
				   if(dt != null){
					   // set the new date
					   if(shouldWeAddHoldTime(slaRecords, mbo, targetFieldName, dt, SLAHoldTimeInMinutes, commitment.getString("slanum"))){
					   
					   comLogger.debugNote(SLAHoldFinder.class, methodName, "setting " + targetFieldName + " to: " + dt);
					   mbo.setValue(targetFieldName, dt, 11L);
					   }else{
						   comLogger.debugNote(SLAHoldFinder.class, methodName, "not updating hold time for attribute "
								   + targetFieldName + " because either the actual date was already set or Commitment was missed");
					   }
				   }
		       }
		   }
	   }
	   
	   if(startDate != null && endDate != null){
		   comLogger.debugExit(SLAHoldFinder.class, methodName);
		   return;
	   }
	   
	   // now we need to clear out any adjusted dates that don't have
	   // a corresponding target date - we only want to keep adjusted
	   // dates around that have a target date too
	   clearOutOldAdjustedDateValues(mbo);

	   // SLARECORDS are updated on every non-measuring pass, including those with no hold time.
	   updateSlaRecords(slaRecords, mbo, SLAHoldTimeInMinutes);
	   
	   comLogger.debugExit(SLAHoldFinder.class, methodName);	   
	  }
    
    /**
     * The loop covers the first three indexes of both arrays, so it relies on TARGET_DATE_NAMES
     * and ADJUSTED_DATE_NAMES staying aligned.
     */
    private void clearOutOldAdjustedDateValues(Mbo mbo) throws MXException, RemoteException {

     for(int i=0; i<3; i++){
      if(mbo.isNull(TARGET_DATE_NAMES[i])){
       // target date is null, lets remove the adjusted target value
       comLogger.debugNote(SLAHoldFinder.class, "clearOutOldAdjustedDateValues()", 
         "clearing out adjusted date value for " + ADJUSTED_DATE_NAMES[i] + " because the target date is null");
       mbo.setValue(ADJUSTED_DATE_NAMES[i], (Date)null);
      }
     }
    }
    
    // given an adjusted attribute name from the ticket/workorder
    // return an int indicating one of the four types of response/resolution/contact/other
    private static int getAttributeType(String adjustedAttributeName){
     // The match is case-insensitive. Any name outside the three adjusted fields maps to OTHER,
     // and the caller then allows hold time.
     int attributeType = OTHER;
     if (("ADJUSTEDTARGETRESPONSETIME").equalsIgnoreCase(adjustedAttributeName))
      attributeType = INPROG;
     else if (("adjustedtargetresolutiontime").equalsIgnoreCase(adjustedAttributeName))
      attributeType = RESOLVED;
     else if (("adjustedtargetcontacttime").equalsIgnoreCase(adjustedAttributeName))
      attributeType = CONTACT;
     
     return attributeType;
    }
	  
    // given an attribute from the ticket, and a calculated 
    // adjusted date, decide if we need to add hold time to the adjusted value or not.
    // if the state of the ticket means that sla is already missed for the specified attribute, 
    // return false, and do not add hold time
    // otherwise, return true indicating hold time can be added to the adjusted date!
	private boolean shouldWeAddHoldTime(MboSetRemote slarecordsSet, Mbo ticketMbo, String adjustedAttributeName, 
                  Date adjustedCalculatedDate, double SLAHoldTimeInMinutes, String slanum) 
     throws RemoteException, MXException {
		boolean shouldAdd = true;
		
     String methodName = "shouldWeAddHoldTime"; 
  
     comLogger.debugEntry(SLAHoldFinder.class, methodName, adjustedAttributeName, 
                     Double.valueOf(SLAHoldTimeInMinutes), slanum);
     int attributeType = getAttributeType(adjustedAttributeName);
     
     if (attributeType == OTHER){
      comLogger.debugExit(SLAHoldFinder.class, methodName, "unknown attribute type, assuming ok to add hold time");
      return shouldAdd;
     }
     
     // Server time is used so the missed-SLA check does not depend on the client clock.
     Date currentDate = MXServer.getMXServer().getDate();
     comLogger.debugNote(SLAHoldFinder.class, methodName, "current server Date = " + currentDate);
     //get actual target date for this attribute
     String actualDateName = ACTUAL_DATE_NAMES[attributeType];
     // With no actual date recorded, hold time is refused once the recalculated date already lies
     // in the past.
     if(ticketMbo.isNull(actualDateName)){
      
      if (currentDate.after(adjustedCalculatedDate)){
       comLogger.debugExit(SLAHoldFinder.class, methodName, "EXPIRED1: current Date " + currentDate  + " after adjusted date " + adjustedCalculatedDate);
       shouldAdd = false;
      } else {
       comLogger.debugExit(SLAHoldFinder.class, methodName, "SLA not violated, returning result=" + shouldAdd);
      }
     }else{
      // the actual date has been set. Differentiate between a date set by the user's
      // status change and one set before entering SLAHOLD. Only the actual start/finish
      // set by user could overwrite the adjusted date.
      if (isActualDateSetByStatusChange(ticketMbo, attributeType)){
       if (currentDate.after(adjustedCalculatedDate)){
        comLogger.debugExit(SLAHoldFinder.class, methodName, "EXPIRED2: current Date " + currentDate  + " after adjusted date " + adjustedCalculatedDate);
        shouldAdd = false;
       } else {
        comLogger.debugExit(SLAHoldFinder.class, methodName, "SLA not violated, eventhough actual date is set, returning true");
       }
      } else {
       // the actual start, resolved, contact date has been previously set, do not update
       comLogger.debugExit(SLAHoldFinder.class, methodName, "actual date set previously, will not add hold time");
       shouldAdd = false;
      }
     }
		
 		return shouldAdd;
	}
 
 //check if the actual start is set when the user change the status to INPROG;
 //Or actual finish is set when the user change the status to RESOLVED
 private boolean isActualDateSetByStatusChange(Mbo ticketMbo, int attributeType) throws MXException, RemoteException {
  String methodName = "isActualDateSetByStatusChange()";
  String enteringStatus = getInternalStatus(ticketMbo); 

  // Only the response and resolution measurements can qualify, and only when the current internal
  // status is INPROG or RESOLVED respectively. Contact dates never qualify.
  if ("INPROG".equalsIgnoreCase(enteringStatus) && attributeType == INPROG){
   comLogger.debugNote(SLAHoldFinder.class, methodName, "actual start date set when the user change to INPROG status, return true");
   return true; //actual start date set by user
  }
  
  if ("RESOLVED".equalsIgnoreCase(enteringStatus) && attributeType == RESOLVED){
   comLogger.debugNote(SLAHoldFinder.class, methodName, "actual finish date set when the user change to RESOLVED status, return true");
   return true; //actual finish date set by user
  }
  
  comLogger.debugNote(SLAHoldFinder.class, methodName, "actual contact/start/finish date was set before entering SLAHOLD, return false");  
  return false;
 }
 
 //get internal status of the Ticket/Workorder
 private String getInternalStatus(Mbo ticketMbo) throws MXException, 
   RemoteException {
  String methodName = "getInternalStatus()";
  String ticketClassExternal = ticketMbo.getString("class");
  String ticketClass = ticketMbo.getTranslator().toInternalString("TKCLASS", ticketClassExternal);  
  // The status domain is named from the internal ticket class. For example, class SR gives the
  // domain SRSTATUS.
  String ticketDomainId = ticketClass + "STATUS";
  String ticketStatusExternal = ticketMbo.getString("status");
  String ticketStatus = ticketMbo.getTranslator().toInternalString(ticketDomainId, ticketStatusExternal);      
  comLogger.debugNote(SLAHoldFinder.class, methodName, "entering status " + ticketStatus);
  return ticketStatus;
 }
	
	private void updateSingleSlaRecord(MboSetRemote slaRecords, String mboType,
 MboRemote slaRecord, Date reportedDate, 
 Mbo ticketMbo, double SLAHoldTimeInMinutes) throws MXException,
			RemoteException {
		
		String methodName = "updateSingleSlaRecord";
     comLogger.debugEntry(SLAHoldFinder.class, methodName);

     long slaRecordsId = slaRecord.getLong("slarecordsid");
     comLogger.debugNote(SLAHoldFinder.class, methodName, "looking to update slarecord " + slaRecordsId);
     
     MboSetRemote slaSetFromSlaRecord = slaRecord.getMboSet("SLA");
     // only the first SLA of the relationship is used
     
     if (slaSetFromSlaRecord == null || slaSetFromSlaRecord.getMbo(0) == null){
      comLogger.errorNote(SLAHoldFinder.class, methodName, "No SLA found for SLARECORD " + slaRecordsId);
      return;
     }
     
     comLogger.debugNote(SLAHoldFinder.class, methodName, "mboType: " + mboType);
     
     boolean isSlaHold = (SLAHoldTimeInMinutes != 0 && SLAHoldTimeInMinutes > 0);
     comLogger.debugNote(SLAHoldFinder.class, methodName, "isSlaHold: " + isSlaHold);
     
     MboRemote slaFromSlaRecord = slaSetFromSlaRecord.getMbo(0);
     MboSetRemote slaCommitmentSetFromSlaRecord = slaFromSlaRecord.getMboSet("SLACOMMITMENTS");
        
     int commitmentCounter = 0;
     MboRemote slaCommitmentFromSlaRecord;    
     while(true){
      // for each commitment in the sla chosen for the slarecord
      slaCommitmentFromSlaRecord = slaCommitmentSetFromSlaRecord.getMbo(commitmentCounter);
      if(slaCommitmentFromSlaRecord == null)
       break;
      
      updateSingleSlaCommitmentInSlaRecord(mboType, slaCommitmentFromSlaRecord, ticketMbo, isSlaHold, SLAHoldTimeInMinutes, slaRecord, slaRecords);
      
      commitmentCounter++;
     }
     
     comLogger.debugNote(SLAHoldFinder.class, methodName, "done looking at the commitments for slarecords: " + slaRecord.getString("slarecordsid"));
     
     comLogger.debugExit(SLAHoldFinder.class, methodName);
    }
	
	private void updateSingleSlaCommitmentInSlaRecord(String mboType, MboRemote slaCommitmentFromSlaRecord, Mbo ticketMbo, boolean isSlaHold, double SLAHoldTimeInMinutes, MboRemote slaRecord, MboSetRemote slaRecords) throws MXException, RemoteException {
     String methodName = "updateSingleSlaCommitmentInSlaRecord";
     
     String targetFieldName = SLAHoldUtil.getTargetFieldName(mboType, slaCommitmentFromSlaRecord, ticketMbo.getTranslator(), isSlaHold);   
     comLogger.debugNote(SLAHoldFinder.class, methodName, "targetFieldName: " + targetFieldName);
     
     // A target field that does not map to an SLARECORDS column is skipped. Such a field has
     // nothing to update there.
     String slaRecordsType = getSlaRecordsTypeFromCommitmentType(targetFieldName);
     comLogger.debugNote(SLAHoldFinder.class, methodName, "slaRecordsType: " + slaRecordsType);
    
     if(slaRecordsType == null){
      // The type is currently not supported by sla records
      // So simply skip it
      comLogger.warnNote(SLAHoldFinder.class, methodName, "Skipping commitment " + slaCommitmentFromSlaRecord.getString("type") + " from the Ticket since it is not supported by SLARECORDS");
      return;
     }
     
     String uom = getInternalUom(slaCommitmentFromSlaRecord, ticketMbo);
     if(uom == null){      
      comLogger.warnNote(SLAHoldFinder.class, methodName, "Skipping commitment " + slaCommitmentFromSlaRecord.getString("SLACOMMITMENTSID") + " since it has no defined UOM");
      return;
     }
     
     if(slaCommitmentFromSlaRecord.isNull("VALUE")){
      
      comLogger.warnNote(SLAHoldFinder.class, methodName, "Skipping commitment " + slaCommitmentFromSlaRecord.getString("SLACOMMITMENTSID") + " since it has no defined VALUE");
      return;
     }
     
     double value = slaCommitmentFromSlaRecord.getDouble("value");    
     comLogger.debugNote(SLAHoldFinder.class, methodName, "value=" + value);
                
     // Only dates that already exist on the SLARECORD are rewritten. An empty date is never filled
     // in here.
     if (slaRecord.isNull(slaRecordsType)){
      comLogger.warnNote(SLAHoldFinder.class, methodName, "Skipping commitment " + slaCommitmentFromSlaRecord.getString("SLACOMMITMENTSID") + " since it has no defined date in the SLARECORDS table");
      return;
     }
     
     // The date is calculated from the ticket's report date, not from the SLARECORD's own date. It
     // uses the commitment's owning SLA for the calendar.
     Date dt = calculateDate((Mbo) slaCommitmentFromSlaRecord.getOwner(), value, uom, SLAHoldTimeInMinutes);    
                
      if(dt != null && shouldWeAddHoldTime(slaRecords, ticketMbo, targetFieldName, dt, SLAHoldTimeInMinutes, slaRecord.getString("slanum"))){
      comLogger.debugNote(SLAHoldFinder.class, methodName, "setting " + slaRecordsType + " to: " + dt.toString());
      slaRecord.setValue(slaRecordsType, dt, 11L);
      } else {
       comLogger.debugNote(SLAHoldFinder.class, methodName, "not updating with hold time since either actual value was already set or commitment was missed");
      }
     
     comLogger.debugNote(SLAHoldFinder.class, methodName, "finished looking at 1 commitment");
    }
	
	private void updateSlaRecords(MboSetRemote slaRecords, Mbo ticketMbo, double SLAHoldTimeInMinutes) throws MXException, RemoteException{
		String methodName = "updateSlaRecords";
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		
		
		
		Date reportedDate = ticketMbo.getDate(getReportDateFieldName());
		
		String mboType = SLAHoldUtil.getSuperType(ticketMbo);

		int slaCounter = 0;
		MboRemote slaRecord;
		while(true){
			// for each slarecord (for the appropriate sla default or alternate set) associated with the mbo
			slaRecord = slaRecords.getMbo(slaCounter);
			if(slaRecord == null)
				break;
			
			long slaRecordsId = slaRecord.getLong("slarecordsid");
			comLogger.debugNote(SLAHoldFinder.class, methodName, slaCounter + " looking to update slarecord " + slaRecordsId);
			
			updateSingleSlaRecord(slaRecords, mboType, slaRecord, reportedDate, ticketMbo, SLAHoldTimeInMinutes);
			
			slaCounter++;
		}
		
		comLogger.debugNote(SLAHoldFinder.class, methodName, "done looking at all slarecords");
		
		comLogger.debugExit(SLAHoldFinder.class, methodName);
	}
	
	// requires mapping from the translations in the mbo
	private static String getInternalUom(MboRemote commitment, Mbo mbo) throws MXException, RemoteException{
		String result = commitment.getString("unitofmeasure");
		if(result != null){
			result = mbo.getTranslator().toInternalString("SLACOMMITMENTSUOM", result);
		}
		
		return result;
	}
	
	// requires mapping from the commitment type to the slarecords type
	private static String getSlaRecordsTypeFromCommitmentType(String commitmentType){
		String result = null;
		
		
		// Accepts either an adjusted ticket field name or a raw commitment type, compared
		// case-insensitively. Any other value gives null.
		if((("ADJUSTEDTARGETCONTACTTIME").equalsIgnoreCase(commitmentType)) || (("CONTACT").equalsIgnoreCase(commitmentType))){
			result = "CONTACTDATE";
		} else if((("ADJUSTEDTARGETRESOLUTIONTIME").equalsIgnoreCase(commitmentType)) || (("RESOLUTION").equalsIgnoreCase(commitmentType))){
			result = "RESOLUTIONDATE";
		} else if((("ADJUSTEDTARGETRESPONSETIME").equalsIgnoreCase(commitmentType)) || (("RESPONSE").equalsIgnoreCase(commitmentType))){
			result = "RESPONSEDATE";
		}
		
		return result;
	}
	public int getAccumlatedSLAHoldDateTime(){
		return this.accumlatedSLAHoldDateTime;
	}
		  
	private Date calculateDate(Mbo sla, double value, String uom, final double SLAHoldTimeInMinutes) throws MXException, RemoteException
	  {
	    String methodName = "calcualteDate";
	    comLogger.debugEntry(SLAHoldFinder.class, methodName);
	    
	    Date reportDate = mbo.getDate(getReportDateFieldName());
	    if(reportDate == null)
	      return null;
	    
	    // The commitment duration is truncated to whole minutes. Positive hold minutes are then
	    // added before walking the calendar.
	    int totalMinutes = (int)DateUtility.convertToMinutes(value, uom);

	    if (SLAHoldTimeInMinutes != 0 && SLAHoldTimeInMinutes > 0){
	     totalMinutes += SLAHoldTimeInMinutes;
	    }
	    
	    // getCalendarToUse is looked up by reflection, since it may not be available
	    Class[] types = new Class[] {MboRemote.class, MboRemote.class};
	    Method method;
		String[] calendarToUse = null;
		
		/**
		 * special case to check if we have the smartplan timezones installed
		 * if not, we'll just use
		 * the original finder method
		 */
		
		try {
			// getCalendarToUse is looked up on the runtime class and invoked on this object. Any
			// exception, including the method being absent, leaves calendarToUse null so the SLA's
			// own calendar fields are used instead.
			method = getClass().getMethod("getCalendarToUse", types);
			Object result = method.invoke(this, sla, mbo);
			calendarToUse = (String[])result;
			
		} catch (Exception e) {
			comLogger.errorNote(SLAHoldFinder.class, "calculateDate", "--SP HF is not installed, NO TIME ZONE FEATURES AVAILABLE " + e.getMessage() );
		}
		
        
        if( calendarToUse != null )
        {
         comLogger.debugNote(SLAHoldFinder.class, "calculateDate()", "--- orgid = " + calendarToUse[0]+ "--calnum = " + calendarToUse[1] + "---shiftnum = " + calendarToUse[2]);
         
        }
        else
        {
         comLogger.debugNote(SLAHoldFinder.class, "calculateDate()", "--- No TimeZone claendar. Going to use default calendar");
        }
	    
	    String orgid = null;
	    String calendar = null;
	    String shift = null;
	    
	    if(calendarToUse == null){
	    	// The calc* fields take precedence over calendar/shift, and all three values of a set
	    	// must be present. If neither set is complete, the calendar is ignored and the minutes
	    	// are added straight to the report date.
	    	if(sla.isNull("calcorgid") == false && sla.isNull("calccalendar") == false && sla.isNull("calcshift") == false)
	    	{
	    		orgid = sla.getString("calcorgid");
	    		calendar = sla.getString("calccalendar");
	    		shift = sla.getString("calcshift"); 
	    	}
	    	else if(sla.isNull("calendarorgid") == false && sla.isNull("calendar") == false && sla.isNull("shift") == false)
	    	{
	    		orgid = sla.getString("calendarorgid");
	    		calendar = sla.getString("calendar");
	    		shift = sla.getString("shift");
	    	}
	    	else
	    	{
	    		return DateUtility.addMinutes(reportDate, totalMinutes);
	    	}
	    }
	    else
	    {
	    	orgid = calendarToUse[0];
    		calendar = calendarToUse[1];
    		shift = calendarToUse[2];
	    }
	    
	    comLogger.debugNote(SLAHoldFinder.class, "calculateDate()-- after", "--- orgid = " + orgid + "--calendar = " + calendar + "---shift = " + shift);    
	    
	    Date today = DateUtility.getDate(reportDate);
	    // The query starts the day before the report date so that an overnight work period
	    // starting the previous day, which may still run past the report time, is included.
	    Date yesterday = DateUtility.addDays(today, -1);
	    
	    // Need to use the SqlFormat to get the date format correct for the database
	    String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4";
	    SqlFormat sqf = new SqlFormat(mbo, where);
	    sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
	    sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
	    sqf.setObject(3, "WORKPERIOD", "orgid", orgid);
	    sqf.setDate(4, yesterday);
	    where = sqf.format();
	    
	    MboSetRemote workPeriods = sla.getMboSet("$workperiod", "WORKPERIOD", where);
	    workPeriods.setOrderBy("workdate");
	    
	    // Now iterate through each WorkPeriod looking for matches
	    int accumulatedMinutes = 0;
	    Date workdate = null;
	    Date start = null;
	    Date end = null;
	    int workHours = 0;
	    for(int m = 0; true; m++)
	    { 
	      MboRemote workPeriod = workPeriods.getMbo(m);
	      if(workPeriod == null)
	        break;
	      
	      workdate = workPeriod.getDate("workdate");
	      start = workPeriod.getDate("starttime");
	      end = workPeriod.getDate("endtime");
	      double wHours = workPeriod.getDouble("workhours");
	      wHours = wHours * 60;
	      workHours = (int)wHours;
	      
	      // Periods dated before the report day only count when they run overnight. Only their
	      // minutes from the report time to their end are added.
	      if(workdate.getTime() < today.getTime())
	      {       
	        if(DateUtility.compareTime(start, end) > 0)
	        {
	          // overnight workperiod add if time is still in the future
	          int diff = DateUtility.timeDiff(end, reportDate);
	          if(diff > 0)
	          {
	            accumulatedMinutes += diff; 
	            if(accumulatedMinutes >= totalMinutes)
	              return DateUtility.addMinutes(reportDate, totalMinutes);
	            
	          }
	        }  
	      }
	      else if(workdate.getTime() == today.getTime())
	      {        
	        // A period starting at or after the report time counts in full. When it completes the
	        // total, the result lands inside it. For example, with total 120 and a single
	        // 480-minute period, accumulated becomes 480, t = 480 - (480 - 120) = 120, and the
	        // result is start + 120 minutes.
	        if(DateUtility.compareTime(start, reportDate) >= 0)
	        {
	          accumulatedMinutes += workHours;
	          if(accumulatedMinutes >= totalMinutes)
	          {
	            Date date = DateUtility.combineDate(workdate, start);
	            int t = accumulatedMinutes - totalMinutes;
	            t = workHours - t;
	            return DateUtility.addMinutes(date, t);
	          }
	        }
	        else if(DateUtility.compareTime(start, end) >= 0 || DateUtility.compareTime(end, reportDate) > 0)
	        {
	         // A period whose start equals its end is treated as covering the whole day. The
	         // duration is then added straight to the report date.
	         if(DateUtility.compareTime(start, end) == 0)
	         {
	          return DateUtility.addMinutes(reportDate, totalMinutes);
	         }
	         
	          int diff = DateUtility.timeDiff(end, reportDate);
	          // For an overnight period the end falls on the next day, so 1440 minutes (one day)
	          // are added to the time difference.
	          if(DateUtility.compareTime(start, end) > 0)
	            diff += 1440;
	          if(diff > 0)
	          {
	            accumulatedMinutes += diff;
	            if(accumulatedMinutes >= totalMinutes)
	              return DateUtility.addMinutes(reportDate, totalMinutes);         
	          } 
	        }
	      }
	      else
	      {
	        accumulatedMinutes += workHours;
	        if(accumulatedMinutes >= totalMinutes)
	        {
	          Date date = DateUtility.combineDate(workdate, start);
	          int t = accumulatedMinutes - totalMinutes;
	          t = workHours - t;
	          return DateUtility.addMinutes(date, t);
	        }
	      }
	    }
	    
	    // With no work periods found, elapsed minutes are used. If the periods run out first, the
	    // remaining minutes are added after the end of the last period.
	    if(workdate == null)
	    {
	      return DateUtility.addMinutes(reportDate, totalMinutes);
	    }
	    else
	    {
	      Date date = DateUtility.combineDate(workdate, end);
	      comLogger.debugExit(SLAHoldFinder.class, methodName);
	      return DateUtility.addMinutes(date, totalMinutes - accumulatedMinutes); 
	    }
	  }
	
	/**
	 * Returns the hold minutes between the two dates. Calendar working time is used where the
	 * period walk reaches or passes the removal day; all other paths fall back to plain elapsed
	 * minutes.
	 * removedHoldDate must be non-null, because it is dereferenced in logging and in the
	 * comparisons.
	 */
	private int calculateSLAHoldTimeAccumlation(Mbo sla, Date reportedHoldDate, Date removedHoldDate) throws MXException, RemoteException{
		String methodName = "calculateSLAHoldTimeAccumlation";
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		    
	    Date reportDate = reportedHoldDate;	    
	    if(reportDate == null)
	      return 0;

	    comLogger.debugNote(SLAHoldFinder.class, "calculateSLAHoldTimeAccumlation", "--- reportedHoldDate = " + reportedHoldDate.toString() + "--removedHoldDate = " + removedHoldDate.toString());
	    Class[] types = new Class[] {MboRemote.class, MboRemote.class};
	    Method method;
		String[] calendarToUse = null;
		
		/**
		 * special case to check if we have the smartplan timezones installed
		 * if not, we'll just use
		 * the original finder method
		 */
		
		try {
			method = getClass().getMethod("getCalendarToUse", types);
			Object result = method.invoke(this, sla, mbo);
			calendarToUse = (String[])result;
			
		} catch (Exception e) {
			comLogger.errorNote(SLAHoldFinder.class, "calculateSLAHoldTimeAccumlation", "--SP HF is not installed, NO TIME ZONE FEATURES AVAILABLE " + e.getMessage() );
		}
		
        if( calendarToUse != null )
        {
         comLogger.debugNote(SLAHoldFinder.class, "calculateSLAHoldTimeAccumlation", "--- orgid = " + calendarToUse[0]+ "--calnum = " + calendarToUse[1] + "---shiftnum = " + calendarToUse[2]);
         
        }
        else
        {
         comLogger.debugNote(SLAHoldFinder.class, "calculateSLAHoldTimeAccumlation", "--- No TimeZone claendar. Going to use default calendar");
        }
	    
	    String orgid = null;
	    String calendar = null;
	    String shift = null;
	    
	    if(calendarToUse == null){
	    	if(sla.isNull("calcorgid") == false && sla.isNull("calccalendar") == false && sla.isNull("calcshift") == false)
	    	{
	    		orgid = sla.getString("calcorgid");
	    		calendar = sla.getString("calccalendar");
	    		shift = sla.getString("calcshift"); 
	    	}
	    	else if(sla.isNull("calendarorgid") == false && sla.isNull("calendar") == false && sla.isNull("shift") == false)
	    	{
	    		orgid = sla.getString("calendarorgid");
	    		calendar = sla.getString("calendar");
	    		shift = sla.getString("shift");
	    	}
	    	else
	    	{
	    		int accumulatedMinutes = totalCumulativeTime(reportedHoldDate, removedHoldDate);
	    		return accumulatedMinutes; //return a totalCumulative reported hold date minus removed hold date
	    	}
	    }
	    else
	    {
	    	orgid = calendarToUse[0];
    		calendar = calendarToUse[1];
    		shift = calendarToUse[2];
	    }
	    
	    comLogger.debugNote(SLAHoldFinder.class, "calculateSLAHoldTimeAccumlation()-- after", "--- orgid = " + orgid + "--calendar = " + calendar + "---shift = " + shift);    
	    
	    Date today = DateUtility.getDate(reportDate);
	    Date yesterday = DateUtility.addDays(today, -1);
	    
	    // Need to use the SqlFormat to get the date format correct for the database
	    String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4";
	    SqlFormat sqf = new SqlFormat(mbo, where);
	    sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
	    sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
	    sqf.setObject(3, "WORKPERIOD", "orgid", orgid);
	    sqf.setDate(4, yesterday);
	    where = sqf.format();
	    
	    MboSetRemote workPeriods = sla.getMboSet("$workperiod", "WORKPERIOD", where);
	    workPeriods.setOrderBy("workdate");
	    
	    // Now iterate through each WorkPeriod looking for matches
	    int accumulatedMinutes = 0;
	    Date workdate = null;
	    Date start = null;
	    Date end = null;
	    int workHours = 0;
	    for(int m = 0; true; m++)
	    { 
	      MboRemote workPeriod = workPeriods.getMbo(m);
	      if(workPeriod == null)
	        break;
	      workdate = workPeriod.getDate("workdate");
	      start = workPeriod.getDate("starttime");
	      end = workPeriod.getDate("endtime");
	      double wHours = workPeriod.getDouble("workhours");
	      wHours = wHours * 60;
	      workHours = (int)wHours;
	      // Periods before the hold day contribute nothing here, unlike calculateDate, which
	      // counts overnight carry-over.
	      if(workdate.getTime() < today.getTime())
	      {       
	        // work periods before the hold date add nothing
	      }
	      else if(workdate.getTime() == today.getTime())
	      {        
	       if(DateUtility.compareTime(start, reportDate) >= 0)
	        {//reported in hold  before start time or at stark time
	          // When the hold both starts and ends on this day, the time from the period start to
	          // the removal, capped at the period end, is added; the total is returned once the
	          // removal falls inside the period.
	          if(workdate.getTime() != DateUtility.getDate(removedHoldDate).getTime()){
	        	  accumulatedMinutes += workHours;
	          }else{
	        	  int diff = 0;
	        	  if(DateUtility.compareTime(end, removedHoldDate) > 0){
	        	  diff += DateUtility.timeDiff(removedHoldDate, start);
	        	  }else if(DateUtility.compareTime(end, removedHoldDate) <= 0){
	        		  diff += DateUtility.timeDiff(end, start);
	        		  accumulatedMinutes += diff;
	        		  continue;
	        	  }
	          	
	          	if(diff > 0){
	          		accumulatedMinutes += diff;
	          		return accumulatedMinutes;
	          	}
	              
	          }
	        }
	        else if(DateUtility.compareTime(start, end) < 0 && DateUtility.compareTime(end, reportDate)<= 0  )
	        {//reported before start and ends now
       	   if(workdate.getTime() == DateUtility.getDate(removedHoldDate).getTime()){
	           continue;
	          }
	          
	          
	        }
	        else if(DateUtility.compareTime(start, end) == 0)
	        {//reported during 24 hours
	          return totalCumulativeTime(reportedHoldDate, removedHoldDate);
	        }
	        else
	        {//reported between start and end
	    	   int diff = 0;
	           	// An overnight period ends on the next day, so 1440 minutes are added to make the
	           	// end minus report-time difference positive.
	           	if(DateUtility.compareTime(start, end) > 0){
	              diff = 1440;
	           	}
	           	
	           	
	           	// If the hold continues past this period, the remainder of this period is accumulated
	           	// and the loop moves on. If it ends inside it, the result is the minutes from the
	           	// hold start to its removal.
	           	if(DateUtility.compareTime(end, removedHoldDate)> 0){
	           		  if(workdate.getTime() != DateUtility.getDate(removedHoldDate).getTime()){
	           			  diff += DateUtility.timeDiff(end, reportDate);
	           			  accumulatedMinutes += diff;
	           			  continue;
	           		  }else{
	           			  diff += DateUtility.timeDiff(removedHoldDate, reportDate);
	           		  }
	           	}else if(DateUtility.compareTime(end, removedHoldDate)<=0){
	           		 diff += DateUtility.timeDiff(end, reportDate);
	           		 accumulatedMinutes += diff;
	           		 continue;
	           	}
	           	
	           	if(diff > 0){
	           		accumulatedMinutes = diff;
	          		return accumulatedMinutes;
	          	}
	        }
	      }
	      else
	      {  
	    	  // On the removal day, the period is counted only up to the removal time, or in full
	    	  // if it ended by the removal. The total is returned at the first period that does not.
	    	  if(workdate.getTime() == DateUtility.getDate(removedHoldDate).getTime()){
	    		  	int diff = 0;
	    		  	if(DateUtility.compareTime(end, removedHoldDate)> 0 && DateUtility.compareTime(start, removedHoldDate)< 0){
	    		  		diff += DateUtility.timeDiff(removedHoldDate, start)	;	
	    		  	}else if(DateUtility.compareTime(end, removedHoldDate)<= 0){
	    		  		accumulatedMinutes += workHours;
	    		  		continue;
	    		  	}
	    		  	accumulatedMinutes += diff;
	    		  	return accumulatedMinutes;
	    	  }
	    	  if(workdate.getTime() > DateUtility.getDate(removedHoldDate).getTime()){
	    		  return accumulatedMinutes;
	    	  }
	        accumulatedMinutes += workHours;
	      }
	    }
	    
	    	  comLogger.debugExit(SLAHoldFinder.class, methodName);
	    	  // Reached when the periods run out. On the removal day the calendar total built in the
	    	  // loop is returned; before it, that total is discarded and elapsed minutes are returned.
	    	  if(workdate != null && workdate.getTime() == DateUtility.getDate(removedHoldDate).getTime())
	    		  return accumulatedMinutes;
	    	  return totalCumulativeTime(reportedHoldDate, removedHoldDate);
	  }
	  
	  private int totalCumulativeTime(Date reportedHoldDate, Date removedHoldDate){
		  // Whole minutes with seconds truncated. For example, 5,400,000 ms gives hour 1 and
		  // minute 30, so 90. The result is negative if the removal precedes the start.
		  long dtime = removedHoldDate.getTime() - reportedHoldDate.getTime();
		  int hour = Long.valueOf(dtime/(1000*60*60)).intValue();
		  int minute = (Long.valueOf(dtime-hour*60*60*1000L).intValue())/(1000*60);
		  return (hour*60 + minute);
	  }
	
	private boolean isTicketOrWorkorder()
	{
		String type = SLAHoldUtil.getSuperType(mbo);
		if(type.equals("TICKET") || type.equals("WORKORDER"))
			return true;
		else
			return false;
	}
	
	private List getTargetCommitments(List slas) throws MXException, RemoteException{
		String methodName = "getTargetCommitments";
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		
		List targetCommitments = new ArrayList();
		if(slas == null){
			this.getTargetSLAs();
			slas = this.targetSLAs;
		}
		
		// In single-SLA or ranking mode, only the commitments of the first SLA in the list are
		// used. This is the highest-priority SLA, because of the ranking sort done earlier. An
		// empty list yields no commitments.
		if(SLAHoldUtil.singleSLA(this.mbo) || SLAHoldUtil.useRanking(mbo)){
			if(slas.size() >= 1){
				MboRemote sla = (MboRemote)slas.get(0);
				MboSetRemote commitments = sla.getMboSet("SLACOMMITMENTS");		
				for(int n = 0;true; n++){
					MboRemote commitment = commitments.getMbo(n);
					if(commitment == null)
						break;
					
					targetCommitments.add(commitment);		    		
				}
			}			
		}else{
			// Otherwise, one commitment per type is kept, across all SLAs.
			findMostStringentCommitments(slas, targetCommitments);
		}
		comLogger.debugExit(SLAHoldFinder.class, methodName);
		return targetCommitments;
	}
	
	private List getTargetSLAs() throws MXException, RemoteException{		
		// The target list is built once and cached. Later calls return the same list even if the
		// applicable SLAs change.
		if(targetSLAs == null){
			getAppliableSLAs(null, false);
			if(this.appliableSLAs != null){
				this.targetSLAs = new ArrayList(this.appliableSLAs.size()); 				
				for(java.util.Iterator applIt = this.appliableSLAs.iterator(); applIt.hasNext();){
					targetSLAs.add(applIt.next());
				}
				excludeSLAsByRules(targetSLAs);
			}
		}
		
		return targetSLAs;
	}
	
	private void findMostStringentCommitments(List slas, List targetCommitments) throws MXException, RemoteException{
		String methodName = "findMostStringentCommitments";
		comLogger.debugEntry(SLAHoldFinder.class, methodName);
		
		Hashtable theCommitments = new Hashtable();
			
        for(int n = 0;n < slas.size();n++){
        	MboRemote sla = (MboRemote)slas.get(n);
            MboSetRemote commitments = sla.getMboSet("SLACOMMITMENTS");
            for(int m = 0; true; m++){ 
            	MboRemote commitment = commitments.getMbo(m);
            	if(commitment == null)
            		break;
            	
            	String commitmentType = commitment.getString("type");
            	MboRemote cachedCommmitment = (MboRemote) theCommitments.get(commitmentType);
            	// A commitment replaces the cached one of its type only when compareCommitment is
            	// positive. On ties, the first one seen wins. The result order follows Hashtable
            	// iteration and is not defined.
            	if(cachedCommmitment == null || compareCommitment(commitment, cachedCommmitment) > 0)
            		theCommitments.put(commitmentType, commitment);
            }
        }
        
        targetCommitments.clear();
        for(Iterator it = theCommitments.keySet().iterator(); it.hasNext();){
        	Object key = it.next();
        	Object val = theCommitments.get(key);
        	targetCommitments.add(val);
        }
        
        comLogger.debugExit(SLAHoldFinder.class, methodName);
	}
	
	private int compareCommitment(MboRemote commitment1, MboRemote commitment2) throws MXException, RemoteException{
		return SLAHoldUtil.compareCommitment(commitment1, commitment2, mbo.getTranslator());
	}
	
	private void excludeSLAsByRules(List slaSet)throws MXException, RemoteException{
		//only those allowed by complex rules should be added to the objects old and new sla sets
		if(SLAHoldUtil.singleSLA(this.mbo)){
			excludeSLAsSingleSLA(slaSet);			
		}
	}
	
	/**
	 * Trims the list in place to its first element. An empty list is left empty.
	 */
	private void excludeSLAsSingleSLA(List slaSet) throws MXException, RemoteException{
		// Only take the first from the list
		while(slaSet.size() > 1)
			slaSet.remove(1);		
	}	
	
	private String getReportDateFieldName(){
		return "reportdate";
	}
}
