/*
 * Parses template strings with TPLParser and walks each resulting ASTEnrichedText depth-first with
 * the pretty printer. It then checks the printer's control code and its rebuilt text. A table of
 * malformed templates must each raise a ParseException whose message names the expected token or
 * position.
 */
package com.ibm.ism.pmzhb.notification.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import com.ibm.ism.pmzhb.notification.interpreter.DepthFirstTreeWalker;
import com.ibm.ism.pmzhb.notification.interpreter.PrettyPrinterVisitor;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTEnrichedText;

/** The notification template language: the parser's tree, walked by the project's pretty printer. */
public class TPLParserTest
{
    private static ASTEnrichedText parse(String template) throws ParseException
    {
        // CompilationUnit must run before rootNode, which returns the tree built by that parse;
        // the cast expects an ASTEnrichedText root.
        TPLParser parser = new TPLParser(new StringReader(template));
        parser.CompilationUnit();
        return (ASTEnrichedText) parser.rootNode();
    }

    @Test
    public void parsesLoopsReferencesKeywordsAndText() throws Exception
    {
        PrettyPrinterVisitor printer = new PrettyPrinterVisitor();
        // One template covers plain text, the TOPOLOGY keyword, a FOREACH holding a lower-case
        // foreach, loop references, a TOPREF with a numeric filter, and a GENREF.
        new DepthFirstTreeWalker().walk(parse("Hi <:TOPOLOGY>: <FOREACH [Server]{role=\"db\"}><@ip>"
                + "<foreach [Disk]{#REF}>-<@size></foreach></FOREACH> at <TOPREF [Server]{port=80}.ip> for <GENREF #SR.DESCRIPTION>"), printer);
        // The control code lists the nodes in the order the walker reached them and is compared
        // verbatim.
        assertEquals("TSKSF(B(B0C0F0F1B1)LA"
                + "F(B(B0C0F0F2B1)LSAE)E)SR(R0C0F0F1A0R1)SG(G0T0A0G1)", printer.getASTControlCode().toString());
        // In the printed text the space before each "[" is gone, the inner opener is printed as
        // FOREACH while its closing tag keeps its case, and the GENREF is printed as ">>>>>".
        assertEquals("Hi <:TOPOLOGY>: <FOREACH[Server]{role=\"db\"}><@ip><FOREACH[Disk]{#REF}>-<@size></foreach></FOREACH> at "
                + "<TOPREF[Server]{port=80}.ip> for >>>>>", printer.getPrettyText().toString());
    }

    @Test
    public void refusesTemplatesOutsideTheLanguage()
    {
        String[][] cases = {
            {"a\n<FOREACH [Server]{x=1}>b", "at line 2, column 25. Was expecting: <END_FOREACH>"},
            {"<@ip>", "Was expecting: <START_FOREACH_OPEN>"},
            {"<TOPREF [Server>", "Encountered \">\" at line 1, column 16. Was expecting: \"]\""},
            {"<FOREACH [Server]{#REF}></FOREACH>", "Encountered \"#\" at line 1, column 19. Was expecting: <IDENTIFIER>"},
            {"<TOPREF [Server]{a=\"b}.ip>", "Was expecting: \"\\\"\""},
            {"<GENREF SR.x>", "Was expecting: <GENREF_TYPE>"},
        };
        for (String[] c : cases)
        {
            try
            {
                parse(c[0]);
                fail(c[0]);
            }
            catch (ParseException e)
            {
                assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
