package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;

/**
 * This interface describes a node of syntax tree representing the address
 * provided by the user.
 * 
 * 
 */
public interface AddressParserTreeNode {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Uses the tokenizer to parse address input, constructing this portion of
	 * the syntax tree and any children of it.
	 * 
	 * @param tokenizer
	 *            Tokenizer to use to parse the address.
	 * @throws ExpressionOverflow
	 *             when an expression is too long
	 * @throws MissingTokenException
	 *             when a token is missing
	 */
	public void parse(Tokenizer tokenizer) throws MissingTokenException,
			ExpressionOverflow;

	/**
	 * Accepts a {@link SyntaxTreeVisitor}. Each implementation should pass
	 * itself to the visitor's visit method.
	 */
	public void accept(SyntaxTreeVisitor visitor);

	/**
	 * 
	 * @return the child nodes of this node
	 */
	public AddressParserTreeNode[] getChildren();

}
