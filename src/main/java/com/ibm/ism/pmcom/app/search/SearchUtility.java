package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.app.relation.RelationRulesSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Utility functions for manipulating Search metadata.
 */
public class SearchUtility {

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                             "5724-W78\n" +
                                             "(C) Copyright IBM Corp. 2010\n" +
                                             "All Rights Reserved\n" +
                                             "US Government Users Restricted Rights - Use, duplication or\n" +
                                             " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Returns a RelationRulesSet based on source and target class names and/or relation name.
   * <br>Set isParentTarget to choose which way the lookup should be done (child to parent,
   * or parent to child). When it is null, rules in either direction are returned.
   * If neither class name is given, all rules are returned.
   */
  public static RelationRulesSetRemote getRelationRules( String parentClass,
                                                         String childClass,
                                                         String relationnum,
                                                         Boolean isParentTarget)
    throws java.rmi.RemoteException, psdi.util.MXException
  {
    SqlFormat         fmt  = null;
    RelationRulesSetRemote retSet     = null;
    MXServer          mxServer = MXServer.getMXServer();
    UserInfo          userInfo = mxServer.getSystemUserInfo();

    // With no class on either side, the result is an unfiltered RELATIONRULES set, so relationnum
    // and isParentTarget are ignored.
    if ((isEmpty(parentClass) && isEmpty(childClass)))
    {
      return (RelationRulesSetRemote)mxServer.getMboSet("RELATIONRULES", userInfo);
    }

    // A set direction delegates to the three-argument lookup; when the parent is the target, the
    // child becomes the source class.
    if (isParentTarget!=null) {
      if (isParentTarget.booleanValue()) {
        retSet = getRelationRules(childClass, parentClass, relationnum);
      } else {
        retSet = getRelationRules(parentClass, childClass, relationnum);
      }
    } else {
      // With no direction, a where clause is built whose bind markers are numbered from 1 in order
      // of use; the binding pass below must follow the same order.
      StringBuffer sqlBuf = new StringBuffer();
      int column = 1;
      if (!isEmpty(relationnum)) {        // relation name is supplied, look for rules with that name
        sqlBuf.append("relationnum = :").append(column++);
      }
      // For example, a relationnum with both classes gives "relationnum = :1 and ((sourceclass=:2
      // and targetclass=:3) or (sourceclass=:4 and targetclass=:5))".
      if (!isEmpty(parentClass) && !isEmpty(childClass)) { // s/t pair is supplied
        if (column>1) sqlBuf.append(" and ");
        sqlBuf.append("((sourceclass=:").append(column++);
        sqlBuf.append(" and targetclass=:").append(column++);
        sqlBuf.append(") or (sourceclass=:").append(column++);
        sqlBuf.append(" and targetclass=:").append(column++);
        sqlBuf.append("))");
      } else {                            // just one side of a relation
        if (column>1) sqlBuf.append(" and ");
        sqlBuf.append("(sourceclass=:").append(column++);
        sqlBuf.append(" or targetclass=:").append(column++);
        sqlBuf.append(")");
      }
      fmt = new SqlFormat(userInfo, sqlBuf.toString());
      // Restarts numbering so each setObject call lands on the marker appended in the same order
      // above.
      column = 1;
      if (!isEmpty(relationnum)) {        // relation name is supplied, look for rules with that name
        fmt.setObject(column++, "RELATIONRULES", "RELATIONNUM", relationnum);
      }
      if (!isEmpty(parentClass) && !isEmpty(childClass)) { // s/t pair is supplied
        fmt.setObject(column++,"RELATIONRULES", "SOURCECLASS", childClass);
        fmt.setObject(column++,"RELATIONRULES", "TARGETCLASS", parentClass);
        fmt.setObject(column++,"RELATIONRULES", "SOURCECLASS", parentClass);
        fmt.setObject(column++,"RELATIONRULES", "TARGETCLASS", childClass);
      } else {                            // just one side of a relation
        if (isEmpty(parentClass)) {       // no parent class? treat as an equivalence pair
          fmt.setObject(column++,"RELATIONRULES", "SOURCECLASS", childClass);
          fmt.setObject(column++,"RELATIONRULES", "TARGETCLASS", childClass);
        } else {                          // no child class? treat as an equivalence pair
          fmt.setObject(column++,"RELATIONRULES", "SOURCECLASS", parentClass);
          fmt.setObject(column++,"RELATIONRULES", "TARGETCLASS", parentClass);
        }
      }

      System.out.println("SearchUtility.getRelationRules() looking for rules where " + fmt.format());

      // The set is fetched with the system user, not the caller's, and reset so the new where
      // clause takes effect.
      retSet = (RelationRulesSetRemote)mxServer.getMboSet("RELATIONRULES", userInfo);
      retSet.setWhere(fmt.format());
      retSet.reset();
    }
    return retSet;
  }

