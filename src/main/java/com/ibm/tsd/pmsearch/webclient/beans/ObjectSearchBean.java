/*
 * Drives a multi-object search dialog. The user enters a search string, ticks object groups
 * (solutions, incidents, service requests, problems) and text fields, and execute runs
 * searchSolutions. That method asks SrmSearchEngine for one SQL clause per group, loads each
 * clause into its own table, tags the result rows with attachment file names and, when knowledge
 * base search is ticked, queues launch events. A second dialog lists searchable attributes:
 * refresh rebuilds that list and keeps earlier ticks, and APPLYSERCH stores the ticked names in
 * selectedSerchFldList, which later searches add to the field list. setupBean registers the bean
 * in the application map under ObjectSearchBean and close removes it, which is how the dialog
 * beans reach it.
 */
package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.TSDSearchMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.app.solution.SolutionRemote;
import psdi.app.solution.SolutionSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class ObjectSearchBean extends AppBean  {

	/**
	 * Class passed to the logger for every entry and exit note in this bean.
	 */
	private static final Class<ObjectSearchBean> CLASSNAME = ObjectSearchBean.class;
	SearchLogHelper comLogger = SearchLogHelper.getInstance();

	  public static final String DESCRIPTION = "description";
	  public static final String SOLUTIONID = "solutionid";
	  public static final String SOLUTION = "solution";
	  public static final String STATUS = "status";
	  public static final String PROBLEMCODE = "problemcode_longdescription";
	  public static final String FR1CODE = "fr1code_longdescription";
	  public static final String FR2CODE = "fr2code_longdescription";
	  public static final String DESCRIPTION_LD = "description_longdescription";
	  public static final String TICKETID = "ticketid";
	  public static final String CLASS = "class";

	  /**
	   * Search attribute names ticked in the attributes dialog. APPLYSERCH replaces the whole set,
	   * and searchSolutions appends its contents for each ticked group. It starts empty, so no
	   * extra attributes are searched until the dialog has been applied.
	   */
	  private HashSet<String> selectedSerchFldList = new HashSet<String>();
	  static final String BEAN_NAME = "ObjectSearchBean";

	  // where clause selecting the launch entries TSDKM, TSDKM2 .. TSDKM<COUNT_KM>
	  private static final String KMS_IN_CLAUSULE;
	  /**
	   * Number of launch entry names written into KMS_IN_CLAUSULE by the static block.
	   */
	  private static final int COUNT_KM = 4;

	  static
	  {
		  StringBuilder kmIn = new StringBuilder("LAUNCHENTRYNAME in (");
		  for ( int i = 1; i <= COUNT_KM; i++ )
		  {
			  // The first entry has no number suffix; entries 2 through COUNT_KM carry their
			  // index.
			  String km = (i == 1) ? "TSDKM": "TSDKM" + i;
			  kmIn.append("'"+km + "',");
		  }
		  // The closing '0' entry takes up the comma the loop leaves behind, so the list stays
		  // valid SQL; with COUNT_KM 4 the clause is LAUNCHENTRYNAME in
		  // ('TSDKM','TSDKM2','TSDKM3','TSDKM4','0').
		  kmIn.append("'0')");
		  KMS_IN_CLAUSULE = kmIn.toString();
	  }

	   public int execute() throws MXException, RemoteException
	   {
		final String METHOD="execute";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "execute");
	    // Validation errors thrown by searchSolutions (no query, no group) are passed on to the
	    // caller. Other errors are logged only when debug is on, and the refresh and
	    // super.execute() still run.
	    try
	    {

	     searchSolutions();     //search the selected object groups for the search string

	    }
	    catch (Exception e)
	    {
	      if (e instanceof MXException)
	        throw (MXException) e;
	   	  if ( comLogger.isDebugEnabled() )
	    	 comLogger.debugNote(SearchLogHelper.class, METHOD, "am in execute method");

	    }
	    // Runs even after a swallowed non-MX error, so the screen redraws with whatever the tables
	    // hold at that point.
	    this.sessionContext.queueRefreshEvent();
		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "execute");
	    return super.execute();
	  }




	  /**
	   * Opens the record in the clicked row in its own application. It builds a gotoapp link from
	   * the current request URI, the record's object name and its unique id; for example, a
	   * solution row with solutionid 17 gives a link ending in &uniqueid=17. Object names other
	   * than the four handled here get an empty uniqueid.
	   */
	  public int selectrecord() throws MXException, RemoteException
	  {
		final String METHOD="selectrecord";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "selectrecord");
		  WebClientEvent event = this.clientSession.getCurrentEvent();
		  int row = getRowIndexFromEvent(event);
		  MboRemote mbo = getMbo(row);

		    this.app.put("returninputR/O", "true");

		    WebClientSession wcs = this.clientSession;
		    StringBuffer newUrl = new StringBuffer(wcs.getRequest().getRequestURI());
		    newUrl.append("?event=gotoapp&value=");
		    newUrl.append(mbo.getName());
		    newUrl.append("&uniqueid=");
			if (mbo.getName().equalsIgnoreCase("solution"))
		    newUrl.append(Integer.toString(mbo.getInt("solutionid")));

			// Ticket-based objects are identified by ticketuid, read as a long, while solutions
			// use solutionid, read as an int.
			if (mbo.getName().equalsIgnoreCase("incident") || mbo.getName().equalsIgnoreCase("sr")||mbo.getName().equalsIgnoreCase("problem"))
			    newUrl.append(Long.toString(mbo.getLong("ticketuid")));

		    this.clientSession.gotoApplink(newUrl.toString());


		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "selectrecord");
		    return super.selectrecord();
	  }




      public int searchSolutions()  throws Exception
      {
    	final String METHOD="searchSolutions";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "searchSolutions");
    	  //User can select ObjectsGroups(Incident, SR and Problem and solutions) to query.
    	  //Those groups each have attributes for query so we need to search based on those group and attributes.

        //throws exception if the search criteria is empty

        String line = getMbo().getString("searchstr");
        //collapse doubled quotes into single quotes
        String expr = "\"\"";
        String replacement = "\"";
        // The pattern has no regex metacharacters, so each pair of double quotes becomes one; for
        // example say ""hi"" becomes say "hi".
        line = line.replaceAll(expr, replacement);
        // Only a string that is empty after the quote replacement fails; it is not trimmed, so a
        // string of only spaces is passed on to the engine.
        if (line.length()<=0)
               throw new TSDApplicationException(TSDSearchMessage.CTGRD60002E_noquery);

         //throws exception when none of the group is selected
         if (getMbo().getString("isinc").equalsIgnoreCase("N") && getMbo().getString("isprob").equalsIgnoreCase("N") && getMbo().getString("issr").equalsIgnoreCase("N") && getMbo().getString("issoln").equalsIgnoreCase("N") )
                        throw new TSDApplicationException(TSDSearchMessage.CTGRD60000E_noobjects);


                 // All four tables are looked up whatever groups are ticked, because
                 // setAttachmentFileName below is called on each bean's set, so the dialog must
                 // contain all four table controls.
                 DataBean tableBean1=null;
                 DataBean tableBean2=null;
                 DataBean tableBean3=null;
                 DataBean tableBean4=null;

                 //found the attached tables and set output to them individually
                 tableBean1=this.app.getDataBean("objsearch_table1"); //table control id
                 tableBean2=this.app.getDataBean("objsearch_table2"); //table control id
                 tableBean3=this.app.getDataBean("objsearch_table3"); //table control id
                 tableBean4=this.app.getDataBean("objsearch_table4"); //table control id

		  // The list sent to the engine mixes text-field keys from the field checkboxes with group
		  // keys from the object checkboxes, each group key followed by the attributes chosen in
		  // the attributes dialog.
		  ArrayList<String> field = new ArrayList<String>();

		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugNote(SearchLogHelper.class, METHOD, "the flag is @@@@"+getMbo().getString("isdesc"));

          if (getMbo().getBoolean("isdesc"))       //description checkbox is checked
                     field.add(SearchConfigValues.DESCRIPTION.toString());


          if(getMbo().getBoolean("issymptom"))   //IBM Symptom Code  checkbox is checked
                              field.add(SearchConfigValues.PROBLEMCODE.toString());

          if (getMbo().getBoolean("iscause"))     // IBM Root Cause is checked
                               field.add(SearchConfigValues.FR1CODE.toString());


          if (getMbo().getBoolean("isresoln"))     //IBM Resolution Code is checked
                              field.add(SearchConfigValues.FR2CODE.toString());


          if (getMbo().getBoolean("isdetails"))        //Details is checked
                            field.add(SearchConfigValues.DESCRIPTION_LD.toString());



		  if (getMbo().getBoolean("issoln"))      //solution is checked
		  {
                   field.add(SearchConfigValues.SOLUTION_ALL.toString());

                    // The selected attributes are appended once per ticked group, so with two
                    // groups ticked and attributes A and B selected, A and B each appear twice;
                    // their order follows the HashSet and is not fixed.
                    if (this.getSelectedSerchFldList().size() > 0)
                    {
                            HashSet<String> serchFelds = this.getSelectedSerchFldList();
                               Iterator<String> iterator = serchFelds.iterator();
                         while (iterator.hasNext())
                         {
                              String value = iterator.next();
                                 field.add(value);
                          }
                    }

		  }

		  if (getMbo().getBoolean("issr"))      //service request is checked
		  {
                               field.add(SearchConfigValues.SERVICE_REQUEST_ALL.toString());

                               if (this.getSelectedSerchFldList().size() > 0)
                               {
                                   HashSet<String> serchFelds = this.getSelectedSerchFldList();
                                      Iterator<String> iterator = serchFelds.iterator();
                                       while (iterator.hasNext())
                                       {
                                           String value = iterator.next();
                                                field.add(value);
                                            }
                               }

		  }

		  if (getMbo().getBoolean("isprob"))      //problem is checked
		  {
		                     field.add(SearchConfigValues.PROBLEM.toString());

		                     if (this.getSelectedSerchFldList().size() > 0)
		                     {
		                          HashSet<String> serchFelds = this.getSelectedSerchFldList();
                                  Iterator<String> iterator = serchFelds.iterator();
                                  while (iterator.hasNext())
                                  {
                                     String value = iterator.next();
                                      field.add(value);
		                          }
                             }

		  }


		  if (getMbo().getBoolean("isinc"))    //incident is checked
		  {
		                     field.add(SearchConfigValues.INCIDENT.toString());

		                       if (this.getSelectedSerchFldList().size() > 0)
		                       {
		                          HashSet<String> serchFelds = this.getSelectedSerchFldList();
		                          Iterator<String> iterator = serchFelds.iterator();
		                          while (iterator.hasNext())
		                         {
		                            String value = iterator.next();
		                            field.add(value);
		                          }

		                       }

		  }

			// The engine is built on a new, unsaved OBJECTSEARCH record in a set opened as the
			// system user, not on this dialog's record; that set is closed once the attachment
			// names have been set.
			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote mboSet = mxServer.getMboSet("OBJECTSEARCH", mxServer.getSystemUserInfo());
			SrmSearchEngine searchEngine = new SrmSearchEngine( mboSet.add() );
	        searchEngine.setSession(getMXSession());

		  	// tktuid stays 0 when the dialog has no owner or its owner is a solution; otherwise
		  	// the owner's ticketuid is passed to searchStoringAttachments.
		  	long tktuid = 0;
		  	if (getMbo().getOwner() != null && !getMbo().getOwner().getName().equalsIgnoreCase("solution"))
		  		tktuid = getMbo().getOwner().getLong("ticketuid");

				Map<SearchConfigValues,String> sqls=searchEngine.searchStoringAttachments(line,field,tktuid);

		                      // Each group's SQL goes to a fixed table: table1 solutions, table2
		                      // incidents, table3 service requests, table4 problems. A group with
		                      // no SQL entry leaves that table's earlier where clause in place.
		                      setSQLInTable(sqls.get(SearchConfigValues.SOLUTION_ALL),tableBean1);
		                      setSQLInTable(sqls.get(SearchConfigValues.INCIDENT),tableBean2);
		                      setSQLInTable(sqls.get(SearchConfigValues.SERVICE_REQUEST_ALL),tableBean3);
		                      setSQLInTable(sqls.get(SearchConfigValues.PROBLEM),tableBean4);

		          // Runs after the where clauses have been applied, so it works on the refreshed
		          // result sets; solution rows are matched by solutionid and ticket rows by
		          // ticketuid.
		          searchEngine.setAttachmentFileName(tableBean1.getMboSet(), "solution", "solutionid");
		          searchEngine.setAttachmentFileName(tableBean2.getMboSet(), "ticket", "ticketuid");
		          searchEngine.setAttachmentFileName(tableBean3.getMboSet(), "ticket", "ticketuid");
		          searchEngine.setAttachmentFileName(tableBean4.getMboSet(), "ticket", "ticketuid");
		          mboSet.close();

		  // Launch events are queued only after the table searches have returned without an
		  // exception.
		  if (getMbo().getBoolean("iskm"))       //Knowledge base search is checked
			  setKmEvents();

		  this.sessionContext.queueRefreshEvent();
		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "searchSolutions");
		  return 1;

      }

	/**
       * Queues a launch entry event for each launch entry returned from
       * getValidKms().
       *
       * The first event is queued as LAUNCHENTRY, the following ones as
       * LAUNCHENTRYDIRECT.
       */
    private void setKmEvents() throws Exception
    {
      final String METHOD="setKmEvents";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "setKmEvents");
      WebClientEvent event = this.clientSession.getCurrentEvent();
      Object[] newEvenValue = null;
      List<String> kms = getValidKms();
      for (String km : kms )
      {
        // newEvenValue is null only before the first entry, so it marks the first pass. With
        // entries TSDKM and TSDKM2, the first is queued as LAUNCHENTRY and the second as
        // LAUNCHENTRYDIRECT. Each event carries the current event and the entry name, and no
        // entries means no events.
        String entryType = ( newEvenValue ==  null)?"LAUNCHENTRY":"LAUNCHENTRYDIRECT";
        newEvenValue = new Object[2];
        newEvenValue[0] = event;
        newEvenValue[1] = km;
	    WebClientEvent newEvent  = new WebClientEvent(entryType,event.getTargetId(),newEvenValue,clientSession);
        clientSession.queueEvent(newEvent);
      }
        if ( comLogger.isDebugEnabled() )
       		comLogger.debugExit(CLASSNAME, "setKmEvents");
    }


    /**
     * Gets a list of valid valued launch entries
     * which matches the criteria defined in KMS_IN_CLAUSULE
     * from the MAXLAUNCHENTRY table.
     */
    private List<String> getValidKms() throws Exception
    {
       final String METHOD="getValidKms";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "getValidKms");
      MXServer mxServer = MXServer.getMXServer();
      MboSetRemote mboSet = mxServer.getMboSet("MAXLAUNCHENTRY", mxServer.getSystemUserInfo());
      // The set is opened as the system user and filtered by the fixed IN list; the '0' entry
      // matches only a launch entry actually named '0'.
      mboSet.setWhere(KMS_IN_CLAUSULE);
      mboSet.setOrderBy("LAUNCHENTRYNAME");
      List<String> kms = new ArrayList<String>();
      MboRemote mbo = null;
      // getMbo(i) returns null past the last row, which ends the loop. Sorting by name puts TSDKM
      // before TSDKM2, so TSDKM becomes the LAUNCHENTRY event in setKmEvents.
      for ( int i = 0; ( (mbo = mboSet.getMbo(i)) != null ); i++)
      {
        kms.add(mbo.getString("LAUNCHENTRYNAME"));
      }
      mboSet.close();
      if ( comLogger.isDebugEnabled() )
     	comLogger.debugExit(CLASSNAME, "getValidKms");
      return kms;
    }

    /**
     * Makes this dialog's record the owner of the table's set before applying the where clause,
     * then turns off QBE case sensitivity and resets and redraws the table so the clause is
     * queried. Null or empty SQL leaves the table untouched. Errors are logged and swallowed, so
     * one failing table does not stop the other three.
     */
    private void setSQLInTable(String psdiSQL,DataBean tableBean) {
		  final String METHOD="setSQLInTable";
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugEntry(CLASSNAME, "setSQLInTable");
         try {

                   if (psdiSQL != null && !psdiSQL.equals(""))
                       {

                        tableBean.getMboSet().setOwner(getMbo());
                        SqlFormat sqf = new SqlFormat(psdiSQL);
                        tableBean.setUserWhere(sqf.format());

                        if ( comLogger.isDebugEnabled() )
                        	comLogger.debugNote(SearchLogHelper.class, "search", "the sql is@@@" + sqf.format());

                        tableBean.setQbeCaseSensitive(false);
                        tableBean.reset();
                        tableBean.refreshTable();
                       }
                    } catch (Exception ex) {
                    comLogger.errorNote(this.getClass(),
                        "setSQLInTable", ex.getMessage());
                    }
         if ( comLogger.isDebugEnabled() )
        	 comLogger.debugExit(CLASSNAME, "setSQLInTable");

	}

	  public void initializeApp() throws MXException, RemoteException
	  {
		  final String METHOD="initializeApp";
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugEntry(CLASSNAME, "initializeApp");
		  // issrm is set false on the dialog record at every application start, before the base
		  // initialization runs.
		  getMbo().setValue("issrm",false);
	      super.initializeApp();
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugExit(CLASSNAME, "initializeApp");
	  }


	  /**
	   * Copies the solution text from the clicked row into the solution field of the application's
	   * data source, closes the dialog and shows a message containing that text. When there is no
	   * data source, it only returns 1. The cast requires this bean's set to be a solution set.
	   */
	  public int applySolution() throws MXException, RemoteException
	  {
		  final String METHOD="applySolution";
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugEntry(CLASSNAME, "applySolution");

		  WebClientEvent event = this.sessionContext.getCurrentEvent();
		  int row = getRowIndexFromEvent(event);
		  DataBean appBean = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
		  SolutionSetRemote solutionSet = (SolutionSetRemote)getMboSet();
		  if (appBean != null) {

		      SolutionRemote solutionMbo = (SolutionRemote)solutionSet.getMbo(row);
		      appBean.setValue("solution",solutionMbo.getString("solution"));
		      String[] parms = new String[1];
		      parms[0] = solutionMbo.getString("solution");
		      Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
		      Utility.showMessageBox(event, "ticket", "Solution", parms);
		      this.sessionContext.queueRefreshEvent();

		  }

		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugExit(CLASSNAME, "applySolution");
		  return 1;

	  }


	  /**
	   * Rebuilds the tsd_searchfields set from scratch: all rows are deleted, then one row is
	   * added for each distinct attribute name from the engine, with its title, and ticked when it
	   * is in the applied selection. For example, engine names [A, B, A] with selection {B} give
	   * an unticked row A and a ticked row B; the attributes set skips the second A.
	   */
	  public int refresh() throws MXException, RemoteException
	  {
		  final String METHOD="applySolution";
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugEntry(CLASSNAME, "applySolution");
		  HashSet<String> prvSelctdAttbts = null;
	  DataBean srchfldDataBean = this.app.getDataBean("tsd_searchfields");
	  MboSetRemote serAttrbeSet = srchfldDataBean.getMboSet();
	  serAttrbeSet.deleteAll();
	  serAttrbeSet.reset();
	if(getSelectedSerchFldList().size() > 0)
	{
		if ( comLogger.isDebugEnabled() )
			comLogger.debugNote(SearchLogHelper.class, "refresh", "List already Applied");
		// Holds the same set object as the field, not a copy; this method only reads it.
		prvSelctdAttbts = getSelectedSerchFldList();
	}

	SrmSearchEngine engine = new SrmSearchEngine(getMbo());
	List<String> fieldNameList = engine.getAllSDAttrbts();
	Set<String> attributes = new HashSet<String>();
	for (String attributeName : fieldNameList)
	{
		if (!(attributes.contains(attributeName)))
		{
		attributes.add(attributeName);

		MboRemote srchAttrMbo = serAttrbeSet.add();
		srchAttrMbo.setValue("SEARCHATTRIBUTE", attributeName);
		srchAttrMbo.setValue("SEARCHATTRTITLE", engine.getAttributeTitle(attributeName));

		if ( (prvSelctdAttbts != null) && (prvSelctdAttbts.contains(attributeName)) )
				srchAttrMbo.setValue("ISSELECTED", true);

		}
	}

	if ( comLogger.isDebugEnabled() )
	{
	comLogger.debugNote(SearchLogHelper.class, "refresh", " maxAttrbuteSet.count = " + fieldNameList.size());
	comLogger.debugNote(SearchLogHelper.class, "refresh", "  serAttrbeSet.count = " + serAttrbeSet.count());
	}

	  // The table is reloaded and then redrawn so the dialog shows the rebuilt rows and their
	  // ticks.
	  srchfldDataBean.reloadTable();
	  srchfldDataBean.refreshTable();
	  if ( comLogger.isDebugEnabled() )
		  comLogger.debugExit(CLASSNAME, "applySolution");
	  return 1;

	  }

	  /**
	   * Collects SEARCHATTRIBUTE from every ticked row in tsd_searchfields into a new set and
	   * stores it on the ObjectSearchBean registered in the application map, replacing the
	   * previous selection. Unticking every row stores an empty set, so later searches add no
	   * extra attributes; a null set stores nothing.
	   */
	  public int APPLYSERCH() throws MXException, RemoteException
	  {
		  final String METHOD="APPLYSERCH()";
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugEntry(CLASSNAME, "APPLYSERCH()");
		  MboRemote appldSrchAttrbe = null;
		  HashSet<String> selectdAttbs = new HashSet<String>();
		  int selcts = 0;
		  DataBean srchfldDataBean = this.app.getDataBean("tsd_searchfields");
		  MboSetRemote appldSrchAttrbeSet = srchfldDataBean.getMboSet();

		  if (appldSrchAttrbeSet != null)
		  {

			  int i = 0;

			  // getMbo(i) returns null past the last row, which ends the scan.
			  while ( (appldSrchAttrbe = appldSrchAttrbeSet.getMbo(i)) != null )
			  {
			    boolean selectd = appldSrchAttrbe.getBoolean("ISSELECTED");
			    if (selectd)
			    {
			      selectdAttbs.add(appldSrchAttrbeSet.getMbo(i).getString("SEARCHATTRIBUTE"));
			      selcts += 1;
			    }
			    i++;
			  }

			  // The selection is stored through the application map entry rather than on this, so
			  // it lands on the bean that setupBean registered.
			  ObjectSearchBean offeringsBean = (ObjectSearchBean)this.app.get("ObjectSearchBean");
			  offeringsBean.setSelectedSerchFldList(selectdAttbs);

		  }
		  if ( comLogger.isDebugEnabled() )
			  comLogger.debugExit(CLASSNAME, "APPLYSERCH()");
		  return 1;

	  }

	  public HashSet<String> getSelectedSerchFldList()
	  {
	    return this.selectedSerchFldList;
	  }

	  public void setSelectedSerchFldList(HashSet<String> selectedSerchFldList)
	  {
	    this.selectedSerchFldList = selectedSerchFldList;
	  }

	  public void setupBean(WebClientSession wcs)
	  {
		final String METHOD="setupBean";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "setupBean");
	    // Only the first ObjectSearchBean set up in an application registers itself; later
	    // instances find the key already taken and leave the first entry in place.
	    if (!wcs.getCurrentApp().containsKey("ObjectSearchBean"))
	      wcs.getCurrentApp().put("ObjectSearchBean", this);
	    super.setupBean(wcs);
		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "setupBean");

	  }

	  protected void initialize()
	    throws MXException, RemoteException
	  {
		final String METHOD="toString";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "toString");

	    // mboName is filled from the bean's own lookup first and then from the parent's, before
	    // the base initialization that depends on it runs.
	    if (this.mboName == null) {
	      this.mboName = getMboName();
	    }

	    if ((this.mboName == null) && (this.parent != null)) {
	      this.mboName = this.parent.getMboName();
	    }

	    super.initialize();
		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "toString");
	  }

	  public synchronized void close()
	  {
		final String METHOD="close";
		if ( comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "close");
	    // Only a bean without a parent removes the registration, so closing a child bean leaves
	    // the shared entry for the others.
	    if ((this.app.containsKey("ObjectSearchBean")) && (getParent() == null))
	    {
	      this.app.remove("ObjectSearchBean");
	    }
	    super.close();
		if ( comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "close");

	  }

}
