/*
 * Parses a node reference. It is either a role reference in angle tokens, or a type reference in
 * square brackets that may be followed by a curly-brace selection. After either form, any number
 * of relationship references can be chained on. Each child node consumes its own tokens from the
 * shared tokenizer, so this class only looks ahead to decide which child to create next.
 * getChildren flattens the result into one array in source order and places each relationship's
 * selection expression beside that relationship.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NodeReference implements AddressParserTreeNode {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
	/**
	 * After a successful parse this holds either a NodeRoleReference or a NodeTypeReference.
	 */
	private AddressParserTreeNode reference;
	/**
	 * Set only when a type reference is directly followed by an opening curly brace; a role
	 * reference never gets one.
	 */
	private NodeSelectionExpression selectionExpression;
	/**
	 * Relationship references in the order they were parsed; the list is empty when none follow.
	 */
	private List<RelationshipReference> relationshipReferenceChain = new LinkedList<RelationshipReference>();

	private static final Class CLASS = NodeReference.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	
	/**
	 * Expects a non-null token, because it calls getType on it directly. It scans the merged start
	 * types linearly and returns true on the first identical enum constant.
	 */
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		TokenType[] startsWithTokenTypes = NodeReference.getStartsWithTokenTypes();
		for(TokenType t: startsWithTokenTypes) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The start set is the role start token (OPERATOR_SMALLER_THEN) plus the type start token
	 * (OPERATOR_OPEN_SQUARE_BRACKET).
	 */
	public static TokenType[] getStartsWithTokenTypes() {
		return ParserHelper.mergeTokenTypes(NodeRoleReference.getStartsWithTokenTypes(), NodeTypeReference.getStartsWithTokenTypes());
	}

	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		Token lookaheadToken = tokenizer.getLookaheadToken();

		// The two alternatives begin with different token types, so the order of these checks does
		// not change which branch is taken.
		if(NodeRoleReference.startsWith(lookaheadToken)) {
			reference = new NodeRoleReference();
			reference.parse(tokenizer);
		} else if(NodeTypeReference.startsWith(lookaheadToken)) {
			reference = new NodeTypeReference();
			reference.parse(tokenizer);
			// Called on the lookahead after the type reference; input ending right after the
			// closing bracket leaves a null token, which has no selection.
			Token nodeSelectionStartToken = tokenizer.getLookaheadToken();
			if(nodeSelectionStartToken != null && NodeSelectionExpression.startsWith(nodeSelectionStartToken)) {
				selectionExpression = new NodeSelectionExpression();
				selectionExpression.parse(tokenizer);
			}
		} else {
			TokenType[] expectedTokenTypes = ParserHelper.mergeTokenTypes(NodeRoleReference.getStartsWithTokenTypes(),
					NodeTypeReference.getStartsWithTokenTypes());
			throw new MissingTokenException(expectedTokenTypes);
		}
		
		lookaheadToken = tokenizer.getLookaheadToken();		
		// Relationship references keep being consumed while the next token can start one. The loop
		// stops at end of input or at the first other token, which is left for the caller. For
		// example, a type reference followed by two relationship references ends with a chain of
		// size 2.
		while(lookaheadToken != null && RelationshipReference.startsWith(lookaheadToken)) {
			RelationshipReference r = new RelationshipReference();
			r.parse(tokenizer);
			relationshipReferenceChain.add(r);
			lookaheadToken = tokenizer.getLookaheadToken();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");


	}


	@Override
	public AddressParserTreeNode[] getChildren() {
		ArrayList<AddressParserTreeNode> childs = new ArrayList<AddressParserTreeNode>();
		final String METHOD = "getChildren";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		int childCount = 1;
		if(selectionExpression != null) {
			childCount++;
		}
		int relationshipReferenceCount = relationshipReferenceChain.size();
		childCount += relationshipReferenceCount;
				
		// Order of the result: the reference, then its own selection if any, then each
		// relationship in chain order.
		childs.add(reference);
		int selectionExpressionOffsetAdded = 0;
		if(selectionExpression != null) {
			childs.add(selectionExpression);
			selectionExpressionOffsetAdded++;
		}
		
		for(int relNo = 0; relNo < relationshipReferenceCount; relNo++) {
			RelationshipReference ref = relationshipReferenceChain.get(relNo);
			childs.add(ref);
			// A relationship's selection expression is added right after that relationship, at
			// this same level. For example, a type reference with a selection, plus one
			// relationship that has a selection, yields four elements: reference, selection,
			// relationship, relationship selection.
			if(ref.getSelectionExpression() != null) {
				childs.add(ref.getSelectionExpression());
			}
		}

			
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return childs.toArray(new AddressParserTreeNode[childs.size()]);			
	}


	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "accept";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	

}
