/*
 * Drives a for-each loop over topology node IDs, keeping the list and a cursor over it.
 * initializeLoop fills the list in one of two ways. A non-reference block scans the work order's
 * affected nodes and then its service topology's nodes, keeping those whose classification and
 * attribute filter match. A reference block parses and interprets an address statement against a
 * given topology node. Either way, setAddressParserResultSet resets the cursor. A nested block can
 * narrow its filter to the parent block's current ID through resolveReferenceFilterStatement.
 */
package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ResolverHelper;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.ManagementPlanAffectedNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.ManagementPlanAffectedNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboSetRemote;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ForEachLoopControlBlock extends TopologyReferenceControlBlock implements ControlBlock {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+"5724-W78\n"
		+"(C) Copyright IBM Corp. 2010\n"
		+"All Rights Reserved\n"
		+"US Government Users Restricted Rights - Use, duplication or\n "
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Attribute appended to every generated address statement as the value to return.
	 */
	public static final String CORELATION_ATTRIBUTE = "PMZHBWTNID";
	/**
	 * Attribute used in the filter that ties a nested loop to its parent's current node.
	 */
	public static final String REFERENCE_ATTRIBUTE = "PARENT_NODE_ID";
	
	/**
	 * Number of iterations, always the length of the last result array set.
	 */
	private int repeat;
	/**
	 * Index of the current result; only reset by setAddressParserResultSet and advanced by
	 * incrementPosition.
	 */
	private int position = 0;
	private boolean isReference;

	public ForEachLoopControlBlock(ControlBlock parent) {
		super(parent);
		repeat = 0;
		isReference = false;
	}
	
	/**
	 * Resetting position and repeat here keeps the cursor consistent with each new result array;
	 * an empty array gives repeat 0.
	 */
	@Override
	public void setAddressParserResultSet(String[] results){
		super.setAddressParserResultSet(results);
		position = 0;
		repeat = results.length;
	}
	
	public int getRepeat() {
		return repeat;
	}
	
	public int getPosition(){
		return position;
	}

	public void incrementPosition(){
		position++;
	}

	/**
	 * workOrder is read only in the non-reference branch; topologyNode, parser and interpreter are
	 * read only in the reference branch.
	 */
	public void initializeLoop(TopologyNodeMboRemote topologyNode, LandscapeWorkorderMboRemote workOrder, AddressParser parser, AddressInterpreter interpreter) throws Exception {

		if(isReference()){
			initializeReferencedAddressParserResult(topologyNode, parser, interpreter);
		}
		else{
			initializeNewAddressParserResults(workOrder);
		}
	}
	
	public void initializeNewAddressParserResults(LandscapeWorkorderMboRemote workOrder) throws Exception{
		
		// alreadyVisited spans both passes, so a node reached through an affected node is not
		// tested again in the topology pass.
		ManagementPlanAffectedNodeMboSetRemote affectedNodeSet = (ManagementPlanAffectedNodeMboSetRemote)workOrder.getMboSet("PMZHB*PMZHBWMPAN");
		Set<Long> alreadyVisited = new TreeSet<Long>();
		Vector<String> filteredResults = new Vector<String>(); 
		
		//Filter affected TopologyNode
		for(int i=0;i < affectedNodeSet.count(); i++){
			ManagementPlanAffectedNodeMboRemote affectedNode = (ManagementPlanAffectedNodeMboRemote) affectedNodeSet.getMbo(i);
			if(affectedNode != null)
			{
				// Only the first related topology node of each affected node is examined; affected
				// nodes without one are skipped.
				TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote)affectedNode.getMboSet(WASMBO.R_PMZHBWMPAN.TOPOLOGY_NODE.toString()).moveFirst();
				if(topologyNode !=null)
				{
					Long tnid = topologyNode.getUniqueIDValue();
					if(!alreadyVisited.contains(tnid))
					{
						alreadyVisited.add(tnid);
						
						boolean matchesTopologyNodeClassification = false;
						boolean matchesTopologyNodeAttribute = false;
						boolean matchesTopologyNodeSpecAttribute = false;
						boolean matchesAffectedNodeAttribute = false;
						
						//Start matching procedure 
						matchesTopologyNodeClassification = topologyNode.getClassificationID().equalsIgnoreCase(nodeClassificationStatement);
						
						// Classification is compared case-insensitively, and the attribute checks
						// run only after it matches.
						if(matchesTopologyNodeClassification)
						{	
							// The isAttribute guard keeps a missing field from throwing out of the
							// match; spec rows are searched regardless, since the name may exist
							// only there.
							if(isAttribute(topologyNode, nodeFilterAttributeName))
							{	
								matchesTopologyNodeAttribute = matchTopologyNode(topologyNode, nodeFilterAttributeName, nodeFilterAttributeValue);
							}
							matchesTopologyNodeSpecAttribute = matchTopologyNodeSpec(topologyNode, nodeFilterAttributeName, nodeFilterAttributeValue);
			
							if(isAttribute(affectedNode, nodeFilterAttributeName))
							{	
								matchesAffectedNodeAttribute = matchAffectedNode(affectedNode, nodeFilterAttributeName, nodeFilterAttributeValue);
							}
							
							// A node is kept if the filter matches on the node, its affected-node
							// record or any of its spec rows.
							boolean matchInAttributes = matchesTopologyNodeAttribute || matchesAffectedNodeAttribute || matchesTopologyNodeSpecAttribute;
							
							if(matchesTopologyNodeClassification && matchInAttributes)
							{
								// IDs are stored as decimal strings, the same form
								// getCurrentAddressParserResult hands out.
								filteredResults.add(Long.toString(topologyNode.getUniqueIDValue()));
							}
						}
					}
				}
			}
			
		}
		
		
		//Filter referenced TopologyNode
		MboRemote sdi = workOrder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		// Only the first service instance and its first topology are searched.
		MboRemote topo = sdi.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
		
		MboSetRemote nodes =topo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		
		// Unlike the first pass, no affected-node record exists here, so only node and spec
		// attributes can match.
		for(int i=0;i<nodes.count() ; i++){
			TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote)nodes.getMbo(i);
		
			if(!alreadyVisited.contains(topologyNode.getUniqueIDValue()))
			{	
				
				boolean matchesTopologyNodeClassification = false;
				boolean matchesTopologyNodeAttribute = false;
				boolean matchesTopologyNodeSpecAttribute = false;
				//Start matching procedure 
				matchesTopologyNodeClassification = topologyNode.getClassificationID().equalsIgnoreCase(nodeClassificationStatement);
				
				if(matchesTopologyNodeClassification)
				{	
					if(isAttribute(topologyNode, nodeFilterAttributeName))
					{
						matchesTopologyNodeAttribute = matchTopologyNode(topologyNode, nodeFilterAttributeName, nodeFilterAttributeValue);
					}
					matchesTopologyNodeSpecAttribute = matchTopologyNodeSpec(topologyNode, nodeFilterAttributeName, nodeFilterAttributeValue);
					
					boolean matchInAttributes = matchesTopologyNodeAttribute || matchesTopologyNodeSpecAttribute;
					
					if(matchesTopologyNodeClassification && matchInAttributes)
					{
						filteredResults.add(Long.toString(topologyNode.getUniqueIDValue()));
					}
				}
			}
		}

		// Example: three matches give an array of length 3, and the call below sets repeat to 3
		// and position to 0.
		addressParserResultSet = new String[filteredResults.size()];
		filteredResults.toArray(addressParserResultSet);
		
		setAddressParserResultSet(addressParserResultSet); //here reinitialization appears
	}

	public void initializeReferencedAddressParserResult(TopologyNodeMboRemote topologyNode, AddressParser parser, AddressInterpreter interpreter)throws Exception {

		// The statement is built from the classification and, if set, the filter (see
		// getAddressStatement).
		String currentAddressStatement = getAddressStatement();
		AddressParserTreeNode expr = parser.parse(currentAddressStatement);
		String[] results = interpreter.interpret(expr, topologyNode, topologyNode);

		setAddressParserResultSet(results); //here initialization appears
	}
	
	/**
	 * The parent must be a ForEachLoopControlBlock, or the cast throws ClassCastException.
	 * Example: if the parent's current result is "1234", the filter becomes "PARENT_NODE_ID=1234".
	 * It is stored in nodeFilterStatement, so later address statements include it.
	 */
	public String resolveReferenceFilterStatement(){
		
		ForEachLoopControlBlock parentBlock = (ForEachLoopControlBlock)super.parent;
		String correlationAttributeValue = parentBlock.getCurrentAddressParserResult();
		
		nodeFilterStatement = REFERENCE_ATTRIBUTE + "=" + correlationAttributeValue;
		
		return nodeFilterStatement;
	}
	
	/**
	 * There is no bounds check: valid positions run from 0 to repeat - 1, and any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getCurrentAddressParserResult(){
		return addressParserResultSet[position];
	}
	
	/**
	 * Example: classification "SERVER" with filter "PARENT_NODE_ID=1234" gives
	 * "[SERVER]{PARENT_NODE_ID=1234}.PMZHBWTNID"; without a filter, "[SERVER].PMZHBWTNID".
	 */
	@Override
	public String getAddressStatement(){
		
		if(nodeFilterStatement != null){
			return "[" +  nodeClassificationStatement + "]" + "{" + nodeFilterStatement + "}" + "." + CORELATION_ATTRIBUTE; 
		}
		else{
			return "[" + nodeClassificationStatement + "]" + "." + CORELATION_ATTRIBUTE; 
		}
		
	}
	
	public boolean isReference() {
		return isReference;
	}

	public void setReference(boolean isReference) {
		this.isReference = isReference;
	}

	
	/**
	 * Compares the resolved property value with the filter value, ignoring case.
	 */
	private boolean matchAffectedNode(ManagementPlanAffectedNodeMboRemote affectedNode, String attributeName, String attributeValue) throws RemoteException, MXException, UnknownPropertyException{
		String value = ResolverHelper.executePlainPropertyLookup(affectedNode, attributeName);
		if(value.equalsIgnoreCase(attributeValue)){return true;}return false;
	}
	
	private boolean matchTopologyNode(TopologyNodeMboRemote topologyNode, String attributeName, String attributeValue) throws RemoteException, MXException, UnknownPropertyException{
		//Execute plain lookup
		String value = ResolverHelper.executePlainPropertyLookup(topologyNode, attributeName);
		if(value.equalsIgnoreCase(attributeValue)){return true;}return false;
	}
	
	/**
	 * Checks each spec row whose attribute ID equals the name, ignoring case, and returns true at
	 * the first whose alphanumeric, numeric or table value matches. The numeric value is formatted
	 * as a whole number, so 8 matches "8" but not "8.0".
	 */
	private boolean matchTopologyNodeSpec(TopologyNodeMboRemote topologyNode, String attributeName, String attributeValue) throws RemoteException, MXException{
		
		TopologyNodeSpecMboSetRemote nodeSpecSet = (TopologyNodeSpecMboSetRemote)topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
		
		for(int i=0; i < nodeSpecSet.count(); i++)
		{
			TopologyNodeSpecMboRemote nodeSpec = (TopologyNodeSpecMboRemote) nodeSpecSet.getMbo(i);
			
			String specAttributeName = nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
			String specAttributeNumValue = new Long(nodeSpec.getLong(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString())).toString();
			String specAttributeAlnValue = nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
			String specAttributeTblValue = nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString());
			
			if(specAttributeName != null && specAttributeName.equalsIgnoreCase(attributeName))
			{
				if(specAttributeAlnValue != null && specAttributeAlnValue.equalsIgnoreCase(attributeValue)){return true;}
				if(specAttributeNumValue != null && specAttributeNumValue.equalsIgnoreCase(attributeValue)){return true;}
				if(specAttributeTblValue != null && specAttributeTblValue.equalsIgnoreCase(attributeValue)){return true;}	
			}
		}
		
		return false;
	}
	
	/**
	 * Both lookups must succeed. Any exception from either one, not just a missing field, makes
	 * the result false.
	 */
	private boolean isAttribute(MboRemote mbo, String attributeName){
		try {
			mbo.getString(attributeName);						//Throws if the attribute does not exist
			ResolverHelper.executePlainPropertyLookup(mbo, attributeName);  //Throws if the property cannot be resolved
			return true;
		} 
		catch (Exception e) {
			return false;
		}
	}
	
}
