/*
 * Domain for a baseline member's CINUM field that ties the value to a CI record, rejects
 * decommissioned CIs and offers a lookup list of CIs not yet used in the member set. The
 * constructor defines the CI relationship and key map that both action and the lookup rely on.
 * When a value is set, action reads the CI through that relationship, checks its status, and then
 * asks the member to create its specification history. getList builds a fresh CI set whose filter
 * comes from buildWhereConditionFromSet.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIBaselineMemberFldCINum extends MAXTableDomain
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Class CLASS = CCIBaselineMemberFldCINum.class;

  public CCIBaselineMemberFldCINum(MboValue mv) throws MXException
  {
    super(mv);
    // The :cinum bind is filled from the member's own CINUM, so the CI set holds at most the
    // matching CI, and action reads row 0 of it.
    setRelationship("CI" , "cinum=:cinum");
    setLookupKeyMapInOrder(
        new String[]{"cinum"} ,
        new String[]{"cinum"}
    );
  }

  public void action() throws MXException, RemoteException
  {
    final String METHOD = "action";
    PmCciLogHelper.debugEntry(CLASS , METHOD ,"");
    super.action();
    MboRemote member = getMboValue().getMbo();
    MboRemote ci = null;
    // An empty field or a missing owner leaves ci null, so clearing the value skips both the
    // status check and the history step.
    if (member != null && !this.getMboValue().isNull())
      ci = member.getMboSet("CI").getMbo(0);
    if (ci != null) {
      // The stored status may be a synonym; translating it through the CISTATUS domain lets the
      // check compare against the internal value DECOMMISSIONED.
      String itsStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("CISTATUS",ci.getString("status"));
        
      if (itsStatus.equals("DECOMMISSIONED")) {
        String[] parms = {ci.getString("cinum")};
        if (BidiUtils.isBidiEnabled()) {
          parms[0] = BidiUtils.buildAndPush(ci.getName(),"cinum",parms[0],ci.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("baseline" , "MemberIsDecomissioned" , parms);
      }
      ((CCIBaselineMemberRemote)member).createCISpecHisOnDemand();
    }
    PmCciLogHelper.debugExit(CLASS , METHOD ,"");
  }

  public MboSetRemote getList() throws MXException, RemoteException
  {
    final String METHOD = "getList";
    PmCciLogHelper.debugEntry(CLASS,METHOD,"");
    MboServerInterface service = getMboValue().getMbo().getMboServer();
    MboSetRemote ciset = service.getMboSet("CI",getMboValue().getMbo().getUserInfo());
		ciset.setWhere("status not in (select value from synonymdomain where domainid='CISTATUS' and maxvalue='DECOMMISSIONED')");
    MboSetRemote memberSet = getMboValue().getMbo().getThisMboSet();
		// The returned condition already carries the decommissioned filter, and it replaces the
		// where clause set just before on ciset.
		String whereCondition = buildWhereConditionFromSet(memberSet);
    ciset.setWhere(whereCondition);
    // reset makes the set requery with the new where clause.
    ciset.reset();

    PmCciLogHelper.debugExit(CLASS,METHOD,"");
    
    return ciset;
  }


  // Builds a condition that excludes decommissioned CIs and CIs already used by members of the set.
  private String buildWhereConditionFromSet(MboSetRemote set)
      throws MXException, RemoteException {
    final String METHOD = "buildWhereConditionFromSet";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		String condColumn = "CINUM";
		String tableName = "CI";
		String condition = "cinum<>:1";
  
    SqlFormat sqlfmt = new SqlFormat(getMboValue().getMbo().getUserInfo(),condition);
    StringBuffer whereCondition = new StringBuffer();
    List<String> avoidDup = new ArrayList<String>();
    whereCondition.append("status not in (select value from synonymdomain where domainid='CISTATUS' and maxvalue='DECOMMISSIONED')");
    MboRemote obj;
    // getMbo returns null past the last row, which ends the loop.
    for(int i = 0; (obj = set.getMbo(i))!=null; i++) {
      // Skips members with no CINUM and values already excluded. Example: members A, B, A and an
      // empty one give the status filter followed by and (cinum<>'A') and (cinum<>'B'), with
      // literals as SqlFormat renders them. The current member is in this set, so its own CI is
      // excluded too.
      if(!obj.isNull(condColumn) && !avoidDup.contains(obj.getString(condColumn))) {
        whereCondition.append(" and (");
        sqlfmt.setObject(1, tableName,condColumn,obj.getString(condColumn));
        whereCondition.append(sqlfmt.format());
        whereCondition.append(")");
        avoidDup.add(obj.getString(condColumn));
      }
    }
    avoidDup = null;
    String retCondition = whereCondition.toString();

    PmCciLogHelper.debugExit(CLASS, METHOD, retCondition);
    return retCondition;
  }

}