  /**
   * Returns the rules matching every given (non-null) relation name, source class and target class.
   */
  public static RelationRulesSetRemote getRelationRules(String sourceClass, String targetClass, String relationnum) throws RemoteException, MXException {
    MXServer mxServer = MXServer.getMXServer();
    UserInfo userInfo = mxServer.getSystemUserInfo();
    SqlFormat sqlf = null;

    // Both classes empty returns every rule, even when relationnum is given.
    if ((isEmpty(sourceClass) && isEmpty(targetClass))) {
    	return (RelationRulesSetRemote)mxServer.getMboSet("RELATIONRULES", userInfo);
    }

    StringBuffer sqlCondition = new StringBuffer();
    int column   = 1;
    // Unlike the overload above, the class checks test for null only, so an empty class string still
    // adds a condition and is bound as a value.
    if( !isEmpty(relationnum) )
    {
      sqlCondition.append("relationnum = :").append(column++);
    }
    if( sourceClass != null )
    {
      if( column > 1 )
      {
        sqlCondition.append(" and ");
      }
      sqlCondition.append("sourceclass = :").append(column++);
    }
    if( targetClass != null )
    {
      if( column > 1 )
      {
        sqlCondition.append(" and ");
      }
      sqlCondition.append("targetclass = :").append(column++);
    }
    sqlf = new SqlFormat(userInfo, sqlCondition.toString());
    column = 1;
    if (!isEmpty(relationnum)) {
      sqlf.setObject(column++, "RELATION", "RELATIONNUM", relationnum);
    }
    if( sourceClass != null )
    {
      sqlf.setObject(column++, "RELATION", "SOURCECLASS", sourceClass);
    }
    if (targetClass != null) {
      // Left without increment because this is always the last bound marker.
      sqlf.setObject(column, "RELATION", "TARGETCLASS", targetClass);
    }

    System.out.println("SearchUtility.getRelationRules() looking for RelationRules where " + sqlf.format());

    RelationRulesSetRemote relationRulesSet = (RelationRulesSetRemote)mxServer.getMboSet("RELATIONRULES", userInfo);
    relationRulesSet.setWhere(sqlf.format());
    relationRulesSet.reset();
    return relationRulesSet;

  }

  /**
   * Returns the rules for the given parent and child search classes.
   */
  public static RelationRulesSetRemote getRelationRules(SearchClassRemote parent,SearchClassRemote child)
    throws java.rmi.RemoteException, psdi.util.MXException
  {
    RelationRulesSetRemote retSet     = null;
    MXServer          mxServer = MXServer.getMXServer();
    UserInfo          userInfo = mxServer.getSystemUserInfo();

    // Runs a filtered lookup when a child exists or the parent has a classstructureid; a parent
    // with a null classstructureid and no child yields all rules.
    if ((parent!=null && !parent.isNull("classstructureid")) || child!=null) {
      if (child==null) {        // return rules which use parent as a source or an target
        // No direction is given, so rules with the parent on either side are returned.
        retSet = getRelationRules(parent.getString("classstructureid"), null, null, null);
      } else {
        if (parent==null) {
          // The child's isparenttarget flag is always turned into a non-null Boolean, so these
          // calls always take a directed lookup.
          retSet = getRelationRules(null, child.getString("classstructureid"), child.getString("relationnum"), child.getBoolean("isparenttarget")?Boolean.TRUE:Boolean.FALSE);
        } else {
          retSet = getRelationRules(parent.getString("classstructureid"), child.getString("classstructureid"), child.getString("relationnum"), child.getBoolean("isparenttarget")?Boolean.TRUE:Boolean.FALSE);
        }
      }
    } else {
      // no selected parent or child, get all rules
      retSet = (RelationRulesSetRemote)mxServer.getMboSet("RELATIONRULES", userInfo);
    }

    return retSet;
  }


  /**
   * Treats null and the zero-length string alike.
   */
  private static boolean isEmpty(String str) {
    if (str==null || str.length()<=0) return true;
    return false;
  }


}
