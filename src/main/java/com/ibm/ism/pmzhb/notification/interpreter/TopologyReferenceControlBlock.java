package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

/**
 * <p>A <code>TopologyReferenceControlBlock</code> is a definition object which captures an Address Parser statement 
 * that represents a topology reference. 
 */
public class TopologyReferenceControlBlock implements ControlBlock {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	protected String[] addressParserResultSet;
	protected ControlBlock parent;
	protected String nodeClassificationStatement; 
	protected String nodeFilterStatement;
	protected String nodeFilterAttributeName;
	protected String nodeFilterAttributeValue;
	protected String nodeAttributeStatement;
	 
	public TopologyReferenceControlBlock (ControlBlock parent) {
		this.parent=parent;
	}
	 
	public void setAddressParserResultSet (String[] results) {
		addressParserResultSet = results;
	}
	 
	/**
	 * <p>This method will return a <code>String</code> that is the nth result of the interpretation of an Address Parser 
	 * statement relative to a MboRemote.
	 * @param pos is the nth result to get.
	 * @return String value from Address Parser constrained to specified position. 
	 */
	public String getAddressParserResult (int pos) {
		// No bounds check: a position outside the last result set throws
		// ArrayIndexOutOfBoundsException, and a set that was never assigned throws
		// NullPointerException.
		return addressParserResultSet[pos];
	}
	
	/**
	 * <p>This method will return the classification portion of the Address Parser statement.
	 * @return String value of nodeClassificationStatement
	 */
	public String getNodeClassificationStatement() {
		return nodeClassificationStatement;
	}

	/**
	 * <p>This method will return the filter portion of the Address Parser statement.
	 * @return String value
	 */
	public String getNodeFilterStatement() {
		return nodeFilterStatement;
	}

	public void setNodeClassificationStatement(String nodeClassificationStatement) {
		this.nodeClassificationStatement = nodeClassificationStatement;
	}

	public void setNodeFilterStatement(String nodeFilterStatement) {
		this.nodeFilterStatement = nodeFilterStatement;
	}
	
	public ControlBlock getParent () {
		return parent;
	}
	
	public String getNodeAttributeStatement () {
		return nodeAttributeStatement;
	}
	
	public void setNodeAttributeStatement (String nodeAttributeStatement) {
		this.nodeAttributeStatement=nodeAttributeStatement;
	}
	
	/**
	 * <p>This method will return the Address Parser statement built from the classification, the optional filter
	 * and the attribute statements.
	 * @return String value
	 */
	public String getAddressStatement () {
		// The filter is optional, but classification and attribute are always concatenated, so a
		// null one shows up as the text "null". For example, classification "Server", filter
		// "name=a", attribute "ip" give "[Server]{name=a}.ip".
		if (nodeFilterStatement!=null)
			return "["+nodeClassificationStatement+"]"+"{"+nodeFilterStatement+"}"+"."+nodeAttributeStatement;
		else
		    return "["+nodeClassificationStatement+"]"+"."+nodeAttributeStatement;
	}

	/**
	 * <p>This method will return an Address to the attribute value relative to a MboSet.
	 * @param className is not used; the classification statement of this block is used instead.
	 * @param correlationAttributeName is the attribute name to constrain the Mbo with the value of the attribute provided.
	 * @param correlationAttributeValue is the value of the correlation attribute to match.
	 * @param attributeName is the name of the attribute (TopologyNode) to get.
	 * @return String value
	 */
	public String buildAddressStatement (String className, String correlationAttributeName, String correlationAttributeValue, String attributeName) {
		// className is ignored and the stored classification is used instead. Name "host" and
		// value "x1" with attribute "ip" give "[Server]{host=x1}.ip". Values are inserted as they
		// are, so a value containing '}' or '=' changes the statement.
		return "["+nodeClassificationStatement+"]"+"{"+correlationAttributeName+"="+correlationAttributeValue+"}"+"."+attributeName;
	}
	
	/**
	 * <p>This method will run an Address Parser statement relative to an Mbo and return the results.
	 * @param topologyNode is the Mbo to apply the Address Parser statement to.
	 * @param parser is the Address Parser to use.
	 * @param interpreter is the Address Interpreter to use.
	 * @param addressStatement is the Address Parser statement.
	 * @return String values from Address Parser.
	 */
	public static String[] resolveAddressParserResult (TopologyNodeMboRemote topologyNode, AddressParser parser, AddressInterpreter interpreter, String addressStatement) throws Exception {
		AddressParserTreeNode expr = parser.parse(addressStatement); 
		// The same node is passed as both interpretation arguments, so the statement is resolved
		// relative to that one node.
		String[] results = interpreter.interpret(expr,topologyNode,topologyNode);
		return results;
	}

	/**
	 * <p>This method will return the value of a TopologyAttributeDefn's attribute referenced by an Address Parser statement. 
	 * @param parser is the Address Parser to use.
	 * @param interpreter is the Address Interpreter to use.
	 * @param topologyNode is the Mbo to apply the Address Parser statement to.
	 * @param expression is the Address Parser statement.
	 * @return String value of the attribute referenced by the Address Parser statement.
	 */
	public static String resolveAttribute (AddressParser parser, AddressInterpreter interpreter, TopologyNodeMboRemote topologyNode, String expression) throws Exception {
		AddressParserTreeNode expr = parser.parse(expression);
		String [] result = interpreter.interpret(expr,topologyNode,topologyNode);
		// Only the first result is kept. An empty result array throws
		// ArrayIndexOutOfBoundsException rather than returning null.
		return result[0];
	}
	
	public String getNodeFilterAttributeName() {
		return nodeFilterAttributeName;
	}

    public void setNodeFilterAttributeName(String nodeFilterAttributeName) {
	    this.nodeFilterAttributeName = nodeFilterAttributeName;
    }

	public String getNodeFilterAttributeValue() {
		return nodeFilterAttributeValue;
	}

	public void setNodeFilterAttributeValue(String nodeFilterAttributeValue) {
		this.nodeFilterAttributeValue = nodeFilterAttributeValue;
	}
	
}
