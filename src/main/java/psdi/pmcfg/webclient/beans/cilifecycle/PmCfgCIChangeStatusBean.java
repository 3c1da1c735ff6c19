package psdi.pmcfg.webclient.beans.cilifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgCI;
import psdi.pmcfg.app.cilifecycle.PmCfgCIRemote;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

/**
 * <p>Title: PmCfgCIChangeStatusBean</p>
 * <p>Description: Web client bean for tracking the info required for the status
 * change of configuration items.</p>
 */
public class PmCfgCIChangeStatusBean extends DataBean
{
  // ======= PRIVATE STATIC FINAL (CONSTANT) VALUES =======

  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
                                  "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n" +
                                  "US Government Users Restricted Rights - Use, duplication \n" +
                                  "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /** the class represented by this object */
  private static final Class CLASS = PmCfgCIChangeStatusBean.class;

  //Message constants.
  /**
   * Error message for if a transition group was not configured
   */
  public static final String NO_TRANS_GROUP_EXC = "LCNoTransGroup";

  /**
   * Error message for if no transitions were available for a status
   */
  public static final String NO_TRANS_EXC = "LCNoTransitions";
  
  private static final String NEW_STATUS = "newstatus";
  private static final String STATUS = "status";
  private static final String RFC = "rfc";
  private static final String SAME_STATUS_ERROR_KEY = "samestatus";
  private static final String SAME_STATUS_ERROR_GROUP = "access";

  // ======= INSTANCE VARIABLES =======

  /**
   * the row that was current when initialize was called on the owning
   * application
   */
  private int rowDuringInit = -1;

  /**
   * the statusList computed during initialize
   */
  private MboSetRemote statusList = null;

  /**
   * whether or not the operation selected in this dialog will result in
   * zero transitions
   */
  private boolean noTransitions = false;

  /**
   * the list of available <code>RFC</code>s, or <code>Request for Change</code>s, which
   * are needed for this operation
   */
  private MboSetRemote rfcList = null;

  // ======= CONSTRUCTOR =======

  public PmCfgCIChangeStatusBean()
  {}

  // ======= INSTANCE METHODS, ALPHABETICAL BY METHOD NAME =======
  private boolean ciAppsBeanWasSuccessful; 
  /**
   * Not much does the initialization of this bean, except look for a
   * configured transition group and acquire a list of new statuses
   */
  public void initialize() throws RemoteException, MXException
  {
    final String METHOD = "initialize";

    PmCfgLogHelper.debugEntry(CLASS, "initialize","");

    //check if the status list is to be determined using the invalid transition
    //logic. The ciAppsBean.getChangeStatusLists method determines this logic 
    //and act accordingly.
    Object[] changeStatusLists = null;
    
    // The finally block makes the external status lists get fetched even when the superclass
    // initialization throws.
    try
    { 
      super.initialize();
    }
    finally
    {
      changeStatusLists = getChangeStatusLists();
    }

    rowDuringInit = getCurrentRow();
    PmCfgLogHelper.debugExit(CLASS, "initialize","Value of rowDuringInit is: " + rowDuringInit);
        
    // The external result is used only when it has exactly the three documented entries. Otherwise
    // the list is built here for the current row.
    if(changeStatusLists != null && changeStatusLists.length == 3){
        this.ciAppsBeanWasSuccessful = true;
        statusList = (MboSetRemote)changeStatusLists[0];
        rfcList = (MboSetRemote)changeStatusLists[1];
        int selectedCIsCount = ((Integer)changeStatusLists[2]).intValue();
        // Multiple selected rows with an empty list still count as a missing transition group.
        if(statusList.isEmpty() && selectedCIsCount == 1){
            noTransitions = true;
        }
    }else{
        statusList = getListForReal(rowDuringInit, NEW_STATUS);
    }
    PmCfgLogHelper.debugExit(CLASS, "initialize","");        
  }

