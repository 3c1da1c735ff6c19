/*
 * Turns a notification template read from a Reader into a syntax tree rooted at an
 * ASTEnrichedText. CompilationUnit() reads the whole text, finds each tag with one regular
 * expression and appends the text between tags as simple-text nodes. A stack of open FOREACH loops
 * decides where new nodes go: the innermost loop's body, or the root. The inside of each tag is
 * parsed through a cursor (content, contentStart, pos) that selection(), name(), expect() and
 * endOfTag() share. Any deviation becomes a ParseException whose line and column are counted from
 * the start of the template.
 */
package com.ibm.ism.pmzhb.notification.parser;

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
import com.ibm.ism.pmzhb.notification.syntaxtree.Node;
import com.ibm.ism.pmzhb.notification.syntaxtree.TPLParserTreeConstants;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser of the notification template language. The tags are found with the patterns of
 * {@link LexicalStructure}; the text between them becomes simple text:
 * <pre>
 *   &lt;FOREACH [Class]{name=value}&gt; ... &lt;/FOREACH&gt;    a loop over the matching topology nodes
 *   &lt;FOREACH [Class]{#REF}&gt; ... &lt;/FOREACH&gt;          a loop over the children of the outer loop's node
 *   &lt;@attribute&gt;                                  an attribute of the loop's current node
 *   &lt;:KEYWORD&gt;                                     a keyword
 *   &lt;TOPREF [Class]{name="value"}.attribute&gt;      a topology reference
 *   &lt;GENREF #SR.attribute&gt;                        a generic reference
 * </pre>
 * CompilationUnit() parses the whole template; rootNode() then gives the ASTEnrichedText tree.
 */
public class TPLParser implements TPLParserConstants, TPLParserTreeConstants {

	/**
	 * Matches every kind of tag at once; each match is taken to start with '<' and end with '>',
	 * which charAt(1) and the cut at length - 1 rely on.
	 */
	private static final Pattern TAG = Pattern.compile(LexicalStructure.REGEXP_ALL);
	private static final Pattern FILTER_REFERENCE = Pattern.compile(LexicalStructure.REGEXP_FILTER_REFERENCE);
	/**
	 * Characters that end a name in name(); whitespace is not among them, so "my attr" is read as
	 * one name.
	 */
	private static final String NAME_END = ".{}[]=\">#";

	private Reader reader;
	/**
	 * The whole template, kept so that error() can turn an offset into a line and column.
	 */
	private String text;
	private ASTEnrichedText root;

	/* the content of the tag being parsed, where it starts in the text, and the position in it */
	private String content;
	/**
	 * Offset of content's first character in text; adding pos to it gives the offset error()
	 * needs.
	 */
	private int contentStart;
	/**
	 * Cursor into content, moved forward by name() and expect(), and reset to 0 for each tag.
	 */
	private int pos;

	public TPLParser(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Parses the whole template.
	 * @throws ParseException where the template does not follow the template language
	 */
	public void CompilationUnit() throws ParseException {
		text = read();
		root = new ASTEnrichedText(this, JJTENRICHEDTEXT);
		// Open loops, innermost on top; container is always the body of the top loop, or the root
		// when the stack is empty.
		Stack<ASTForEachLoop> loops = new Stack<ASTForEachLoop>();
		ASTTreeNode container = root;
		Matcher m = TAG.matcher(text);
		int last = 0;
		while (m.find()) {
			// Text before this tag goes to the current container; addText drops it when it is
			// empty, as between two adjacent tags.
			addText(container, text.substring(last, m.start()));
			last = m.end();
			String tag = m.group();
			// Attribute "<@name>" and keyword "<:NAME>" tags have no space after the marker, so
			// their content starts at index 2.
			if (tag.charAt(1) == '@' || tag.charAt(1) == ':') {
				content = tag.substring(2, tag.length() - 1);
				contentStart = m.start() + 2;
				pos = 0;
				String name = name();
				endOfTag();
				if (tag.charAt(1) == ':') {
					ASTKeyWord keyWord = new ASTKeyWord(this, JJTKEYWORD);
					keyWord.setKeyWord(name);
					add(container, keyWord);
				} else if (loops.empty()) {
					throw error(m.start(), tag, tokenImage[START_FOREACH_OPEN]);
				} else {
					ASTAttribute attribute = new ASTAttribute(this, JJTATTRIBUTE);
					attribute.setAttributeName(name);
					add(container, attribute);
				}
				continue;
			}
			// A closing tag ends the innermost loop; its end node becomes the loop's third child,
			// after start and body.
			if (tag.charAt(1) == '/') {
				if (loops.empty()) {
					throw error(m.start(), tag, tokenImage[START_FOREACH_OPEN]);
				}
				ASTForEachLoopEnd end = new ASTForEachLoopEnd(this, JJTFOREACHLOOPEND);
				end.setForeachEndStatement(tag);
				add(loops.pop(), end);
				// Index 1 is the outer loop's body, since every loop is built as start, then body.
				container = loops.empty() ? root : (ASTTreeNode) loops.peek().jjtGetChild(1);
				continue;
			}
			// For the other tags the keyword runs from after '<' to the first whitespace, and the
			// content starts one character later; the keyword is upper-cased, so "foreach" matches
			// too.
			int space = 1;
			while (!Character.isWhitespace(tag.charAt(space))) {
				space++;
			}
			String keyword = tag.substring(1, space).toUpperCase();
			content = tag.substring(space + 1, tag.length() - 1);
			contentStart = m.start() + space + 1;
			pos = 0;
			// Example: "<FOREACH [Server]{name=web}>" gives a start holding open, classification
			// "Server", a filter with name = web of type IDENTIFIER, and close; the nodes that
			// follow go into the body until the closing tag.
			if (keyword.equals("FOREACH")) {
				ASTForEachLoop loop = new ASTForEachLoop(this, JJTFOREACHLOOP);
				ASTForEachLoopStart start = new ASTForEachLoopStart(this, JJTFOREACHLOOPSTART);
				add(start, new ASTForEachLoopStartOpen(this, JJTFOREACHLOOPSTARTOPEN));
				// A #REF filter is allowed only when this loop sits inside another loop.
				selection(start, !loops.empty());
				endOfTag();
				add(start, new ASTForEachLoopStartClose(this, JJTFOREACHLOOPSTARTCLOSE));
				add(loop, start);
				ASTForEachLoopBody body = new ASTForEachLoopBody(this, JJTFOREACHLOOPBODY);
				add(loop, body);
				add(container, loop);
				loops.push(loop);
				container = body;
			} else if (keyword.equals("TOPREF")) {
				ASTTopologyReference reference = new ASTTopologyReference(this, JJTTOPOLOGYREFERENCE);
				add(reference, new ASTTopologyReferenceOpen(this, JJTTOPOLOGYREFERENCEOPEN));
				// A topology reference never takes #REF, so nested is false; ".attribute" must
				// follow the selection.
				selection(reference, false);
				expect('.', 1);
				ASTNodeAttribute attribute = new ASTNodeAttribute(this, JJTNODEATTRIBUTE);
				attribute.setNodeAttribute(name());
				add(reference, attribute);
				endOfTag();
				add(reference, new ASTTopologyReferenceClose(this, JJTTOPOLOGYREFERENCECLOSE));
				add(container, reference);
			} else if (keyword.equals("GENREF")) {
				ASTGenericReference reference = new ASTGenericReference(this, JJTGENERICREFERENCE);
				add(reference, new ASTGenericReferenceOpen(this, JJTGENERICREFERENCEOPEN));
				// Example: "<GENREF #SR.description>" gives type "#SR" and attribute
				// "description"; pos++ skips the '#', which is put back into the type.
				if (!content.startsWith("#")) {
					throw error(contentStart, found(), tokenImage[GENREF_TYPE]);
				}
				pos++;
				ASTGenericReferenceType type = new ASTGenericReferenceType(this, JJTGENERICREFERENCETYPE);
				type.setGenericReferenceTypeStatement("#" + name());
				add(reference, type);
				expect('.', 1);
				ASTGenericReferenceAttribute attribute = new ASTGenericReferenceAttribute(this, JJTGENERICREFERENCEATTRIBUTE);
				attribute.setGenericReferenceAttributeStatement(name());
				add(reference, attribute);
				endOfTag();
				add(reference, new ASTGenericReferenceClose(this, JJTGENERICREFERENCECLOSE));
				add(container, reference);
			} else {
				throw error(m.start(), tag, tokenImage[START_FOREACH_OPEN]);
			}
		}
		// Text after the last tag; a loop still open at the end is reported at the end of the
		// template.
		addText(container, text.substring(last));
		if (!loops.empty()) {
			throw error(text.length(), tokenImage[EOF], tokenImage[END_FOREACH]);
		}
	}

	/**
	 * @return the root of the tree built by CompilationUnit(), or null before it has run.
	 */
	public Node rootNode() {
		return root;
	}

	/*
	 * "[" class "]" followed by an optional "{" filter "}", the filter being name=value, or #REF in
	 * a loop inside another loop.
	 */
	private void selection(ASTTreeNode parent, boolean nested) throws ParseException {
		// The numbers passed to expect() only pick the expected-token text in tokenImage for the
		// error message.
		expect('[', 4);
		ASTNodeClassification classification = new ASTNodeClassification(this, JJTNODECLASSIFICATION);
		classification.setNodeClassificationStatement(name());
		add(parent, classification);
		expect(']', 5);
		// Without '{' the selection ends after the class and has no filter node; the caller then
		// checks what follows.
		if (pos >= content.length() || content.charAt(pos) != '{') {
			return;
		}
		pos++;
		ASTNodeFilter filter = new ASTNodeFilter(this, JJTNODEFILTER);
		add(parent, filter);
		// lookingAt() anchors the pattern at pos, so a reference must start right after '{'.
		Matcher reference = FILTER_REFERENCE.matcher(content).region(pos, content.length());
		// Elsewhere "#REF" fails in name(), because '#' ends a name.
		if (nested && parent instanceof ASTForEachLoopStart && reference.lookingAt()) {
			ASTNodeReferenceFilter referenceFilter = new ASTNodeReferenceFilter(this, JJTNODEREFERENCEFILTER);
			referenceFilter.setNodeReferenceFilterStatement(reference.group());
			add(filter, referenceFilter);
			pos = reference.end();
		} else {
			ASTNodeAttributeFilter attributeFilter = new ASTNodeAttributeFilter(this, JJTNODEATTRIBUTEFILTER);
			attributeFilter.setAttributeName(name());
			expect('=', 6);
			// A quoted value runs to the next '"' and may hold any characters, even brackets or
			// nothing at all; a missing closing quote is reported at the tag's end.
			if (pos < content.length() && content.charAt(pos) == '"') {
				int close = content.indexOf('"', pos + 1);
				if (close < 0) {
					throw error(contentStart + content.length(), found(content.length()), tokenImage[8]);
				}
				attributeFilter.setAttributeValue(content.substring(pos + 1, close));
				attributeFilter.setType("STRING");
				pos = close + 1;
			} else {
				// An unquoted value is read like a name: "42" is typed NUMBER and "web01"
				// IDENTIFIER; an empty value throws in name().
				String value = name();
				attributeFilter.setAttributeValue(value);
				attributeFilter.setType(value.matches("[0-9]+") ? "NUMBER" : "IDENTIFIER");
			}
			add(filter, attributeFilter);
		}
		expect('}', 3);
	}

	/* a name: the characters up to the next bracket, dot, brace, equals sign, quote or # */
	private String name() throws ParseException {
		// Example: with content "[Server]{name=web}" and pos 1, this returns "Server" and leaves
		// pos at 7, on ']'.
		int start = pos;
		while (pos < content.length() && NAME_END.indexOf(content.charAt(pos)) < 0) {
			pos++;
		}
		// An empty name, as in "[]" or one starting with '#', is an error at the current position.
		if (pos == start) {
			throw error(contentStart + pos, found(), tokenImage[IDENTIFIER]);
		}
		return content.substring(start, pos);
	}

	private void expect(char c, int kind) throws ParseException {
		if (pos >= content.length() || content.charAt(pos) != c) {
			throw error(contentStart + pos, found(), tokenImage[kind]);
		}
		pos++;
	}

	private void endOfTag() throws ParseException {
		// Anything left in the content after the last expected part is an error at its first
		// character.
		if (pos < content.length()) {
			throw error(contentStart + pos, found(), tokenImage[7]);
		}
	}

	private String found() {
		return found(pos);
	}

	/* what stands at that position of the tag's content: a character, or the tag's closing ">" */
	private String found(int at) {
		// Content never includes the tag's closing '>', so a position past its end stands for it.
		return at < content.length() ? String.valueOf(content.charAt(at)) : ">";
	}

	private ParseException error(int offset, String found, String expected) {
		int line = 1;
		int column = 1;
		for (int i = 0; i < offset && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
				column = 1;
			} else {
				column++;
			}
		}
		return new ParseException("Encountered \"" + found + "\" at line " + line + ", column " + column
				+ ". Was expecting: " + expected);
	}

	private void addText(ASTTreeNode container, String simpleText) {
		if (simpleText.length() > 0) {
			ASTSimpleText node = new ASTSimpleText(this, JJTSIMPLETEXT);
			node.setSimpleText(simpleText);
			add(container, node);
		}
	}

	private static void add(Node parent, Node child) {
		// Appending at the end keeps the children in template order.
		parent.jjtAddChild(child, parent.jjtGetNumChildren());
		child.jjtSetParent(parent);
	}

	private String read() throws ParseException {
		StringBuilder b = new StringBuilder();
		char[] buffer = new char[4096];
		try {
			// Reads in 4096-character chunks until the end of the stream; an IOException becomes a
			// ParseException with the same message.
			for (int n; (n = reader.read(buffer)) > 0;) {
				b.append(buffer, 0, n);
			}
		} catch (IOException e) {
			throw new ParseException(e.getMessage());
		}
		return b.toString();
	}
}
