/*
 * Runs a solution search screen's Find and Clear actions. When the app's main record is a ticket,
 * find defers to the inherited search but keeps the asset and CI filters. Otherwise, if keywords
 * are given, it writes a where clause for description text and keyword matches on the results
 * table, plus filters for active status, classification ancestor, solution and type.
 * addDescriptionSearch must run before the keyword clause is built, because find splices its
 * keyword subquery inside the closing parenthesis of the description clause. getDBType picks the
 * description syntax, and clear empties the search fields and limits results to active solutions.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.StringTokenizer;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.solution.virtual.SearchSolutionSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.SearchBean;
import psdi.webclient.system.beans.DataBean;

public class PmSolutionSearchBean extends  SearchBean {
	
	// A list of ORACLE operator LITERALS
	private  String[] oracleOpLiteralList = {"and", "or", "not", "equiv", "accum"
			, "minus", "near", "NT"
			, "BT" , "BTG", "BTP", "BTI"
			, "fuzzy", "HASPATH", "INPATH", "MDATA", "NT", "NTG", "NTP", "NTI"
			, "PT", "RT", "SQE", "SYN", "TR", "TT", "WITHIN"};
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	
	/**
	 * Class passed to every entry and exit debug call in this bean.
	 */
	private static final Class<PmSolutionSearchBean> CLASSNAME = PmSolutionSearchBean.class;
	
	@Override
	public int find() throws MXException, RemoteException {
		final String METHOD = "find";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
		
		DataBean tableBean = null;
		// The ticket branch reads the SearchSol table, and the solution branch reads
		// results_showlist.
		if ((this.app.getAppBean().getMbo() != null) && this.app.getAppBean().getMbo().isBasedOn("TICKET")) {
			// If based on ticket then try with standard filtering
			if (comLogger.isDebugEnabled()) {
				this.comLogger.debugNote(this.getClass(), METHOD, "basedOnTicket");
		    }
			tableBean = app.getDataBean("SearchSol");
			// Saves the asset and CI filter values so they are put back on the table after the
			// inherited find runs.
			String assetNum = tableBean.getQbe("ASSETNUM");
			String ciNum = tableBean.getQbe("CINUM");
			super.find();
			tableBean.setQbe("ASSETNUM", assetNum);
			tableBean.setQbe("CINUM", ciNum);
		} else {
			tableBean = app.getDataBean("results_showlist");
		
			String keywords = getMbo().getString("keywords");
			StringBuffer bufToken = new StringBuffer();
			// A value made only of commas, such as ",,", skips the custom search and falls through
			// to the inherited find.
			if (!keywords.equals("") && keywords.replace(",", "").length() > 0) {
				// get the classification hierarchy path
				String hierarchy = getString("classification");
				// Yields "" for a blank path or "--NOTFOUND--" when no class structure matches;
				// either value becomes the CLASSANCESTOR.ANCESTOR filter below.
				String classstructure = findClassStructureFromHierarchy(hierarchy);
				String solution = tableBean.getQbe("solution");
				String type = tableBean.getQbe("type");
				
				/*
				Find the external value of the ACTIVE solution status
				*/

				String activeSolStatus = MXServer.getMXServer().getMaximoDD().getTranslator().
				toExternalDefaultValue("SOLUTIONSTATUS", "ACTIVE",  getMbo());
				
				String description = getMbo().getString("description");

				// Must come before getUserWhere is read, since the keyword clause is appended to
				// whatever this writes.
				addDescriptionSearch(tableBean, description);
				
				StringTokenizer st = new StringTokenizer(keywords, ",");
				SqlFormat sqf = null;
				String sql = "";
				// Build a quoted, comma separated list of lower case keywords
				while (st.hasMoreTokens()) {
					// Tokens are not trimmed, so "Printer, VPN" gives "'printer',' vpn',";
					// embedded quotes are doubled.
					bufToken.append("'").append(st.nextToken().toLowerCase().replace("'", "''")).append("',");
				}
				
				String token = bufToken.toString();
				// The keyword check above guarantees at least one token, so there is always a
				// trailing comma to drop.
				token = token.substring(0, token.length()-1);

				sql = "solutionid in (select solutionid from solution where solution in(select solution from solnkeyword where keyword in(select keyword from keyword "
					+ "where lower(keyworddesc) in("+ token +")))) ";
				
				String sql1 = tableBean.getUserWhere();
		 
				// A non-empty clause here comes from addDescriptionSearch, which clears it when no
				// description is given.
				if (sql1 != null && sql1.length() > 0) 
				{
					// Drop the closing parenthesis of the description filter and append the keyword filter inside it
					sql1 = sql1.substring(0,sql1.length()-1);
				
					// The extra closing parenthesis replaces the one removed above. This gives
					// "(solutionid in (...) and solution in (...))", so a solution must match both
					// the description and a keyword.
					sql = " and solution in(select solution from solnkeyword where keyword in(select keyword from keyword where lower(keyworddesc) in(" + token +")))) ";

					sql1 = sql1 + sql;
					sqf = new SqlFormat(getMbo().getUserInfo(), sql1);
				} else {
					// With no description, the keyword subquery alone becomes the where clause.
					sqf = new SqlFormat(getMbo().getUserInfo(), sql);
				}
				tableBean.setUserWhere(sqf.format());
				// Self-service access is required only when the app has no first record or that
				// record is a solution.
				if (this.app.getAppBean().getMbo(0) == null || this.app.getAppBean().getMbo(0).isBasedOn("SOLUTION")) {
					tableBean.setQbe("selfservaccess","1");
				}
				// An exact match on the one external value that translates from ACTIVE.
				tableBean.setQbe("STATUS", "="+ activeSolStatus);
				tableBean.setQbe("CLASSANCESTOR.ANCESTOR", classstructure);
				tableBean.setQbe("solution", solution);
				tableBean.setQbe("type", type);
				tableBean.setQbeCaseSensitive(false);
				tableBean.reset();
				
				sessionContext.queueRefreshEvent();
        
			} else {
				// No usable keywords means the inherited search handles the request.
				super.find();
			}
		}
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, METHOD);
	    }
        // Returns 1 on both branches.
        return 1;
    }
	
	/**
	 * Clears the search fields and resets the result filter
	 * to active solutions.
	 */
	@Override
	public int clear() throws MXException, RemoteException {
		final String METHOD = "clear";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
		this.setValue("classification", "", MboConstants.NOACCESSCHECK);
		this.setValue("classstructureid", "", MboConstants.NOACCESSCHECK);
		this.setValue("description", "", MboConstants.NOACCESSCHECK);
		
		DataBean tableBean = null;
		// If the first record is neither a solution nor a ticket, both flags are false. Keywords
		// are then kept, and the fallback below resets results_showlist without a new where
		// clause.
		boolean isBasedOnSolution = (this.app.getAppBean().getMbo(0) == null) || this.app.getAppBean().getMbo(0).isBasedOn("SOLUTION");
		boolean isBasedOnTicket = (this.app.getAppBean().getMbo(0) != null) && this.app.getAppBean().getMbo(0).isBasedOn("TICKET");
		
		if (isBasedOnSolution){
			this.setValue("keywords", "", MboConstants.NOACCESSCHECK);
			tableBean = app.getDataBean("results_showlist");
			// Unlike find, this accepts every status whose internal value is ACTIVE, not just the
			// default external one.
			tableBean.setUserWhere("1=1 and selfservaccess=1 and status in (select value from synonymdomain "
								+ "where domainid ='SOLUTIONSTATUS' and maxvalue='ACTIVE')");
		}
		if(isBasedOnTicket){
			tableBean = app.getDataBean("SearchSol");
			tableBean.setUserWhere("1=1 and status in (select value from synonymdomain "
					+ "where domainid ='SOLUTIONSTATUS' and maxvalue='ACTIVE')");
		}
		if (tableBean == null) {
			tableBean = app.getDataBean("results_showlist");
		}
		tableBean.resetQbe();
		tableBean.reset();
        if (comLogger.isDebugEnabled()) {
    		comLogger.debugExit(CLASSNAME, METHOD);
        }
         return 1;
    }

	
	/**
	 * Sets the user where clause of the table bean to a search on the
	 * solution description and long description, or clears it when no
	 * description is given.
	 * @param tableBean
	 * @param description
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private void addDescriptionSearch(DataBean tableBean, String description) throws RemoteException, MXException {
		final String METHOD = "addDescriptionSearch";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
		// An empty where clause here tells find to use its standalone keyword clause.
		if (description == null || description.trim().length() == 0) {
			tableBean.setUserWhere("");
			return;
		}
		String ldtext = "";
		String desc = "";
		String getDB = getDBType();
		
		// Escape single quotes
		description = description.replace("'","''");   
					
	  if (getDB == "ORACLE")
	  {
		// Operator literals are escaped with braces
		StringTokenizer st = new StringTokenizer(description);
		String token = "";
		StringBuffer sbf = new StringBuffer();
		// Splits on whitespace and pads each word with spaces, so "printer and scanner" becomes "
		// printer  {and}  scanner ".
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (isStrOracleOpLiteral(token)) {
				sbf.append(" {" + token + "} ");
			} else {
				sbf.append(" " + token + " ");
			}
		}
		description = sbf.toString();  
	        
	        // Convert the '*' wildcard to Oracle's '%'
	         description = description.replace("*", "%");
	        
	         // The whole padded phrase is prefixed with '$' and searched in both the long
	         // description and description columns.
	         ldtext = "contains(ldtext,'  $" + description + "  ') > 0";       
	         desc = "contains(description,'  $" + description + "  ') > 0";	            
	  }
	  
	  else if (getDB == "SQLSERVER") 
	  {
	        // SQL Server gets the phrase in double quotes, with no wildcard or operator changes.
	        ldtext = "contains(ldtext,'  \"" + description + "\"  ')";
	        desc = "contains(description,'  \"" + description + "\"  ')";
	  }
					
	  else  
	  {     
	        // DB2 and UNKNOWN use the search type reported by this bean's set.
	        SearchSolutionSetRemote ssSetRemote = (SearchSolutionSetRemote)getMboSet(); 
	        String searchType = ssSetRemote.getLDSearchType();
	        if (searchType.equalsIgnoreCase("TEXT")) {
	            // TEXT search runs the reverse wildcard swap, from '%' to '*'.
	            description = description.replace("%", "*");
	            ldtext = "contains(ldtext,'\"" + description + "\"')=1";
	            desc = "contains(description,'\"" + description + "\"')=1";
	        } else {
		        ldtext = "ldtext like '%" + description + "%'";
		        // The LIKE fallback upper-cases both sides for description but matches ldtext as
		        // typed.
		        desc = "upper(description) like '%" + description.toUpperCase() + "%'";	            	
	   	    }
	   }
   
       // A union of solutions matched through long descriptions and through descriptions. find
       // depends on the outer parentheses ending this clause.
       SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "(solutionid in (select solutionid from solution " +
                 "where ( exists (select ldkey from longdescription where ldownertable = 'SOLUTION' " +
                    "and solution.solutionid = longdescription.ldkey and  " + ldtext + " ) ) " 
               + "union all " + 
		       "select solutionid from solution where " + desc +  "))");
       tableBean.setUserWhere(sqf.format());
       
	   if (comLogger.isDebugEnabled()) {
		   	comLogger.debugExit(CLASSNAME, METHOD);
	   }
       return;	
	}
	
	
    /**
     * <p>Possible return values:</p>
     * <ul>
     *    <li>ORACLE</li>
     *    <li>SQLSERVER</li>
     *    <li>DB2</li>
     *    <li>UNKNOWN</li>
     * </ul>
     */
	private String getDBType() throws RemoteException, MXException 
	{
		final String METHOD = "getDBType";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
        String mroDBType = "";
        ConnectionKey conKey = null;
        try 
        {
            // Borrows a connection under the system user's key. The finally block returns it even
            // when reading the metadata fails.
            conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
            mroDBType = MXServer.getMXServer().getDBManager().getConnection(conKey).
            getMetaData().getDatabaseProductName().toUpperCase();

        } catch (SQLException ex) {
        	// On failure the product name stays empty and the result falls through to UNKNOWN.
        	comLogger.debugNote(PmSolutionSearchBean.class, METHOD, "the exception is" +  ex.getMessage());
        } finally {
            if (conKey != null) {
                MXServer.getMXServer().getDBManager().freeConnection(conKey);
            }
        }
        // Substring tests on the upper-cased product name; for example, "Microsoft SQL Server"
        // maps to SQLSERVER.
        if (mroDBType.indexOf("ORACLE") >= 0) {
            mroDBType = "ORACLE";
        } else if (mroDBType.indexOf("MICROSOFT") >= 0) {
            mroDBType = "SQLSERVER";
        } else if (mroDBType.indexOf("DB2") >= 0) {
            mroDBType = "DB2";
        } else {
            mroDBType = "UNKNOWN";
        }
        if (comLogger.isDebugEnabled()) {
    		comLogger.debugExit(CLASSNAME, METHOD);
        }
        return mroDBType;
    }
						
	/**
	 * Given the classification path, finds the internal value of the path.
	 * @param hierarchy
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String findClassStructureFromHierarchy(String hierarchy) throws MXException, RemoteException {
		final String METHOD = "findClassStructureFromHierarchy";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
		String retValue = "";
		// A blank or null path returns "" without calling the asset catalog service.
		if(hierarchy!=null && hierarchy.trim().length()>0){
			AssetCatalogServiceRemote genAssetSvc = (AssetCatalogServiceRemote)MXServer.getMXServer().
			lookup("ASSETCATALOG");
			MboRemote classStructMbo =  genAssetSvc.
						getClassStructureFromPath(sessionContext.getMXSession().getUserInfo(), hierarchy);
			if (classStructMbo == null) {
				// Marks a path that was given but did not resolve, so the filter differs from the
				// blank-path "".
				retValue = "--NOTFOUND--";
			} else {
				retValue = classStructMbo.getString("classstructureid");
			}
		} 
		if (comLogger.isDebugEnabled()) {
    		comLogger.debugExit(CLASSNAME, METHOD);
        }
		return retValue;
	}
	
	/**
	 * Checks if the given input is an ORACLE operator LITERAL
	 * @param str
	 * @return
	 */
	private boolean isStrOracleOpLiteral (String str) {
		final String METHOD = "isStrOracleOpLiteral";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, METHOD);
	    }
		for (int i=0; i< oracleOpLiteralList.length; i++) {
			// Matches ignore case, so "AND" and "And" both count as operators.
			if (str.equalsIgnoreCase(oracleOpLiteralList[i])) {
				return true;
			}
		}
		if (comLogger.isDebugEnabled()) {
    		comLogger.debugExit(CLASSNAME, METHOD);
        }
		return false;
	}
}