  /**
   * If the <code>attribute</code> is <code>newstatus</code> and the
   * <code>nRow</code> is the current row during <code>initialize</code>
   * then the cached statusList from <code>initialize</code> is returned.
   * Otherwise, the list is retrieved as usual.
   */
  public MboSetRemote getList(int nRow, String attribute) throws MXException, RemoteException
  {
    final String METHOD = "getList";
    PmCfgLogHelper.debugEntry(CLASS, METHOD,"nRow=" + nRow + ",attribute=" + attribute);
    try {
        // The cached newstatus list is valid only for the row that was current during initialize.
        // Any other row gets a freshly built list.
        if (attribute.equalsIgnoreCase(NEW_STATUS)) {
          //if the current row is the row that was origninally
          //looked at in intialize, then return the same list rather
          // than a new list to avoid creating an unecessary list
          if (rowDuringInit == nRow) {
            return statusList;
          }

          PmCfgLogHelper.warnNote(CLASS, METHOD,"current row has changed unexpectedly from " + rowDuringInit + " to "
              + nRow);
        }

        return getListForReal(nRow, attribute);
      }
      finally
      {
        PmCfgLogHelper.debugExit(CLASS, METHOD,"");
      }
  }
  
  protected MboSetRemote getListForReal(int nRow, String attribute) throws MXException, RemoteException
  {
    final String METHOD = "getListForReal";
    PmCfgLogHelper.debugEntry(CLASS, METHOD,"nRow=" + nRow + ",attribute=" + attribute);

    MboSetRemote list;

    // On the list tab, status choices come from the cached or intersected selection list, not from
    // a single row.
    if (app.onListTab() && attribute.equalsIgnoreCase(NEW_STATUS))
    {
      list = statusList;
      if (list == null)
        list =  getListForSelection(attribute);
      
      // noTransitions decides which message the user sees for an empty list. Without the flag, the
      // list is reported as a missing transition group.
      if ((list == null) || (list.isEmpty()))
      {
        if (!noTransitions)
        {
          PmCfgLogHelper.debugNote(CLASS, METHOD,"thowing MXApplicationException("
              + "PMCFG" + "," + NO_TRANS_GROUP_EXC + ").");

          //Transition group was not defined.
          throw new MXApplicationException("PMCFG", NO_TRANS_GROUP_EXC);
        }
        else
        {
          //Was transition group, but no transitions to any new state
          noTransitions = false; //reset setting
          PmCfgLogHelper.debugNote(CLASS, METHOD,"thowing MXApplicationException("
              + "PMCFG" + "," + NO_TRANS_EXC + ").");

          throw new MXApplicationException("PMCFG", NO_TRANS_EXC);
        }
      }
    }
    else if (attribute.equalsIgnoreCase(RFC))
    {
      if (app.onListTab())
      {
        list =  rfcList;
        if (list == null)
          list =  getListForSelection(attribute);
      }
      else
        list = getMbo().getOwner().getList(attribute);
    }
    else
    {
        list = super.getList(nRow, attribute);
        
        if ((list == null || list.isEmpty()) && attribute.equalsIgnoreCase(NEW_STATUS))
        {
        //Was transition group, but no transitions to any new state
        throw new MXApplicationException("PMCFG", NO_TRANS_EXC);
       }
    }

    PmCfgLogHelper.debugExit(CLASS, METHOD,"");
    return list;
  }


