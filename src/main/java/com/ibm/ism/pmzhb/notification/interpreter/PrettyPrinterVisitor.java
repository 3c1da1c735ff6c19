/*
 * Walks syntax-tree nodes through the SyntaxTreeVisitor callbacks and records them in two buffers.
 * One is a compact control code with one token per visited node; the other is a reconstructed
 * template text. Each visit appends its token and then, when doConcat is true, a text fragment,
 * and logs the control code built so far. Tokens beginning with "(" are closed by tokens ending in
 * ")", so visiting a foreach start-open node then its start-close node yields "(B0B1)" and
 * "<FOREACH>". Both buffers keep growing across visits until reset is called.
 */
package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.notification.parser.ParserHelper;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTAttribute;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTEnrichedText;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoop;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoopBody;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoopEnd;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoopStart;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoopStartClose;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTForEachLoopStartOpen;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReference;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceAttribute;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceClose;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceOpen;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceType;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTKeyWord;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTNodeAttribute;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTNodeAttributeFilter;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTNodeClassification;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTNodeFilter;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTNodeReferenceFilter;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTSimpleText;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTopologyReference;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTopologyReferenceClose;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTopologyReferenceOpen;
import com.ibm.ism.pmzhb.notification.syntaxtree.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class PrettyPrinterVisitor implements SyntaxTreeVisitor {

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** debug constants ********************************************************/
    private final static Class CLASS = PrettyPrinterVisitor.class;
    private final static String LOGGER = "maximo.application.pmzhb";
    /**
     * Static, so it is shared by every instance; it starts true and this class never changes it.
     * It gates only prettyText, so the control code is built either way.
     */
    private static boolean doConcat = true;

	/**
	 * Token string recording the sequence of visited node kinds, useful for checking tree shape in
	 * debug logs.
	 */
	private StringBuffer astControlCode = new StringBuffer("");
	/**
	 * Template-like text rebuilt from node contents and fixed delimiters.
	 */
	private StringBuffer prettyText = new StringBuffer("");
	
	/**
	 * Contributes a token only; the visible text comes from the child nodes.
	 */
	public void visit(ASTEnrichedText expression) {
		final String METHOD = "visit(Expression)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("T");
	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The loop node itself adds no text; its text comes from the start-open, start-close and end
	 * nodes.
	 */
	public void visit(ASTForEachLoop expression) {
		final String METHOD = "visit(ForEachExpression)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("F");
	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTForEachLoopStart start) {
		final String METHOD = "visit(ForEachStartStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		// Opens a nesting level without text, unlike "(B0", which start-open adds together with
		// "<FOREACH".
		astControlCode.append("(B");
	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTForEachLoopStartOpen startOpen) {
		final String METHOD = "visit(ForEachLoopStartOpen)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		// Pairs with "B1)" and ">" from start-close, so any filter text visited in between lands
		// inside "<FOREACH ... >".
		astControlCode.append("(B0");
		if (doConcat) prettyText.append("<FOREACH");

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	

	public void visit(ASTForEachLoopStartClose startClose) {
		final String METHOD = "visit(ForEachLoopStartClose)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("B1)");
		if (doConcat) prettyText.append(">");

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	

	public void visit(ASTForEachLoopBody body) {
		final String METHOD = "visit(ForEachLoopBody)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("L");
	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTForEachLoopEnd end) {
		final String METHOD = "visit(ForEachEndStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("E)");
		// The end statement text is copied from the node as is rather than rebuilt from a fixed
		// delimiter.
		if (doConcat) prettyText.append(end.getForeachEndStatement());

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	public void visit(ASTAttribute attribute) {
		final String METHOD = "visit(AttributeExpression)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("A");
		// An attribute named NAME becomes "<@NAME>".
		if (doConcat) prettyText.append("<@" + attribute.getAttributeName() + ">" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	public void visit(ASTSimpleText simpleText) {
		final String METHOD = "visit(AttributeExpression)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("S");
		// Literal template text is copied verbatim.
		if (doConcat) prettyText.append(simpleText.getSimpleText() );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTKeyWord keyWord) {
		String METHOD = "visit(KeyWord)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("K");
		// A keyword DATE becomes "<:DATE>".
		if (doConcat) prettyText.append("<:" + keyWord.getKeyWord() + ">" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTNodeClassification nodeClassification) {
		final String METHOD = "visit(NodeClassificationStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("C0");
		// The classification statement is wrapped in square brackets.
		if (doConcat) prettyText.append("[" + nodeClassification.getNodeClassificationStatement()  + "]" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTNodeFilter nodeFilter) {
		final String METHOD = "visit(NodeFilterStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		// Marks a node filter in the control code only; its attribute and reference filter
		// children supply the text.
		astControlCode.append("F0");

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTNodeAttributeFilter attributeFilter) {
		final String METHOD = "visit(NodeAttributeFilterStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("F1");
		// Attribute filters and reference filters (F2 below) both render in braces, so only the
		// control code tells them apart.
		if (doConcat) prettyText.append("{" + attributeFilter.getAttributeFilterStatement() + "}" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTNodeReferenceFilter referenceFilter) {
		final String METHOD = "visit(NodeReferenceFilterStatement)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    

		astControlCode.append("F2");
		if (doConcat) prettyText.append("{" + referenceFilter.getReferenceFilterStatement() + "}" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTNodeAttribute nodeAttribute) {
		final String METHOD = "visit(NodeAttribute)";    	
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		astControlCode.append("A0");
		// Prefixed with a dot so the attribute follows the preceding classification or filter
		// text.
		if (doConcat) prettyText.append("." + nodeAttribute.getNodeAttribute() );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTTopologyReference topReference) {
		final String METHOD = "visit(TopologyReference)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		// Token only; the surrounding open and close visits supply "<TOPREF" and ">".
		astControlCode.append("R");

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTTopologyReferenceOpen topReferenceOpen) {
		final String METHOD = "visit(TopologyReferenceOpen)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		astControlCode.append("(R0");
		// Pairs with "R1)" and ">" from the close visit, mirroring the foreach start delimiters.
		if (doConcat) prettyText.append("<TOPREF" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	public void visit(ASTTopologyReferenceClose topReferenceClose) {
		final String METHOD = "visit(TopologyReferenceClose)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		astControlCode.append("R1)");
		if (doConcat) prettyText.append(">" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");}

	/**
	 * Returns the live buffer rather than a copy, so appends by the caller change this visitor's
	 * state.
	 */
	public StringBuffer getASTControlCode() {
		return astControlCode;
	}

	public StringBuffer getPrettyText() {
		return prettyText;
	}


	
	/**
	 * Swaps in new buffers instead of clearing the old ones, so buffers obtained earlier from the
	 * getters keep their contents.
	 */
	public void reset(){
		astControlCode = new StringBuffer();
		prettyText = new StringBuffer();
	}
	
	public void visit(ASTGenericReference genReference){
		final String METHOD = "visit(ASTGenericReference)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Every generic reference visit, including open, close, type and attribute, appends ">" to
		// the text.
		astControlCode.append("G");
		if (doConcat) prettyText.append(">" );

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
	}

	public void visit(ASTGenericReferenceOpen genReferenceOpen) {
		final String METHOD = "visit(ASTGenericReferenceOpen)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// This token opens a parenthesis that "G1)" later closes.
		astControlCode.append("(G0");
		if (doConcat) prettyText.append(">" );		

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
	}

	public void visit(ASTGenericReferenceClose genReferenceClose){
		final String METHOD = "visit(ASTGenericReferenceClose)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Closes the level opened by "(G0"; the type ("T0") and attribute ("A0") tokens visited in
		// between fall inside it.
		astControlCode.append("G1)");
		if (doConcat) prettyText.append(">" );		

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
	}

	
	public void visit(ASTGenericReferenceType genReferenceType){
		final String METHOD = "visit(ASTGenericReferenceType)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		astControlCode.append("T0");
		if (doConcat) prettyText.append(">" );		

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	
	public void visit(ASTGenericReferenceAttribute genReferenceAttribute){
		final String METHOD = "visit(ASTGenericTypeClassification)";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Uses the same "A0" token as visit(ASTNodeAttribute), so the two kinds are distinguished
		// only by their position in the control code.
		astControlCode.append("A0");
		if (doConcat) prettyText.append(">" );		

	    ParserHelper.debugNote(LOGGER, CLASS, METHOD, astControlCode.toString());
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
}
