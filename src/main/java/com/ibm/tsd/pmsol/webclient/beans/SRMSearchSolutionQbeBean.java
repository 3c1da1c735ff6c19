/*
 * Backs the Solution application's query-by-example screen and can route the problem code, FR1
 * code and FR2 code long-description QBE values through SrmSearchEngine instead of the plain QBE.
 * On that path, checkQuery takes each entered code value out of qbeAttributes, turns each search
 * result into a list of solution ids, and intersects the lists. It then hands the ids to the base
 * query as a solutionid QBE and keeps the entered values in the app under SRMRTEQBE. The clear and
 * restore overrides blank the solutionid QBE and drop that saved map. initialize sets
 * srmRTEDisabled to true, so initialize only discards the saved map and checkQuery passes straight
 * to the base class.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import psdi.mbo.MboSetRemote;
import psdi.plusp.webclient.beans.pluspsolut.PlusPSearchSolutBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Simple Search QBE bean for the Solution application.
 * 
 * The problem code, FR1 code and FR2 code fields can be searched through the
 * Solution search engine; the matching solution ids are then used as the
 * solutionid QBE.
*/
public class SRMSearchSolutionQbeBean extends PlusPSearchSolutBean {
	/**
	 * One logger is shared by every instance; each method brackets its work with entry and exit
	 * traces only when debug is enabled.
	 */
	private static TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static Class<SRMSearchSolutionQbeBean> CLASSNAME = SRMSearchSolutionQbeBean.class;

	/**
	 * The value is upper-cased before use, so it is stored in qbeAttributes under the key
	 * SOLUTIONID.
	 */
	public String SOLUTIONID 		= "solutionid";
	public static final String FR1CODE  	= "fr1code_longdescription";
	public static final String FR2CODE  	= "fr2code_longdescription";
    public static final String PROBLEMCODE  = "problemcode_longdescription"; 
	/**
	 * Key of the app-level Hashtable that maps each searched code field (upper-cased) to the text
	 * the user entered.
	 */
	public static final String SRMRTEQBE 	= "SRMRTESAVEDQBE";
	public static final boolean DEBUG_ON = false;
	/**
	 * When true, checkQuery skips the search engine and initialize drops the saved map instead of
	 * restoring it; it is assigned only in initialize.
	 */
	private boolean srmRTEDisabled;
	