  /**
   * Builds the list offered for the attribute across all selected rows. It contains only entries
   * whose unique ID appears in every selected row's list. The result set always comes from the
   * first or the last selected row's own list, so it holds real mbos and is not a copy. For
   * example, with three rows whose lists have IDs {1,2,3}, {2,3,4} and {3,5}, the first row seeds
   * {1,2,3}. The middle row narrows it to {2,3}. The last row's set then has 5 removed because 5
   * is not in {2,3}, and 2 is absent from that set, so only 3 is left.
   */
  protected MboSetRemote getListForSelection(String attribute) throws RemoteException,
  MXException
  {
      final String METHOD = "getListForSelection";
      PmCfgLogHelper.debugEntry(CLASS, METHOD,"attribute=" + attribute);

    MboSetRemote result = null;

    try
    {
      //if not on the current row, then check the selection
      ResultsBean results = (ResultsBean) app.getResultsBean();
      List<MboRemote> selected = results.getSelection();
    
      // An empty selection is treated as "all rows": everything is selected and the selection is
      // read again.
      if (selected.isEmpty())
      {
        //select all
        results.select(0, results.count());
        selected = results.getSelection();
      }
  
      // if there is a single -- take it
      int len = selected.size() - 1;
  
     
      Set<Long> isect1 = new HashSet<Long>();
      Set<Long> isect2 = new HashSet<Long>();
  
      MboSetRemote list = null;
      if (attribute.equalsIgnoreCase(NEW_STATUS))
        list = (((StatefulMboRemote)selected.get(0)).getValidStatusList());
      else
        list = (selected.get(0)).getList(attribute);
  
      MboSetIterable<MboRemote> mbos = new MboSetIterable<MboRemote>(list);
  
      for (MboRemote mbo : mbos)
        isect1.add(mbo.getUniqueIDValue());
  
      // Called after each pass over mbos, so a problem reading a row's list surfaces before its
      // IDs are used.
      mbos.throwException();
  
      // Stops early once the intersection is empty, because no later row can add IDs back.
      for (int i = 1; (i < len) && !isect1.isEmpty(); i++)
      {
        if (attribute.equalsIgnoreCase(NEW_STATUS))
          mbos.setMboSet(((StatefulMboRemote)selected.get(i)).getValidStatusList());
        else
          mbos.setMboSet(selected.get(i).getList(attribute));
  
        for (MboRemote mbo : mbos)
        {
          Long id = mbo.getUniqueIDValue();
  
          if (isect1.contains(id))
            isect2.add(id);
        }
  
        mbos.throwException();
  
        // Swaps the two sets instead of allocating new ones. isect1 becomes the narrowed result
        // and isect2 is emptied for the next row.
        Set<Long> temp = isect1;
        isect1 = isect2;
        isect2 = temp;
        isect2.clear();
      }
  
      // No common entry means the returned set is cleared rather than null. getListForReal treats
      // that the same as null.
      if (isect1.isEmpty())
      {
        result = mbos.getMboSet();
        result.clear();
        
        //if 0 intersections and we have a single row selected, just set the noTransitions
        //to indicate no transitions for the single transition group.
        if ((attribute.equalsIgnoreCase(NEW_STATUS)) && selected.size() == 1)
        {
            noTransitions = true;
        }
      }
      else if (len == 0)
      {
        result = mbos.getMboSet();
      }
      else
      {
        // Removal is deferred until after iteration so the set is not changed while it is being
        // walked.
        List<MboRemote> removeList = new ArrayList<MboRemote>();
  
        if (attribute.equalsIgnoreCase(NEW_STATUS))
          mbos.setMboSet((((StatefulMboRemote)selected.get(len))).getValidStatusList());
        else
          mbos.setMboSet((selected.get(len)).getList(attribute));
  
        for (MboRemote mbo : mbos)
        {
          if (!isect1.contains(mbo.getUniqueIDValue()))
            removeList.add(mbo);
        }
  
        mbos.throwException();
  
        result = mbos.getMboSet();
        for (MboRemote mbo : removeList)
          result.remove(mbo);
      }


    } finally {
    PmCfgLogHelper.debugExit(CLASS, METHOD,"");
    }

    return result;
  }

