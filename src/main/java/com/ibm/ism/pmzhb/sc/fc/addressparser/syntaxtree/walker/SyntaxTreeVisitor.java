/*
 * Declares one visit overload per syntax tree node class. Each node's accept calls
 * visitor.visit(this), and Java picks the overload from the node's own class. An implementation
 * therefore gets a typed callback per node while a walker drives the traversal order. Every
 * overload must be implemented, even for node kinds a given visitor ignores.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker;

import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Calculation;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.DomainName;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.DomainReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Expression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeRoleReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeSelectionExpression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeTypeReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyAddress;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyDomainReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyExistenceCheck;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyExpression;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.PropertyNameReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.RelationshipReference;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.ValueComputationStatement;

public interface SyntaxTreeVisitor {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	void visit(Calculation calculation);

	void visit(DomainName domainName);

	void visit(DomainReference domainReference);

	void visit(Expression expression);

	void visit(NodeReference nodeReference);

	void visit(NodeRoleReference nodeRoleReference);

	/**
	 * A walker does not deliver a selection expression that hangs off a RelationshipReference,
	 * since that node reports no children.
	 */
	void visit(NodeSelectionExpression nodeSelectionExpression);

	void visit(NodeTypeReference nodeTypeReference);

	/**
	 * An implementation that needs the attached selection reads getSelectionExpression here and
	 * may call its accept itself.
	 */
	void visit(RelationshipReference relationshipReference);

	void visit(PropertyAddress propertyAddress);

	void visit(PropertyDomainReference propertyDomainReference);

	void visit(PropertyNameReference propertyNameReference);

	void visit(PropertyExistenceCheck propertyExistenceCheck);

	void visit(PropertyExpression propertyExpression);

	/**
	 * getOperator and getValue hold the parsed data. A string or table operand arrives already
	 * stripped of its outer quotes.
	 */
	void visit(ValueComputationStatement valueComputationStatement);

}
