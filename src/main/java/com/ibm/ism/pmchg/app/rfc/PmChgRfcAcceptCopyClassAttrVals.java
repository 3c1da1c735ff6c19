/*
 * Copies classification specification values from a service request onto the matching
 * specification rows of its related change work order. setClassAttrValues finds the ticket's
 * RELATEDRECORD row, reads its RELATEDRECKEY as a work order number, and loads the WOCHANGE with
 * that number in the ticket's site. For each TICKETSPEC row it scans WORKORDERSPEC for the first
 * row with the same assetattrid and copies the ALN, numeric or table value according to the
 * attribute's data type. The change and its spec rows must already exist; the method returns
 * without change at each step where a lookup finds nothing.
 */
package com.ibm.ism.pmchg.app.rfc;

import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecord;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgRfcAcceptCopyClassAttrVals implements ActionCustomClass, MboConstants {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgRfcAcceptCopyClassAttrVals.class;

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
	{
	  setClassAttrValues(mbo, params);
	}
    
/**
 *
 * @param mbo
 * @param params
 * @throws MXException
 * @throws RemoteException
 *
 * This function populates the Change class specifications with those of its parent ticket
 *
 */
public static void setClassAttrValues(MboRemote mbo, Object[] params)
  throws MXException, RemoteException
{
  MboRemote            chng            = null;
  MboRemote            ticketExtAttr   = null;
  MboRemote            assetAttr       = null;
  MboSetRemote         ticketSpecSet   = null;
  RelatedRecord        relatedRec      = null;

  String               ticketExtAttrStr  = null;
  String               workorderExtAttrStr  = null;
  String               assetAttrStr      = null;
  String               wonum           = null;

  MXServer             mxserver        = MXServer.getMXServer();

  if (mbo instanceof PmComSR){
    String querywhere = "recordkey=:1";
    SqlFormat sqf2 = new SqlFormat(querywhere);
    // Related records are matched only by recordkey equal to the ticket id, so the first such row
    // decides which change is used.
    sqf2.setObject(1,"RELATEDRECORD", "recordkey", mbo.getString("ticketid"));
    MboSetRemote relatedRecSet = mbo.getMboSet("relatedrecset", "RELATEDRECORD", sqf2.format());
    if (relatedRecSet.count() == 0)
      return;

    relatedRec   = (RelatedRecord) relatedRecSet.getMbo(0);
    // The RELATEDRECKEY of that row is read as the change's work order number.
    MboValue mboValue = (MboValue)relatedRec.getMboValue("RELATEDRECKEY");
    wonum = mboValue.getString();
    querywhere = "wonum=:1 and siteid=:2";
    SqlFormat sqf3 = new SqlFormat(querywhere);
    sqf3.setObject(1, "WOCHANGE", "wonum", wonum);
    // Binding the ticket's siteid limits the match to a work order in the same site.
    sqf3.setObject(2, "WOCHANGE", "siteid", mbo.getString("siteid"));
    MboSetRemote woChangeSet = mbo.getMboSet("changeset", "WOCHANGE", sqf3.format());
    if (woChangeSet.count() == 0)
      return;

    chng = woChangeSet.getMbo(0);
    String classstructureid = mbo.getString("classstructureid");
    if (classstructureid != null){
      // Take attributes from the parent ticket and assign to the new change
      ticketSpecSet = mbo.getMboSet("TICKETSPEC");
      if (ticketSpecSet == null)
        return;

      // The count is read once and used as the outer loop bound.
      int ticketSpecSetcount = ticketSpecSet.count();
      if (ticketSpecSetcount > 0){
        MboSetRemote workorderSpecSet  =  chng.getMboSet("WORKORDERSPEC");
        for(int i = 0 ; i < ticketSpecSetcount ; i++){
          ticketExtAttr = ticketSpecSet.getMbo(i);
          ticketExtAttrStr = ticketExtAttr.getString("assetattrid");
          int j = 0;
          MboRemote workorderExtAttr;
          // getMbo returns null once j passes the last row, which ends the scan; a row with a
          // different assetattrid advances j and continues.
          while ((workorderExtAttr = workorderSpecSet.getMbo(j)) != null) {
            workorderExtAttrStr = workorderExtAttr.getString("assetattrid");
            // compareTo is case-sensitive, so attribute ids must match exactly. Example: for a
            // ticket row COLOR against work order rows SIZE then COLOR, j moves from 0 to 1, the
            // match is found at 1, the value is copied and the scan stops.
            if (workorderExtAttrStr.compareTo(ticketExtAttrStr) != 0) {
              j = j + 1;
              continue;
            }
            // The data type comes from the first row of the ticket spec's ASSETATTRIBUTE
            // relationship.
            MboSetRemote assetAttrSet = ticketExtAttr.getMboSet("ASSETATTRIBUTE");
            assetAttr = assetAttrSet.getMbo(0);
            assetAttrStr     = assetAttr.getString("datatype");
            // The translator turns the internal DATATYPE values ALN, NUMERIC and MAXTABLE into the
            // external values the attribute's data type is stored with, so the comparisons below
            // use the same terms.
            String ALN = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("DATATYPE", "ALN", assetAttr);
            String NUMERIC = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("DATATYPE", "NUMERIC", assetAttr);
            String MAXTABLE = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("DATATYPE", "MAXTABLE", assetAttr);
            // A data type matching none of the three leaves the row unchanged but still ends the
            // scan for this ticket row.
            if (assetAttrStr.compareToIgnoreCase(ALN) == 0) {
              workorderExtAttr.setValue("alnvalue", ticketExtAttr.getString("alnvalue"), MboConstants.NOACCESSCHECK);
            } else if (assetAttrStr.compareToIgnoreCase(NUMERIC) == 0) {
              // getDouble keeps any fractional part of the numeric value.
              workorderExtAttr.setValue("numvalue", ticketExtAttr.getDouble("numvalue"), MboConstants.NOACCESSCHECK);
            } else if (assetAttrStr.compareToIgnoreCase(MAXTABLE) == 0) {
              // Table values are written without validation or actions, while ALN and numeric
              // values go through the normal field checks.
              workorderExtAttr.setValue("tablevalue", ticketExtAttr.getString("tablevalue"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
            }
            // Only the first matching work order spec row receives the value for each ticket spec
            // row.
            break;
          }
        }
      }
    }
  }
} // setClassAttrValues */
}
