/*
 * Traversal callback that gathers the CINUMs of nodes reached while walking from a baseline member
 * and turns them into a where clause. processState adds each visited node's CINUM to a set
 * supplied by the caller, so the collected values live in that caller-owned set. After the walk,
 * postTraverseAction turns the set, minus the member's own CINUM, into a cinum in (...) condition
 * that getResultsWhere returns; before that call it returns null.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.util.Iterator;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;

public class CCIBaselinePromotionTraversalAction implements ITraversableAction ,  CCICIConstants , MboConstants
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Class CLASS = CCIBaselinePromotionTraversalAction.class;

  /**
   * Owned by the caller and filled in place; postTraverseAction locks on it while iterating.
   */
  private Set<String> traversedNodes;
  
  String authTopCIClassId;
  
  String memberCinum;
  
  String resultsWhere = null;
  
  public CCIBaselinePromotionTraversalAction(String classId, String cinum, Set<String> traversedNodes)
  {
    
    this.memberCinum = cinum;
    
    this.authTopCIClassId = classId;
    
    this.traversedNodes = traversedNodes;
    
  }

  public void processState(TraversalState state , UserInfo userInfo) throws Throwable
  {
    final String METHOD = "processState";
    PmCciLogHelper.debugEntry(CLASS , METHOD ,"");

   // Adds each CINUM once; reaching a node already in the set changes nothing.
   if (!traversedNodes.contains(state.currentNode.getString("cinum"))) {
     
     traversedNodes.add(state.currentNode.getString("cinum")); 
     PmCciLogHelper.debugExit(CLASS , METHOD ,"");
     return;
   } else {
     PmCciLogHelper.debugExit(CLASS , METHOD ,"");
   }

  }

  public void postTraverseAction(UserInfo userInfo) throws Throwable
  {
    final String METHOD = "postTraverseAction";
    PmCciLogHelper.debugEntry(CLASS , METHOD ,"");

    SqlFormat sqf = new SqlFormat(userInfo, ":1");
    // Tracks whether a value has been written yet, so commas go only between values.
    boolean empty = true;
    StringBuffer sb = new StringBuffer();
    sb.append("cinum in (");
    
    synchronized (traversedNodes) {
      Iterator it = traversedNodes.iterator();
      
      while (it.hasNext()) {
        String aCINum = (String)it.next();
         // Example: the set {A, M, B} with member M yields cinum in ('A','B'), in the set's
         // iteration order, with literals as SqlFormat renders them.
         if (!aCINum.equals(memberCinum)) {
           if (empty == true){
             empty= false;
           } else {
             sb.append(",");
           }
           sqf.setObject(1, "CI", "CINUM", aCINum);
           sb.append(sqf.format());
         }
          
          
      }
      
      sb.append(")");
      
      this.resultsWhere = sb.toString();
    }
    
    PmCciLogHelper.debugExit(CLASS , METHOD ,"resultsWhere = "+resultsWhere);
  }
  
  public String getResultsWhere()
  {
    
    return this.resultsWhere;
  }

}