	/** flow through to result bean...New Search has to use that */
	private DataBean getMyResultBean () {
		final String METHOD = "getMyResultBean";
		if (comLogger.isDebugEnabled()){
	       	comLogger.debugEntry(CLASSNAME, METHOD);
		}	
		DataBean results = null;
		results = app.getResultsBean();
		// Falls back to the app bean when the application has no results bean.
		if (results == null) results = app.getAppBean();		
		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}					
		return results;
	}	
	
	/**
	 * Extra text appended to the debug traces; currently always empty.
	 */
	private String getDebugInfo () 
		throws MXException, RemoteException {		
		final String METHOD = "clearqryandfldExec";
		if (comLogger.isDebugEnabled()){
	       	comLogger.debugEntry(CLASSNAME, METHOD);
		}			
		String str = "";
		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}			
		return  str;		
	}

	
	/**
	 * override to catch case when we have RTE
	 */
	@Override
	protected void initialize() 
	throws MXException, RemoteException {
		final String METHOD = "initialize";
		if (comLogger.isDebugEnabled()){
	        	comLogger.debugEntry(CLASSNAME, METHOD);
		}
		
		// Assigned unconditionally, so the remove branch below runs and checkQuery defers to the
		// base class.
		srmRTEDisabled = true;
		
		// restore saved rte qbe values back into the result bean
		if (srmRTEDisabled) {			
			// disable saved save for rte
			app.remove(SRMRTEQBE);		
		}
		
		else {
			// remove both reads and clears the entry, so saved values are applied back at most
			// once.
			Object savemap = app.remove(SRMRTEQBE) ;
			if ( savemap != null ) {
				try {		
					// A map of another type fails this cast; the catch logs it and no values are
					// restored.
					Hashtable<String, String> savedRTEAttributes  = (Hashtable)savemap;			
					Enumeration<String> enumit = savedRTEAttributes.keys();
					while (enumit.hasMoreElements())  { 
						String qbeCol = enumit.nextElement();
						String qbeVal = savedRTEAttributes.get(qbeCol);
						// Each saved column goes back into the QBE of the result bean, for example
						// PROBLEMCODE_LONGDESCRIPTION with the entered text.
						getMyResultBean().setQbe(qbeCol, qbeVal);
					}
					
				} catch(Exception e) {
					if (comLogger.isDebugEnabled()) {
						comLogger.debugNote(CLASSNAME, METHOD, "Exception received=" + e);
					}	
					comLogger.logException(CLASSNAME, METHOD, e);					
				
				}			
			}
		}
		// Base initialization runs only after the saved map has been removed or restored.
		super.initialize();
	
		if (comLogger.isDebugEnabled()){
	       	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
		}
	}
	
	/**
	 * Returns the ids contained in both lists. A null list means "no filter",
	 * so the other list is returned as is.
	 */
	private ArrayList<String> joinTwoList (ArrayList<String> list1,  ArrayList<String> list2 ) {
 		
		final String METHOD = "joinTwoList";
		if (comLogger.isDebugEnabled()){
	        comLogger.debugEntry(CLASSNAME, METHOD);
	        comLogger.debugNote(CLASSNAME, METHOD, "merged="+list1 + " ids=" + list2);
		} 
		ArrayList<String> result  = null;
		// With both lists present the result keeps list2's order and its duplicates, e.g. list1
		// [1,2,3] and list2 [3,1,5] give [3,1]; each lookup scans list1.
		if ( list1 != null && list2 != null   )  {
			result = new ArrayList<String>();
			if ( list2 != null && !list2.isEmpty()) {
				for (int j = 0; j < list2.size() ; j++) {
					if ( list1.contains(list2.get(j))) {
						result.add(list2.get(j));
					}
				}
			}
		}
		else {
			// With one list null, that same list object is returned; with both null the result is
			// null.
			if (list1 != null ) {
				result = list1;
			}	
			if (list2 != null ) {
				result = list2;
			}
		}

    	if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME,METHOD);
    	}

    	return result;	

	}
	
	/**
	 * Runs the problem code, FR1 code and FR2 code QBE values through the search engine,
	 * restricts the query to the matching solution ids ("-1" when nothing matches) and
	 * keeps the entered code values in the app under SRMRTEQBE.
	 */
	@Override
	public void checkQuery(DataBean results) throws MXException, RemoteException {
		final String METHOD = "checkQuery";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}

		// Disabled: the base query runs with the QBE exactly as entered.
		if ( srmRTEDisabled ) {
			super.checkQuery(results);
			return;
		}
		
		try {	
			Hashtable<String,String> savemap = new Hashtable<String,String>();		
			// For each field, null means it was blank and does not filter, and an empty list means
			// text was entered but nothing matched. Each non-blank value is moved from
			// qbeAttributes into savemap.
			List ids1  = searchSolutionsForId(PROBLEMCODE, savemap);
			List ids2  = searchSolutionsForId(FR1CODE,     savemap);
			List ids3  = searchSolutionsForId(FR2CODE,     savemap);
			
			// stays empty when any searched field found no solution
			List  mergedList = new ArrayList();			
			// If any entered field matched nothing, mergedList stays empty and the query becomes
			// "-1".
			if (!( ids1 != null && ids1.isEmpty() ) && !(ids2 != null && ids2.isEmpty()  )  && !(ids3 != null && ids3.isEmpty() ) ) {	
			 	// Trace: ids1 null, ids2 [7,9], ids3 [9] gives join(null,[7,9]) = [7,9], then
			 	// join([7,9],[9]) = [9].
			 	mergedList = joinTwoList((ArrayList<String>)ids1,(ArrayList<String>)ids2);
				if (mergedList == null ) {
					// Only when ids1 and ids2 are both null; ids3 then decides alone, and all
					// three blank leaves null.
					mergedList = ids3;
				} 
				else if (!mergedList.isEmpty()) {			
					// An intersection that is already empty is not joined again.
					mergedList = joinTwoList((ArrayList<String>)mergedList, (ArrayList<String>)ids3);	
				}		
			}
			

			if (comLogger.isDebugEnabled()) {				
				comLogger.debugNote(CLASSNAME, METHOD, "after merged ="+ mergedList );
			}
			
			String newValue = "";
			if (mergedList == null ) {
				newValue = "";	//empty qbe -> all record
			}
			else if (!mergedList.isEmpty())		{
				// ArrayList.toString gives "[3, 1]"; dropping the first and last characters leaves
				// "3, 1".
				newValue = mergedList.toString().trim();

				newValue = newValue.substring(1, newValue.length()-1);
			
			} else {
				newValue ="-1";	//no record
			}
			
			// The id list replaces whatever solutionid QBE was there: an empty string adds no
			// filter, and "-1" is the value used for no match.
			qbeAttributes.put( this.SOLUTIONID.toUpperCase(),newValue);
			if (comLogger.isDebugEnabled()) {
				comLogger.debugNote(CLASSNAME, METHOD, "right before checkquery() solutionid qbe=" + newValue + getDebugInfo());
			}
			
			// The base query runs while qbeAttributes holds the id list and no longer holds the
			// code fields.
			super.checkQuery(results);
			// special case save SRM search RTE
			if (!savemap.isEmpty()) {
				// Only when a code field was entered: the values are kept for the app, and the id
				// list is blanked after the base query has used it.
				app.put(SRMRTEQBE, savemap);
				qbeAttributes.put( this.SOLUTIONID.toUpperCase(),"");
			}		
		}	
		
		catch (Exception e) {
			// Any failure is only printed, so the base query may not have run and the code fields
			// may already be gone from qbeAttributes.
			e.printStackTrace();
		}
		
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
    	}

	}
	
	/**
	 * Returns null for a blank field; otherwise it returns a list, possibly empty, of ids taken
	 * from the search engine's result text.
	 */
	private List searchSolutionsForId( String key, Hashtable<String, String> savemap ){
		
		final String METHOD = "searchSolutionsForId";
		if (comLogger.isDebugEnabled()){
	        comLogger.debugEntry(CLASSNAME, METHOD);
		}	
		String sql = "";	
		 List ids = null;	
		
		// key field 
		key = key.toUpperCase();
		// value
		String value = qbeAttributes.get(key).toString();
		
		// enter the code and qbe again solution
		if( !value.equals("") )
		{
			ids = new ArrayList ();
			
			// save this field for rte and clear it in the field and run again the base class
			savemap.put(key, value);			
			// From here on the entered value exists only in savemap.
			qbeAttributes.remove(key);
			
			// search for solutions
			sql = searchSolutions( key,   value );
				
			// clean up the sql string
			if (sql != null ) {
					// Keeps the text between the first '(' and the next ')'; results of two
					// characters or fewer count as no ids.
					if( sql.length() >2 ) {
						int right = sql.indexOf('(');
						int left = sql.indexOf(')', right+1);
						sql = sql.substring(right+1, left);
					}
					else {
						sql = "";
					}
			} 
			else {
				sql = "";
			}
			
			// get the sql ids if any
			if ( sql.length() > 0 ) {
				// Splits on commas and trims, so "12, 34" yields ["12","34"].
				StringTokenizer st = new StringTokenizer(sql, ",");
				while (st.hasMoreElements()) {
					String token = st.nextToken();
					ids.add(token.trim()  );	
				}
			}
			
		}
		if (comLogger.isDebugEnabled()){
			comLogger.debugNote(CLASSNAME, METHOD, "ids="+ids);
			comLogger.debugExit(CLASSNAME, METHOD);
		}
		return ids;		
	}
	
	
	/** Search the solution and return 
	 * @return sql
	 */
	private String searchSolutions(String key, String line  ) {
		
		final String METHOD = "searchSolutions";
		if (comLogger.isDebugEnabled()){
	        comLogger.debugEntry(CLASSNAME, METHOD);
		}		
		String sql = ""; // result

		// Collapses doubled quotes into single ones, so ""pump"" becomes "pump".
		String regex 		= "\"\"";		
		String replacement 	= "\"";
		line = line.replaceAll(regex,replacement);		

		// Nothing left to search: "" goes back, and the caller turns it into an empty id list.
		if ( line.length() <= 0 ) {		
			if (comLogger.isDebugEnabled()){
				comLogger.debugExit(CLASSNAME, METHOD);
			}		
			return sql;			
		}					
		// case of the new indexed field	
		SearchConfigValues searchConfigValue = null;				
		
		// Maps the upper-cased field key to its search config; any other key prints a stack trace
		// and leaves the value null.
		if (key.equalsIgnoreCase(PROBLEMCODE)) {
			 searchConfigValue = SearchConfigValues.PROBLEMCODE;

		}
		
		else if (key.equalsIgnoreCase(FR1CODE)) {			
			searchConfigValue = SearchConfigValues.FR1CODE;
		}
		else if (key.equalsIgnoreCase(FR2CODE)) {			
			searchConfigValue = SearchConfigValues.FR2CODE;
		} 		
		else {
			new Exception().printStackTrace();
		}		

        List<SearchConfigValues> fields = new ArrayList<SearchConfigValues>();
        fields.add(searchConfigValue);
        try{
            MXServer mxServer = MXServer.getMXServer();
            // The engine gets a new record added to an OBJECTSEARCH set opened as the system user,
            // not the session user.
            MboSetRemote mboSet = mxServer.getMboSet( "OBJECTSEARCH", mxServer.getSystemUserInfo() );
            SrmSearchEngine searchEngine = new SrmSearchEngine(mboSet.add());

            // The search covers all solutions and is limited to the single chosen field.
            sql = searchEngine.simpleSearch(line, SearchConfigValues.SOLUTION_ALL, fields);
            if (comLogger.isDebugEnabled()){
	            comLogger.debugNote(CLASSNAME, METHOD, "simpleSearch="+sql);      	
            }
        }catch (Exception e) {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugNote(CLASSNAME, METHOD, "Exception Received=" + e);				
			}
	        comLogger.logException(CLASSNAME, METHOD, e);
        }
        if (comLogger.isDebugEnabled()){
        	comLogger.debugNote(CLASSNAME, METHOD, "sql="+sql);
        	comLogger.debugExit(CLASSNAME, METHOD);
    	}
		return sql;
	}
	
	
	/**
	 * Before the base clear, the generated solutionid QBE is blanked and the saved code values are
	 * dropped.
	 */
	@Override
	public int clearqryandfld() throws MXException, RemoteException {
		final String METHOD = "clearqryandfld";
		if (comLogger.isDebugEnabled()){
	        	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		setQbe(this.SOLUTIONID, "");
		app.remove(SRMRTEQBE);
		
		int returncode = super.clearqryandfld();
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
    	}
		return returncode;
	}


	
	/**
	 * Blanks the solutionid QBE and drops the saved map, the same as clearqryandfld, then runs the
	 * base clear.
	 */
	@Override
	public int clearfield() throws MXException, RemoteException {
		final String METHOD = "clearfield";
		if (comLogger.isDebugEnabled()){
	        comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		setQbe(this.SOLUTIONID, "");
		app.remove(SRMRTEQBE);
		int returncode = super.clearfield();
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
    	}
		return returncode;
	}


	
	/**
	 * Restoring the default query also blanks the solutionid QBE and the saved map first.
	 */
	@Override
	public int restoredefaultqry() throws MXException, RemoteException {
		final String METHOD = "restoredefaultqry";
		if (comLogger.isDebugEnabled()){
	        	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		setQbe(this.SOLUTIONID, "");
		app.remove(SRMRTEQBE);
		int returncode = super.restoredefaultqry();
		

		if (comLogger.isDebugEnabled()){
	       	comLogger.debugExit(CLASSNAME, METHOD);
		}		
		return returncode;
	}


	
	/**
	 * Adds only debug tracing around the base behaviour.
	 */
	@Override
	public int clearfieldExec() throws MXException, RemoteException {
		final String METHOD = "clearfieldExec";
		if (comLogger.isDebugEnabled()){
	        comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		int returncode = super.clearfieldExec();
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
    	}
		return returncode;
	}


	
	@Override
	public int clearqryandfldExec() throws MXException, RemoteException {
		final String METHOD = "clearqryandfldExec";
		if (comLogger.isDebugEnabled()){
	    	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		int returncode = super.clearqryandfldExec();
		if (comLogger.isDebugEnabled()){
	       	comLogger.debugExit(CLASSNAME, METHOD);
		}		
		return returncode;
	}



	
	@Override
	public int restoredefaultqryExec() throws MXException, RemoteException {
		final String METHOD = "restoredefaultqryExec";
		if (comLogger.isDebugEnabled()){
	    	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		int returncode = super.restoredefaultqryExec();
		if (comLogger.isDebugEnabled()){
	       	comLogger.debugExit(CLASSNAME, METHOD);
		}
		return returncode;
	}

	
	/**
	 * Drops the saved map but leaves the solutionid QBE to the base clear.
	 */
	@Override
	public int qbeclear() throws MXException, RemoteException {		
		final String METHOD = "qbeclear";
		if (comLogger.isDebugEnabled()){
	      	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		app.remove(SRMRTEQBE);
		int returncode = super.qbeclear();
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());  
		}		
    	return returncode;
	}



	
	@Override
	public int qbeclearExec() throws MXException, RemoteException {
		final String METHOD = "qbeclearExec";
		if (comLogger.isDebugEnabled()){
          	comLogger.debugEntry(CLASSNAME, METHOD, getDebugInfo());
		}		
		int returncode = super.qbeclearExec();
		if (comLogger.isDebugEnabled()){
          	comLogger.debugExit(CLASSNAME, METHOD, getDebugInfo());
		}		
		return returncode;
	}


}
