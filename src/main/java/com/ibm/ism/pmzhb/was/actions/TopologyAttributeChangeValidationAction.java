/*
 * Checks, as a custom action on a landscape work order, that the topology nodes the next assignee
 * role must fill in have their spec attribute values set. It follows the work order to its first
 * service instance and that instance's first topology. It then builds a SQL where clause selecting
 * the role's nodes that are still in CREATING state and whose classification allows change on
 * create, and walks each node's attributes to initialise. The first ALN attribute that is null or
 * empty, or NUMERIC attribute that is null, aborts the action with a PmZhbApplicationException;
 * TABLE attributes only log a warning.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * For a WO with a topology, checks the attributes of each node still being created
 * that the current role is responsible for.
 * An exception will be thrown if 
 * -  node attribute "ALN" value is not set
 * -  node attribute "NUMERIC" value is not set
 * -  We will not support type "TABLE" yet
 * 
 */
public class TopologyAttributeChangeValidationAction implements ActionCustomClass {
	
    static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n"
        + "5724-W78\n"
        + "(C) Copyright Example Vendor Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	    private static final Class CLASS = TopologyAttributeChangeValidationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";


	/**
	 * An mbo that is not a LandscapeWorkorderMboRemote passes with no checks. Returning normally
	 * lets the work order proceed, while a thrown PmZhbApplicationException reports the first
	 * missing value.
	 */
	public void applyCustomAction(   MboRemote mbo,   Object[] params  )    
		throws    MXException    ,    RemoteException    
	{

		final String methodName = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", null);

    if (mbo instanceof LandscapeWorkorderMboRemote) {
    	
      LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) mbo;
      
      // Only the first service instance and its first topology are used; if either relation is
      // empty, the work order passes without any check.
      MboRemote serviceInstance = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
      TopologyMboRemote topology = serviceInstance == null ? null : (TopologyMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
      if (topology == null) {
        LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);
        return;
      }
      
      // NEXT_ASSIGNEE_ROLE is the role whose nodes are checked. It must be non-null, since it is
      // quoted into the where clause and named in the relation below.
      String currentRole = wo.getString(WASMBO.A_PMZHBWLSWO.NEXT_ASSIGNEE_ROLE.toString());      
      LogHelper.debugNote(LOGGER, CLASS, "Current role is: " + currentRole, null);
      
      // Selects nodes of this topology in CREATING state whose CLASSSTRUCTUREID appears in a
      // PMZHBWSAEXI row of the same topology with CHANGE_ON_CREATE = 1. The topology id is
      // concatenated as a number, without quotes.
      String whereClause = WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topology.getUniqueIDValue()
                            + " and " + WASMBO.A_PMZHBWTN.INSTANCE_STATE + " = 'CREATING'"
                            + " and " + WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " in (select " 
                            + WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID + " from " + WASMBO.PMZHBWSAEXI.PMZHBWSAEXI 
                            + " where " + WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + topology.getUniqueIDValue()
                            + " and " + WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE + " = 1)"; 
        // quotes in the role are doubled so the value stays a single SQL literal
        whereClause = whereClause + " and (" + WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE + " = '" + currentRole.replace("'", "''") + "'";
        // Role PMZHBSSIO also takes nodes with no responsible role, giving "... and
        // (RESPONSIBLE_ROLE = 'PMZHBSSIO' or RESPONSIBLE_ROLE is null)". Any other role, for
        // example X, gives "... and (RESPONSIBLE_ROLE = 'X')". Both branches close the bracket
        // opened before the role test.
        if (currentRole.equals("PMZHBSSIO")) {
          whereClause = whereClause + " or " + WASMBO.A_PMZHBWTN.RESPONSIBLE_ROLE + " is null)";
        } else {
          whereClause = whereClause + ")";
        }
      LogHelper.debugNote(LOGGER, CLASS, "Using whereClause " + whereClause, null);
      
      // The relation name includes the role, so each role gets its own named set on the topology.
      MboSetRemote nodesToEdit = topology.getMboSet("TOPOLOGYNODES_TO_INIT_FOR_ROLE_" +
          currentRole, WASMBO.PMZHBWTN.PMZHBWTN.toString(), whereClause);
      
      // check attributes now
      for (int i = 0; i < nodesToEdit.count(); i++) {
        MboRemote node = nodesToEdit.getMbo(i);
        
        String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
        LogHelper.debugNote(LOGGER, CLASS, "checking node " 
                    + nodeName 
                    + " (" + node.getUniqueIDValue() + ")", null);
              
        MboSetRemote attrsToEdit = node.getMboSet(WASMBO.R_PMZHBWTN.SPEC_ATTRS_TO_INIT.toString());
        
        for (int j = 0; j < attrsToEdit.count(); j++) {
          MboRemote attr = attrsToEdit.getMbo(j);
          
          String assetattrid = attr.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
          LogHelper.debugNote(LOGGER, CLASS, "checking attribute " + assetattrid, null);
          
          // The first ASSETATTRIBUTE row supplies the data type; it must exist for getString to be
          // called on it.
          MboRemote assetattr = attr.getMboSet(WASMBO.R_PMZHBWTNSPEC.ASSETATTRIBUTE.toString()).getMbo(0);
          String dataTypeValue = assetattr.getString("DATATYPE");
          Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
          
          // The stored DATATYPE is converted to its internal value before being compared, ignoring
          // case, with ALN, NUMERIC and TABLE.
          String typeStr = translator.toInternalString("DATATYPE", dataTypeValue);
          if (typeStr.equalsIgnoreCase("ALN")) {
            // An ALN value counts as missing when it is null or an empty string, a NUMERIC value
            // only when it is null. Both raise CTJZH3226E with the attribute id, node name and
            // node id, and the throw stops the checks of all remaining attributes and nodes.
            if (attr.isNull(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString()) ||
                attr.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString()).length() == 0) {
              throw new PmZhbApplicationException("ctjzh", "CTJZH3226E", new Object[] {assetattrid, nodeName, node.getUniqueIDValue()});
            }
          } else if (typeStr.equalsIgnoreCase("NUMERIC")) {
            if (attr.isNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString())) {
              throw new PmZhbApplicationException("ctjzh", "CTJZH3226E", new Object[] {assetattrid, nodeName, node.getUniqueIDValue()});
            }
          } else if (typeStr.equalsIgnoreCase("TABLE")) {
        	// TABLE attributes are not validated and only produce a warning, so a node whose only
        	// attributes are of that type passes.
        	LogHelper.warnNote(LOGGER, CLASS, "Spec attributes of type TABLE currently not supported.", null);
          }
          // other data types are not checked
        } // for attrs to edit
      } // for nodes to edit
    } // if mbo is LandscapeWorkorderMboRemote
    
    LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);

	}
	
}
