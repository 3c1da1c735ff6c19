/*
 * Parses by building a tokenizer over the fixed token patterns and letting a new Expression node
 * consume those tokens; that same Expression is returned as the root of the tree.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Expression;

class AddressParserImpl implements AddressParser {
	
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Examplesoft\n"
	+	"5724-W78\n"
	+	"(C) Copyright Examplesoft 2010\n"
	+	"All Rights Reserved\n"
	+	"US Government Users Restricted Rights - Use, duplication or\n"
	+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	public AddressParserImpl() {
		
	}
	
	public AddressParserTreeNode parse(String expression) throws MissingTokenException, ExpressionOverflow {
		TokenizerFactory factory = TokenizerFactory.create();
		// A new tokenizer is needed for each call because it keeps its own read position and
		// lookahead over the input.
		Tokenizer tokenizer = factory.createTokenizer(LexicalStructure.DEFINITION, expression);
		// A fresh root node per call keeps the trees of separate parses apart.
		Expression expressionTree = new Expression();
		expressionTree.parse(tokenizer);
		return expressionTree;
	}

}
