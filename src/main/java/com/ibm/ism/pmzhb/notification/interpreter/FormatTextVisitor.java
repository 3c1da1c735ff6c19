/*
 * Walks a parsed notification template tree and builds its output text by appending literal text,
 * resolved keywords, attributes and reference values to one shared buffer. Loop,
 * topology-reference and generic-reference nodes push a control block onto a stack. Child nodes
 * peek at the top block to fill in its statements, and the matching close or end node resolves the
 * block against the topology node and work order, then pops it. A failed resolution does not stop
 * the walk: it is logged, wrapped in an MXApplicationException and collected. For attributes,
 * keywords and topology references a fallback string is appended instead. Callers read
 * getFormattedText and getCatchedExceptions after the walk, and reset clears both between walks.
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
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTreeNode;
import com.ibm.ism.pmzhb.notification.syntaxtree.SyntaxTreeVisitor;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParserFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreterFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.Stack;
import java.util.Vector;

import psdi.util.MXApplicationException;

public class FormatTextVisitor implements SyntaxTreeVisitor {

	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Passed as the class argument to every LogHelper and ParserHelper call, together with the
	 * logger name below.
	 */
	private static final Class CLASS = FormatTextVisitor.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Context for every resolution call; stays null when only the no-argument constructor is used.
	 */
	private TopologyNodeMboRemote topologyNode;
	private LandscapeWorkorderMboRemote workOrder;
	/**
	 * Receives every appended fragment in visiting order; reset replaces this instance rather than
	 * emptying it.
	 */
	private StringBuffer formattedText = new StringBuffer();
	private AddressInterpreter interpreter;
	private AddressParser parser;
	/**
	 * Holds one block per open loop or reference. A new block takes the current top as its parent
	 * (null at top level). Each visit method that peeks casts the top to the block type it
	 * expects, so a node must sit inside the construct that pushed that type.
	 */
	private Stack<ControlBlock> controlStack;
	/**
	 * Errors from resolution calls, collected so one bad reference still lets the rest of the text
	 * be produced.
	 */
	private Vector<Exception> catchedExceptions;

	
	/**
	 * Builds the address parser and interpreter through their factories and creates empty stack
	 * and error lists; topologyNode and workOrder remain null here.
	 */
	public FormatTextVisitor() {
		AddressParserFactory parserFactory = AddressParserFactory.create();
		this.parser = parserFactory.createParser();
		AddressInterpreterFactory factory = new AddressInterpreterFactory();
		this.interpreter = factory.create();
		this.controlStack = new Stack<ControlBlock>();
		this.catchedExceptions = new Vector<Exception>();
	}
	
	/**
	 * Constructor with parameters
	 * 
	 * @param topologyNode
	 * 		the given topology node
	 * @param workOrder
	 * 		the given work order
	 */
	public FormatTextVisitor(TopologyNodeMboRemote topologyNode, LandscapeWorkorderMboRemote workOrder) {
		// Needed so the parser, interpreter, stack and error list exist before the context objects
		// are set.
		this();
		this.topologyNode = topologyNode;
		this.workOrder = workOrder;
	}

	/**
	 * Root node: produces nothing itself, so output comes only from its children in order.
	 */
	public void visit(ASTEnrichedText expression) {
		final String METHOD = "visit(Expression)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		visitChildren(expression);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Pushes the loop block but does not pop it; the pop happens in visit(ASTForEachLoopEnd), so
	 * that child must be visited for the stack to balance. Start, body and end are visited as
	 * children, so the body runs after the start-close node has set up the loop.
	 */
	public void visit(ASTForEachLoop expression) {
		final String METHOD = "visit(ForEachExpression)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ControlBlock parent = null;
		if (!controlStack.empty()) {
			parent = controlStack.peek();
		}
		
		ForEachLoopControlBlock block = new ForEachLoopControlBlock(parent);
		controlStack.push(block);
		
		visitChildren(expression);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Plain container: the open and close markers among its children do the work.
	 */
	public void visit(ASTForEachLoopStart startStatement) {
		final String METHOD = "visit(ForEachStartStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		
		visitChildren(startStatement);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The open marker only logs; the statement it opens has already been stored on the block by
	 * sibling nodes.
	 */
	public void visit(ASTForEachLoopStartOpen startOpen) {
		final String METHOD = "visit(ForEachLoopStartOpen)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * By this point the children of the loop start have filled the block's statements, so the
	 * address statement is complete and the loop count can be worked out.
	 */
	public void visit(ASTForEachLoopStartClose startClose) {
		final String METHOD = "visit(ForEachLoopStartClose)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// at this point we can evaluate the address statement
		ForEachLoopControlBlock block = (ForEachLoopControlBlock) controlStack.peek();		
		String addressStatement = block.getAddressStatement();
		
		// at this point we can evaluate if we have to loop or not
		try {
			// Decides how many times the body repeats. On failure the error is collected and the
			// block keeps whatever repeat count it already had.
			block.initializeLoop(this.topologyNode, this.workOrder, this.parser, this.interpreter);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"error while resolving loop statement: " + e.getLocalizedMessage());
			this.catchedExceptions.add(new MXApplicationException(
					"ctjzh",
					"CTJZH5006E_FOREACH_LOOP_RESOLVE",
					new String[] { addressStatement },
					e));
		}
		ParserHelper.debugNote(LOGGER, CLASS, METHOD,
				addressStatement + " -> " + "loop of size " + block.getRepeat());
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
	
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Visits the body's children once per loop position and increments the position after each
	 * pass. With a repeat of 3 the children are visited at positions 0, 1 and 2. With a repeat of
	 * 0 or less the body adds nothing to the text.
	 */
	public void visit(ASTForEachLoopBody body) {
		final String METHOD = "visit(ForEachLoopBody)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// loop until we have no more repeat
		ForEachLoopControlBlock block = (ForEachLoopControlBlock) controlStack.peek();
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "loop is referenced? " + block.isReference());
		while (block.getPosition() < block.getRepeat()) {
			ParserHelper.debugNote(LOGGER, CLASS, METHOD, "loop at position " + block.getPosition());
			visitChildren(body);
			block.incrementPosition();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Pops the loop block before visiting this node's children, so any child of the end node sees
	 * the enclosing block on top.
	 */
	public void visit(ASTForEachLoopEnd end) {
		final String METHOD = "visit(ForEachEndStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		controlStack.pop();
		
		visitChildren(end);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Resolves an attribute of the current loop element. It combines the loop's classification
	 * statement, the fixed name PMZHBWTNID, the parser result for the current loop position and
	 * the attribute name into one address statement, then resolves that statement against the
	 * topology node.
	 */
	public void visit(ASTAttribute attribute) {
		final String METHOD = "visit(AttributeExpression)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String attributeName = attribute.getAttributeName();
		ForEachLoopControlBlock block = (ForEachLoopControlBlock) controlStack.peek();
		String classStatement = block.getNodeClassificationStatement();
		String addressParserResult = block.getCurrentAddressParserResult();
		String attributeStmt = block.buildAddressStatement(
				classStatement,
				"PMZHBWTNID",
				addressParserResult,
				attributeName);

		// Resolve the attribute
		String attributeValue = attributeName;
		// attributeValue starts as the attribute name, so on failure the bare name is appended and
		// the error is collected.
		try {
			attributeValue = TopologyReferenceControlBlock.resolveAttribute(
					this.parser, this.interpreter, this.topologyNode, attributeStmt);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"error while resolving topology reference: " + e.getLocalizedMessage());
			this.catchedExceptions.add(new MXApplicationException(
					"ctjzh",
					"CTJZH5007E_ATTRIBUTE_RESOLVE",
					new String[] { attributeStmt },
					e));
		}

		this.formattedText.append(attributeValue);		
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD,
				attributeStmt + " -> " + attributeValue);
		
		visitChildren(attribute);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Appends the node's text unchanged; no resolution is involved.
	 */
	public void visit(ASTSimpleText text) {
		final String METHOD = "visit(SimpleText)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String simpleText = text.getSimpleText();
		this.formattedText.append(simpleText);		
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, simpleText);
		
		visitChildren(text);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void visit(ASTKeyWord keyWord) {
		final String METHOD = "visit(KeyWord)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// resolve the keyword
		String resolvedKeyword = keyWord.getKeyWord();
		// resolvedKeyword starts as the raw keyword, so a keyword that fails to resolve is
		// appended as written.
		try {
			resolvedKeyword = keyWord.resolveKeyWord();
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"error while resolving keyword: " + e.getLocalizedMessage());
			this.catchedExceptions.add(new MXApplicationException(
					"ctjzh",
					"CTJZH5008E_KEYWORD_RESOLVE",
					new String[] { keyWord.getKeyWord() },
					e));
		}
		
		this.formattedText.append(resolvedKeyword);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD,
				keyWord.getKeyWord() + " -> " + resolvedKeyword);
		
		visitChildren(keyWord);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Stores the classification statement on the top block; it is used later when the block builds
	 * its address statement at the close node.
	 */
	public void visit(ASTNodeClassification nodeClassification) {
		final String METHOD = "visit(NodeClassificationStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		TopologyReferenceControlBlock block = (TopologyReferenceControlBlock) controlStack.peek();
		
		String nodeClassificationStatement = nodeClassification.getNodeClassificationStatement();
		block.setNodeClassificationStatement(nodeClassificationStatement);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, nodeClassificationStatement);
		
		visitChildren(nodeClassification);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Container only: the attribute or reference filter inside it updates the block.
	 */
	public void visit(ASTNodeFilter nodeFilter) {
		final String METHOD = "visit(NodeFilterStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");
		visitChildren(nodeFilter);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Copies the whole filter statement and its attribute name and value onto the top block, for
	 * use when the block is resolved at its close node.
	 */
	public void visit(ASTNodeAttributeFilter attributeFilter) {
		final String METHOD = "visit(NodeAttributeFilterStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		TopologyReferenceControlBlock block = (TopologyReferenceControlBlock) controlStack.peek();
		String attributeFilterStmt = attributeFilter.getAttributeFilterStatement();
		String attributeName = attributeFilter.getAttributeName();
		String attributeValue = attributeFilter.getAttributeValue();
		
		block.setNodeFilterStatement(attributeFilterStmt);
		block.setNodeFilterAttributeName(attributeName);
		block.setNodeFilterAttributeValue(attributeValue);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, attributeName);
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, attributeValue);
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, attributeFilterStmt);
		
		visitChildren(attributeFilter);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Marks the top loop block as driven by a reference. The resolved filter statement is only
	 * logged here.
	 */
	public void visit(ASTNodeReferenceFilter referenceFilter) {
		final String METHOD = "visit(NodeReferenceFilterStatement)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		ForEachLoopControlBlock block = (ForEachLoopControlBlock) controlStack.peek();
		// flag the block as referenced (loop from a reference)
		block.setReference(true);
		
		String referenceFilterStatement = block.resolveReferenceFilterStatement();
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, referenceFilterStatement);
		
		visitChildren(referenceFilter);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Container: the open node pushes the block, and the close node resolves and pops it.
	 */
	public void visit(ASTTopologyReference topReference) {
		final String METHOD = "visit(TopologyReference)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		visitChildren(topReference);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Pushes a new topology-reference block that collects classification, filter and attribute
	 * statements from the nodes that follow.
	 */
	public void visit(ASTTopologyReferenceOpen topReferenceOpen) {
		final String METHOD = "visit(TopologyReferenceOpen)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");

		ControlBlock parent = null;
		if (!controlStack.empty()) {
			parent = controlStack.peek();
		}
		
		TopologyReferenceControlBlock block = new TopologyReferenceControlBlock(parent);
		controlStack.push(block);
		
		visitChildren(topReferenceOpen);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Resolves the collected address statement and appends a single value. If the result array is,
	 * for example, {"a","b"}, only "a" is appended. If it is null, empty or resolution failed, the
	 * raw address statement is appended instead. The block is popped after appending and before
	 * the children are visited.
	 */
	public void visit(ASTTopologyReferenceClose topReferenceClose) {
		final String METHOD = "visit(TopologyReferenceClose)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// at this point we can evaluate the address statement
		TopologyReferenceControlBlock block = (TopologyReferenceControlBlock) controlStack.peek();
		String addressStatement = block.getAddressStatement();

		String resolvedValue = addressStatement;
		
		// resolve the topology reference statement
		String[] results = null;
		try {
			results = TopologyReferenceControlBlock.resolveAddressParserResult(
					this.topologyNode, this.parser, this.interpreter, addressStatement);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"error while resolving topology reference: " + e.getLocalizedMessage());
			this.catchedExceptions.add(new MXApplicationException(
					"ctjzh",
					"CTJZH5009E_TOPREF_RESOLVE",
					new String[] { addressStatement },
					e));
		}
		if (results != null && results.length > 0) {
			// just pick up the first results
			resolvedValue = results[0];
		}
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD,
				addressStatement + " -> " + resolvedValue);
		this.formattedText.append(resolvedValue);

		controlStack.pop();

		visitChildren(topReferenceClose);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Stores the attribute part of the reference on the top block. Unlike most visit methods, it
	 * does not visit the node's children.
	 */
	public void visit(ASTNodeAttribute nodeAttribute) {
		final String METHOD = "visit(NodeAttribute)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		TopologyReferenceControlBlock block = (TopologyReferenceControlBlock) controlStack.peek();
		String nodeAttributeStatement = nodeAttribute.getNodeAttribute();
		block.setNodeAttributeStatement(nodeAttributeStatement);
		
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, nodeAttributeStatement);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Returns the property value of formattedText.
	 *
	 * @return	the formattedText
	 */
	public StringBuffer getFormattedText() {
		// Returns the live buffer itself. A buffer obtained before reset keeps its old content,
		// because reset installs a new buffer.
		return formattedText;
	}

	/**
	 * Returns the property value of catchedExceptions.
	 *
	 * @return	the catchedExceptions
	 */
	public Vector<Exception> getCatchedExceptions() {
		// Returns the live list. reset clears this same list, so a reference obtained earlier is
		// emptied too.
		return catchedExceptions;
	}

	// lets every child of the given node accept this visitor
	private void visitChildren(ASTTreeNode root) {
		// Children accept this visitor in index order, which dispatches to the matching visit
		// overload. This order sets the order of appended text.
		int numChildren = root.jjtGetNumChildren();
		for (int i = 0; i < numChildren; i++) {
			ASTTreeNode child = (ASTTreeNode) root.jjtGetChild(i);
			child.accept(this);
		}
	}

	/**
	 * Clears only the output and the collected errors. The control stack, parser, interpreter,
	 * topology node and work order are kept.
	 */
	public void reset() {
		this.formattedText = new StringBuffer("");
		this.catchedExceptions.clear();
	}

	/**
	 * Container: the open node pushes the block, and the close node resolves and pops it.
	 */
	public void visit(ASTGenericReference genReference) {
		final String METHOD = "visit(ASTGenericReference)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		visitChildren(genReference);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Pushes a generic-reference block that the type and attribute nodes then fill.
	 */
	public void visit(ASTGenericReferenceOpen genReferenceOpen) {
		final String METHOD = "visit(ASTGenericReferenceOpen)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ControlBlock parent = null;
		if (!controlStack.empty()) {
			parent = controlStack.peek();
		}

		GenericReferenceControlBlock block = new GenericReferenceControlBlock(parent);
		controlStack.push(block);

		visitChildren(genReferenceOpen);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Resolves the reference from the type and attribute stored on the block. On failure nothing
	 * is appended, and the collected exception carries no message arguments. The pop sits outside
	 * the try, so the block is removed either way.
	 */
	public void visit(ASTGenericReferenceClose genReferenceClose) {
		final String METHOD = "visit(ASTGenericReferenceClose)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		GenericReferenceControlBlock block = (GenericReferenceControlBlock) controlStack.peek();

		// Resolve the generic reference
		try {
			String result = block.resolveGenericReference(this.topologyNode, this.workOrder);
			this.formattedText.append(result);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"error while resolving generic reference: " + e.getLocalizedMessage());
			this.catchedExceptions.add(new MXApplicationException(
					"ctjzh",
					"CTJZH5101E_GENERIC_REFERENCE_RESOLVE",
					e));
		}

		controlStack.pop();

		visitChildren(genReferenceClose);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Records the reference type on the top generic block for resolution at the close node.
	 */
	public void visit(ASTGenericReferenceType genReferenceType) {
		final String METHOD = "visit(ASTGenericReferenceType)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		GenericReferenceControlBlock block = (GenericReferenceControlBlock) controlStack.peek();
		block.setGenericReferenceType(genReferenceType.getGenericReferenceTypeStatement());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "genericReferenceType=" + genReferenceType.getGenericReferenceTypeStatement());

		visitChildren(genReferenceType);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Records the referenced attribute on the top generic block for resolution at the close node.
	 */
	public void visit(ASTGenericReferenceAttribute genReferenceAttribute) {
		final String METHOD = "visit(ASTGenericReferenceAttribute)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		GenericReferenceControlBlock block = (GenericReferenceControlBlock) controlStack.peek();
		block.setGenericReferenceAttribute(genReferenceAttribute.getGenericReferenceAttributeStatement());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "genericReferenceAttribute=" + genReferenceAttribute.getGenericReferenceAttributeStatement());

		visitChildren(genReferenceAttribute);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
