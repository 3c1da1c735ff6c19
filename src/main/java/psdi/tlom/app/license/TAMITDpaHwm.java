/*
 * Business object for a record that ties a software entry (tloamsoftwareid) to an optional node
 * and installed software, a capacity unit, a subcapacity flag and an optional start/end date
 * range. When a record is added, it stamps the change date, and for interactive users it stamps
 * the user and marks the record editable. When a record is loaded, init locks the listed fields if
 * isupdateable is false. Before save, appValidate checks that a software is set and then rejects
 * duplicates or overlapping ranges. It checks first against the other pending records in the same
 * set, then against saved rows through a built where clause. Errors carry a summary of the
 * record's key titles and values.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITDpaHwm extends Mbo implements TAMITDpaHwmRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	/**
	 * Passed to the log helper to tag entry, exit and debug notes.
	 */
	private static final Class CLASS = TAMITDpaHwm.class;

	/**
	 * Fields locked by init when isupdateable is false; the flag, the ids and any other attributes
	 * stay writable.
	 */
	protected String[] readOnlyFldForNonEditableRecord = new String[]{
		"installpath", "nodename", "swname", "capacity", "capacityunit",
		"startdate","enddate","issubcap", "resourceqty", "resourceunit","source","sigdate",
		"changedate","createdate","changeby"	
	};


	
	public TAMITDpaHwm(MboSet ms)
		throws RemoteException
	{
		super(ms);
	}

	/**
	 * Runs the lock check after the framework init so the isupdateable value it reads is already
	 * available.
	 */
	public void init() throws MXException
	{
		super.init();
		
	   try {
        // READONLY is applied only when isupdateable is set and false, so a null flag leaves every
        // field editable. A RemoteException here is swallowed and the record loads unlocked.
        if (!isNull("isupdateable") && (getBoolean("isupdateable")==false))
           setFieldFlag(readOnlyFldForNonEditableRecord, MboConstants.READONLY, true);
	   } catch (RemoteException e) {}
	}

	
	public void add() throws MXException, RemoteException{
		super.add();
        
		// Change date comes from the server clock; changeby and isupdateable are set here only for
		// interactive users, and a record left with a null isupdateable stays editable when init
		// runs.
		Date dt = MXServer.getMXServer().getDate();
		this.setValue("changedate", dt, 11L);

		//Mark the usage as editable for online user
		if (getUserInfo().isInteractive()) {
		    setValue("isupdateable", true, 11L);
		    this.setValue("changeby", getUserName(), 11L);
		}	
	}


    /*
     *  when modify the hwm record, set the change date / changed by
     * 
     */
    public void modify() throws MXException, RemoteException
    {
             // Each stamp is written only when not already modified in this transaction, so a
             // value set earlier, such as by add, is kept.
             if (!(getMboValue("changedate").isModified())){
                 setValue("changedate",((AppService)this.getMboServer()).getMXServer().getDate(), 11L );
             }
             
             if (!(getMboValue("changeby").isModified()))
             {
                 setValue("changeby", this.getUserInfo().getUserName(),11L);
             }
    }


  /**   
   *    Validate if a duplicate record is being added for the following combination
   *    1. tloamsoftwareid 
   *    2. Nodeid (null is included)
   *    3. Softwareid (null is included)
   *    4. Issubcap
   *    5. Capacityunit
   *    6. (startdate  enddate) is combined together to conduct a time range overlap check
   */

    
      public void validateDuplicateKey() throws MXException, RemoteException
      {
          // Two passes: first against the other pending records in this set, whose changes the
          // database does not hold yet, then against saved rows by a query. Either match throws,
          // so the method returns normally only when neither pass finds a clash.
          final String METHOD = "validateDuplicateKey";
          tamitLogHelper.debugEntry(CLASS, METHOD, "");

          //Get the fresh Mbo value
          Long cNodeid = getLong("nodeid"); 
          Long cSoftwareid = getLong("softwareid");
          Long cTloamsoftwareid = getLong("tloamsoftwareid");
          String cCapacityUnit = getString("capacityunit");  
          Boolean cIssubcap = getBoolean("issubcap");
          Date cStartDate = getDate("startdate");
          Date cEndDate = getDate("enddate");
          
          // Comma-separated ids of siblings marked for deletion; those rows are still in the
          // database until saved, so the query must skip them.
          String markDeleteIDs = "";
          MboSetRemote currentSet = this.getThisMboSet();
          for (int ii = 0; ii < currentSet.getSize(); ii++) {
              MboRemote child = (MboRemote) currentSet.getMbo(ii);

              if (child == this)
                  continue;
              // Only siblings with pending changes are compared here; unchanged rows are left to
              // the database query.
              if (!child.toBeSaved())
                  continue;

              // deleted records are excluded from the database check
              if (child.toBeDeleted()) {
                  if (!markDeleteIDs.isEmpty())
                      markDeleteIDs += ",";
                  markDeleteIDs += Long.toString(child.getLong("tamitdpahwmid"));
                  continue;               
              }
              
              Long nodeid = child.getLong("nodeid");
              Long tloamsoftwareid = child.getLong("tloamsoftwareid");
              Long softwareid = child.getLong("softwareid");
              String capacityUnit = child.getString("capacityunit");
              Boolean issubcap = child.getBoolean("issubcap");
              Date startDate = child.getDate("startdate");
              Date endDate = child.getDate("enddate");
              
              // time range checking
              
              if ( ( (!(isNull("nodeid")) || child.isNull("nodeid")) &&
                      (isNull("nodeid") || !child.isNull("nodeid")) && 
                      nodeid.equals(cNodeid)) 
                                  && tloamsoftwareid.equals(cTloamsoftwareid) 
                                       && ((!isNull("softwareid")|| child.isNull("softwareid")) 
                                               && (isNull("softwareid") || !child.isNull("softwareid"))
                                               && softwareid.equals(cSoftwareid)) 
                                                           && ( capacityUnit.equals(cCapacityUnit)) && ( issubcap.equals(cIssubcap))
                                                                          && (isNull("startdate") || isNull("enddate") || child.isNull("startdate") || child.isNull("enddate") || 
                                                                                        !(cEndDate.before(startDate) || cStartDate.after(endDate))))                           
              {  
                  // The test above needs the same null-ness and value for nodeid and softwareid,
                  // the same software, capacity unit and subcap flag, and overlapping ranges. A
                  // missing date on either side counts as overlap. Example: this record at days
                  // 10–20 against a sibling at 21–30 fails, since the end precedes the start.
                  // Against 20–30 it matches, because touching ends overlap. The overlap message
                  // is used only when this record has both dates.
                  if ( cStartDate != null && cEndDate != null) 
                                    displayDateOverlapMsg();  
                  else
                  {                          
                  displayDuplicateMsg();
                  }
                  
              }  
          }

          // Same message choice as the loop, applied to the database matches.
          boolean hasDate = cStartDate != null && cEndDate != null;
          
          // The :attribute placeholders in the clause are bound from this record's current values,
          // so the clause is rebuilt on each call from which of them are null.
          MboSetRemote dupSet = getMboSet("$TAMITDPAHWM_checkKey", "TAMITDPAHWM", getWhereClauseValidateDupKey(markDeleteIDs));
          if (dupSet != null && !dupSet.isEmpty()) {
              if ( hasDate ) 
                  displayDateOverlapMsg();  
              else
                  displayDuplicateMsg();
          }
          
     tamitLogHelper.debugExit(CLASS, METHOD, "");
 }

    protected String getWhereClauseValidateDupKey(String markDeleteIDs) throws MXException,
                                                                               RemoteException
    {
        final String METHOD = "getWhereClauseValidateDupKey";
      
                // Base filter: same software, subcap flag and capacity unit, excluding this record
                // by its own id.
                String whereClause =  "tloamsoftwareid=:tloamsoftwareid and issubcap=:issubcap and capacityunit=:capacityunit and tamitdpahwmid != :tamitdpahwmid";
        
        if (markDeleteIDs != null && !markDeleteIDs.isEmpty())
               {
                   // The ids come from the set's own records as numbers, so they are concatenated
                   // straight into the list.
                   whereClause += " and tamitdpahwmid not in (" + markDeleteIDs + ")";
               }
        
        
        // A null node or software must match null explicitly, because = against a bound value
        // never matches NULL in SQL.
        if (!isNull("nodeid"))
               {
                   whereClause += " and nodeid=:nodeid ";
               } else {
                   whereClause += " and nodeid is null ";
               }
               if ( !isNull("softwareid"))
               {
                   whereClause += " and softwareid=:softwareid ";
               } else {
                   whereClause += " and softwareid is null ";
               }
                 
               // With no dates at all the clause ends here, so any saved row with the same keys is
               // a duplicate whatever its dates. Otherwise a saved row with no dates always
               // clashes, and the branches below add the partial-range cases.
               if (!isNull("startdate") || !isNull("enddate"))                      
                   whereClause +=     " and ( (startdate is null and enddate is null) ";        
               // can only proceed when at least one if non-null / provided
                   else                                         
                       return whereClause;
               
               if ( !isNull("startdate") )                                                  // and start date is provided
                   whereClause += " or (startdate is null and enddate >= :startdate) ";  // check if the end date overlapping
               if ( !isNull("startdate") && isNull("enddate") )                             // open-ended range from the start date
                   whereClause += " or (startdate is not null and (enddate is null or enddate >= :startdate)) ";
               if ( !isNull("enddate")  )                                                    // and end date is provided
                   whereClause += " or (enddate is null and startdate <= :enddate) ";     // check if the start date overlapping
               // Example in days: a new 10–20 matches saved 15–30 (end inside), 5–25 (start
               // inside) and 12–18 (covered), but not 25–30.
               if ( !isNull("startdate") && !isNull("enddate")  )                             // and both start date and end date is provided
                   whereClause += " or (startdate is not null and enddate is not null and (:startdate between startdate and enddate" +     //start date within a range
                                " or :enddate between startdate and enddate " +                                                           //end date within a range
                                "or (:startdate <= startdate and :enddate >= enddate) ) )";                                               // new duplicate range covered existing
               
               // Closes the parenthesis opened with the both-null case, so the or branches stay
               // inside the and chain.
               whereClause += " )";

               if (tamitLogHelper.isDebugEnabled())
                   tamitLogHelper.debugNote(CLASS, METHOD,
                                             "License::getWhereClauseValidateDupKey() - whereClause" +
                                             whereClause);

        
        
        
        return whereClause;
    }

    /**
     * Both message helpers throw rather than return, ending validation with a user error whose
     * parameter is the key summary from getMessageKeys.
     */
    protected void displayDateOverlapMsg() throws MXException, RemoteException
        {
            final Object[] params = new Object[] { getMessageKeys() };
            throw new MXApplicationException("license", "dupDpaHwmKeyDate", params);
        }
    protected void displayDuplicateMsg() throws MXException, RemoteException
    {
        final Object[] params = new Object[] { getMessageKeys() };
        throw new MXApplicationException("license", "DuplicateHWMRecord", params);
    }


    /**
     * Builds a comma-separated list of title/value pairs. Software name, capacity unit and subcap
     * flag are always included; version, release, node name and install path only when set.
     */
    protected String getMessageKeys() throws MXException, RemoteException
   {
        String keys =
           getMessageAttributeTitleValuePair(getString("swname"), "swname");
        if (!isNull("tloamsoftware.version"))
           keys +=
                ", " +
                getMessageAttributeTitleValuePair(getString("tloamsoftware.version"),
                                                  "tloamsoftware.version");
        if (!isNull("tloamsoftware.release"))
           keys +=
                ", " +
                getMessageAttributeTitleValuePair(getString("tloamsoftware.release"),
                                                  "tloamsoftware.release");
        if (!isNull("nodeid"))
           keys +=
                ", " +
                getMessageAttributeTitleValuePair(getString("nodename"), "nodename");
        if (!isNull("softwareid"))
           keys +=
                ", " +
                getMessageAttributeTitleValuePair(getString("installpath"), "installpath");

           keys +=
                ", " +
                getMessageAttributeTitleValuePair(getString("capacityunit"), "capacityunit");

           // The boolean is shown as localized yes/no text from the license message group.
           String subCap = null;
           if (getBoolean("issubcap"))
                subCap = getMessage("license", "issubcapYes");
            else 
               subCap = getMessage("license", "issubcapNo");
           keys +=
                ", " +
                getMessageAttributeTitleValuePair(subCap, "issubcap");
           

        return keys;
    }

    protected String getMessageAttributeTitleValuePair(Object value,
                                                       String attrName) throws MXException,
                                                                               RemoteException
    {
        
        // Returns null when the named attribute on this record is null.
        if (isNull(attrName))
        {
            return null;
        }
        
        Object[] params =
           new Object[] { this.getMboValueInfoStatic(attrName).getTitle(), value };
         // With bidirectional text support on, both title and value are wrapped for the user's
         // language before formatting.
         if (BidiUtils.isBidiEnabled())
         {
             String langcode = getUserInfo().getLangCode();
             String mboName = getName();
             params[0] =
                     BidiUtils.buildAndPush(mboName, attrName, (String)params[0], langcode);
             params[1] =
                     BidiUtils.buildAndPush(mboName, attrName, (String)params[1], langcode);
         }

        return getMessage("license", "dupDpaHwmKeyValue", params);
    }


    public void canDelete() throws MXException, RemoteException
        {
            // canDelete at Mbo level and info level
            super.canDelete();
            
            // Deletion is refused when isupdateable reads false, after the framework's own checks
            // in super.canDelete pass.
            if (getBoolean("isupdateable") == false){
                  throw new MXApplicationException("license", "HwmRecordNotEditable");
            }
        }


    public void appValidate() throws MXException, RemoteException
    {
            // The required-software check runs before the framework validation, so a missing
            // software is reported against swname.
            validateKey("tloamsoftwareid","swname");
            super.appValidate();
            // Records being deleted skip the duplicate check, so a row about to go away is not
            // compared.
            if (this.toBeDeleted())
                return;
            validateDuplicateKey();
    }




    /**
     * Filter for the software lookup, narrowed by node and/or software when set. With neither set,
     * the subquery takes every software in dpacsoftware.
     */
    public String getDpaSoftwareListWhereClause() throws MXException,
                                                 RemoteException
    {
        // SqlFormat binds the numbered ids, and format() returns the finished SQL text.
        SqlFormat sqf = null;
        String sql = "isdeleted=0 and softwareid in (select softwareid from dpacsoftware where ";
        // Filters on both ids when both are set, otherwise on whichever one is set.
        if (!isNull("nodeid") && !isNull("tloamsoftwareid"))
        {
            sqf =
                    new SqlFormat(getUserInfo(),
                                  sql + "  nodeid=:1 and tloamsoftwareid=:2)");
            sqf.setLong(1, getMboValue("nodeid").getLong());
            sqf.setLong(2, getMboValue("tloamsoftwareid").getLong());
        } else if (!isNull("nodeid"))
        {
            sqf = new SqlFormat(getUserInfo(), sql + " nodeid=:1)");
            sqf.setLong(1, getMboValue("nodeid").getLong());
        } else if (!isNull("tloamsoftwareid"))
        {
            sqf =
                    new SqlFormat(getUserInfo(),
                                  sql + " tloamsoftwareid=:1)");
            sqf.setLong(1, getMboValue("tloamsoftwareid").getLong());
        }
       // With neither id set, 1=1 closes the subquery so its where part stays valid SQL.
       if (sqf == null)
            sqf = new SqlFormat(getUserInfo(), sql + " 1=1)");
       sql = sqf.format();
       return sql;
    }  

    public void validateKey(String attrKeyID,String attrKeyName) throws  MXException, RemoteException {
     //check mandatory of the swname here
        MboValue mv = getMboValue(attrKeyID);
        // When the id attribute is missing or null, throws the framework's required-field error
        // against the name attribute, using any field exception registered for that name.
        if ((mv==null|| mv.isNull()))  {
            // look up the field exception and throw the required-field error
            MXException mxe = (MXException)this.getFieldExceptions().get(attrKeyName);
            MboValueInfo mvi = this.getMboSetInfo().getMboValueInfo(attrKeyName);
            this.throwRequiredException(mxe,mvi,getMboValue(attrKeyName));
        }
    }


}