  /**
   * Changes the status of the specified configuration items.  If this
   * application was started from the list tab, then there will be
   * multiple configuration items that need to be changed.  If this
   * application was not started from the list tab, then it was
   * started from a single configuration item and only that configuration
   * item needs to be changed.
   * <p>
   * On the list tab each configuration item is loaded into its own
   * <code>CI</code> mbo set, which is saved after its status was changed.
   */
  public synchronized int execute() throws RemoteException, MXException
  {
      final String METHOD = "execute";
      PmCfgLogHelper.debugEntry(CLASS, METHOD, "");
      //Check to see which way the user initiated the change status and
      //perform accordingly.
      MboRemote aMbo = null;
      boolean prompting = false;
      try
      {
          StatefulMboRemote smbo = null;
          ResultsBean rb = (ResultsBean)app.getResultsBean();
          if (app.onListTab())
          {
              //If the user is on the list tab, we will change the status for each CI
              //that was selected.

              //If all records are selected, then we don't need to run any logic to 
              //select all the records - i.e. it's already been done.
              // so we check it to see if it was all records.
              if(!rb.getTableStateFlags().isFlagSet(32768L) && !this.ciAppsBeanWasSuccessful){
                  rb.select(0, rb.count());
              }
              Iterator iter = rb.getSelection().iterator();

              while (iter.hasNext())
              {
                  //Instantiate a mbo set for one CI and call the changeStatus method on it.
                  smbo = (StatefulMboRemote) iter.next();
                  // Each CI is reloaded into its own set by CINUM and saved and cleared on its
                  // own. CIs processed before a failure stay saved.
                  MboSetRemote ownerMboSet = MXServer.getMXServer().getMboSet("CI", smbo.getUserInfo());
                  try {
                  
                      SqlFormat sqlf = new SqlFormat(smbo.getUserInfo(), "cinum=:1");
                      sqlf.setObject(1, "CI", "CINUM", smbo.getString("CINUM"));

                      ownerMboSet.setWhere(sqlf.format());

                      MboRemote aCI = (StatefulMboRemote) ownerMboSet.getMbo(0);
                      try {
                          driveChangeStatusOnCI(aCI);
                      }
                      catch (MXException mxe) {
                          //if we were processing the list tab and we caught a status already
                          //set exception from the CI mbo, then simply log it and return success.
                          if (isStatusAlreadySetException(mxe)) {
                              PmCfgLogHelper.warnNote(CLASS, METHOD, "Caught exception indicating that CI " + smbo.getString("CINUM") +
                                                      " is already set to the target status.");
                          }
                          else {
                              throw mxe;
                          }
                      }
                      //Keep the first processed CI for the cleanup below.
                      if (aMbo == null) {
                          aMbo = aCI;
                      }
                      ownerMboSet.save();
                      ownerMboSet.clear();
                  }
                  finally {
                      ownerMboSet.close();
                  }
              }
          }
          else
          {
              //The user is on the second tab.  Only change the status for the single CI.
              aMbo = getMbo().getOwner();
              return driveChangeStatusOnCI(aMbo);
          }
      }
      catch (MXApplicationYesNoCancelException mxe) {
          // A yes/no/cancel prompt is rethrown and the cleanup is skipped, so the dialog values
          // stay available when the user answers.
          prompting = true;
          throw mxe;
      }
      finally {
          PmCfgLogHelper.debugEntry(CLASS, METHOD, "In finally clause.");
          if (aMbo == null) {
              // Falls back to the owner record when no CI was processed. A failure here only skips
              // cleanup.
              try {
                  aMbo = getMbo().getOwner();
              }
              catch (Throwable t) {
                  PmCfgLogHelper.debugEntry(CLASS, METHOD, "Unable to get a CI for cleanup.");
              }
          }
          
          //If a yes-no-cancel promt was throw, we don't want to execute this logic.
          if (!prompting && aMbo != null) {
              Method m = null;
              try {
                  // clearStatusChangeFields is looked up reflectively and called only when the
                  // CI's class has it. A missing method is logged at debug level and ignored.
                  m = aMbo.getClass().getMethod("clearStatusChangeFields", (Class[])null);
              }
              catch (Exception e) {
                  if (PmCfgLogHelper.isDebugEnabled()) {
                      PmCfgLogHelper.debugNote(CLASS, METHOD, "Unable to find method clearStatusChangeFields");
                      PmCfgLogHelper.logException(CLASS, METHOD, e);
                  }
              }
              if (m != null) {
                  try {
                      m.invoke(aMbo, (Object[])null);
                  }
                  catch (InvocationTargetException ite) {
                      // The real cause is unwrapped so MXException and RemoteException reach the
                      // caller unchanged. Other causes are only logged.
                      Throwable t = ite.getCause();
                      if (t instanceof MXException) {
                          throw (MXException) t;
                      }
                      else if (t instanceof RemoteException) {
                          throw (RemoteException) t;
                      }
                      else {
                          PmCfgLogHelper.logException(CLASS, METHOD, t);
                      }
                  }
                  catch (IllegalAccessException iae) {
                      PmCfgLogHelper.logException(CLASS, METHOD, iae);
                  }
              }
          }
          PmCfgLogHelper.debugExit(CLASS, METHOD, "");
      }
      
      return 1;
  }

  
  /**
   * Changes the status on the given CI object.  The object will be passed as
   * a <code>MboRemote</code> and will be cast in to a <code>PmCfgCIRemote</code> objet.  If it
   * is not one of those objects we will pass the call on to the outer appclication, i.e dont'
   * process anything but <code>CI</code> objects.
   * 
   * @param mbo <code>MboRemote</code> the configuration item to change.
   */
  private int driveChangeStatusOnCI(MboRemote mbo) throws RemoteException, MXException
  {
      final String METHOD = "driveChangeStatusOnCI";
      
      PmCfgLogHelper.debugEntry(CLASS, METHOD, "");
      if (mbo instanceof PmCfgCIRemote)
      {
          PmCfgCIRemote ci = (PmCfgCIRemote)mbo;
          PmCfgLogHelper.debugNote(CLASS, METHOD, "ci.getString(cinum)=" + ci.getString("cinum"));
          //Change the status on the CI.
          //Check whether the the changeStatus method is being executed from the list tab.  If it is, get the
          //RFC from the dialog.  If it is being executed from the main tab, 
          //we just pass the RFC from the application through to the mbo.
          if (this.app.onListTab()) {
              ((PmCfgCI) ci).setChangeStatusDialogRFC(this.getString(RFC));
          }
          else {
              ((PmCfgCI) ci).setChangeStatusDialogRFC(this.app.getAppBean().getMbo().getString(RFC));
          }
          ci.changeStatus(getString(NEW_STATUS), getDate("statusDate"), getString("Memo"));
          PmCfgLogHelper.debugExit(CLASS, METHOD, "");
      }
      else
      {
          PmCfgLogHelper.debugExit(CLASS, METHOD, mbo.getClass().toString());
          // Mbos that are not CIs are passed to the default execute instead of being changed here.
          return super.execute();
      }
      return 1;
  }
  
  
  /**
   * Returns a 3 member Object array, containing:
   * <p>
   * [0] <code>MboSetRemote</code> of status values.
   * <p>
   * [1] <code>MboSetRemote</code> of list.rfc mbos.
   * <p>
   * [2] <code>Integer</code> representing the number of selected <code>CI</code>'s.
   * <p>
   * This method will call the getChangeStatusLists method on the CCICIAppBean via 
   * reflection, i.e. it will grab the class from the classpath and invoke the method 
   * directly. This is done so we don't have a -hard coded- compile time reference
   * needed from PMCFG to CCI. If the CCICIAppBean is not in the classpath, or if 
   * we cannot call the method, null will be returned from this call.
   * 
   * @return null if we cannot find or call CCICIAppBean.getChangeStatusLists,
   *              otherwise its result.
   */
  private Object[] getChangeStatusLists() throws MXException, RemoteException
  {
      final String METHOD = "getChangeStatusLists";
      if(PmCfgLogHelper.isDebugEnabled())
          PmCfgLogHelper.debugEntry(CLASS, METHOD, "");

      Object[] answer = null;
      
      try {
          //We need to do this reflectively because CCICIAppBean is in a jar in cci that doesnt know anything about PMCFG.
          Class cciCIAppBeanClass = Class.forName("com.ibm.ism.cci.webclient.beans.ci.CCICIAppBean");
          if (cciCIAppBeanClass != null) {
              //Get the method.
              Method aMethod = cciCIAppBeanClass.getMethod("getChangeStatusLists", new Class [] {UserInfo.class});
              // A null target means getChangeStatusLists is invoked as a static method, with the
              // session's user info as its argument.
              Object result = aMethod.invoke(null, new Object[] {clientSession.getUserInfo()});
              if (result instanceof Object[]) {
                  answer = (Object[])result;
              }
          }
          else {
              if (PmCfgLogHelper.isDebugEnabled()) {
                  PmCfgLogHelper.debugNote(CLASS, METHOD, "Cannot load com.ibm.ism.cci.webclient.beans.ci.CCICIAppBean class.");
              }
          }
      }
      catch (Throwable t) {
          PmCfgLogHelper.logException(CLASS, METHOD, t);
          t.printStackTrace();
      }
      
      if(PmCfgLogHelper.isDebugEnabled())
          PmCfgLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
      return answer;
  }
  
  /**
   * Utility method to decide if the given exception is an indication that the
   * CI was not actually changed because it already had the target status.
   * This method must handle the fact that the "already set" MXException may
   * be nested in the given exception.
   * <p>
   * The check condition used is comparing the error key and group.
   * 
   * @param mxe - a thrown exception to be tested for the reported condition
   * @return true if the exception is one that needs to be normalized
   *                (i.e. handled as successful)
   */
  private boolean isStatusAlreadySetException(MXException mxe) {
      final String METHOD = "isStatusAlreadySetException";
      if(PmCfgLogHelper.isDebugEnabled())
          PmCfgLogHelper.debugEntry(CLASS, METHOD, String.valueOf(mxe));

      boolean answer = false;
      MXException[] mxeExceptions = null;
      if (PmCfgLogHelper.isDebugEnabled()) {
          PmCfgLogHelper.debugNote(CLASS, METHOD, "Caught MXException from: " +
                                   "errorGroup:" + mxe.getErrorGroup() +
                                   " errorKey:" + mxe.getErrorKey());
      }
      // Only the exception itself and one level of detail are checked. Deeper nesting is not
      // examined.
      Throwable t = mxe.detail;
      if ((t != null) && (t instanceof MXException)) {
          //There are nested exception to check
          MXException nested = (MXException)t;
          if (PmCfgLogHelper.isDebugEnabled()) {
              PmCfgLogHelper.debugNote(CLASS, METHOD, "Nested MXException: " +
                                       "errorGroup:" + nested.getErrorGroup() +
                                       " errorKey:" + nested.getErrorKey());
          }
          mxeExceptions = new MXException[] {mxe,
                                   nested};
      }
      else {
          //There is only one exception
          mxeExceptions = new MXException[] {mxe};
      }
      
      //Check the exception(s) to see if it represents "already set".
      for (int i = 0; i < mxeExceptions.length && !answer; i++) {
          MXException anMXException = mxeExceptions[i];
          // Both the key and the group must match. A matching key in another group does not count.
          if (SAME_STATUS_ERROR_KEY.equals(anMXException.getErrorKey()) && SAME_STATUS_ERROR_GROUP.equals(anMXException.getErrorGroup())) {
              //Debug log that we are normalizing this exception
              if (PmCfgLogHelper.isDebugEnabled()) {
                  PmCfgLogHelper.debugNote(CLASS, METHOD, "MXException" +
                                           " indicate target status already set on CI.");
              }
              answer = true;
          }
      }
      if(PmCfgLogHelper.isDebugEnabled())
          PmCfgLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));

      return answer;
  }

}
