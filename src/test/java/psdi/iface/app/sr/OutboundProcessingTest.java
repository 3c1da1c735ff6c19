/*
 * Builds a classified request, an unclassified request and a classified problem through a console
 * whose output is discarded. It then exports them with the shared export helper and counts
 * elements in the XML. Each count splits the XML on the element text, so the number of pieces less
 * one is the number of occurrences.
 */
package psdi.iface.app.sr;

import static org.junit.Assert.assertEquals;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The integration's outbound rule of service requests and problems: an exported classified record sends its classification's path. */
public class OutboundProcessingTest
{
    @Test
    public void anExportedClassifiedRequestOrProblemSendsItsClassificationsPath() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // Quoted so the console keeps the path, which holds spaces, as one value.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OUTPRINTER \"HIERARCHYPATH=HARDWARE \\ OUTPRINTER\"");
        c.run("add ASSETATTRIBUTE ASSETATTRID=OUTCOLOR");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=OUTPRINTER ASSETATTRID=OUTCOLOR");
        c.run("add SR DESCRIPTION=outclassified CLASSSTRUCTUREID=OUTPRINTER");
        c.run("add SR DESCRIPTION=outplain");
        String xml = export("MXSR", "SR", "description like 'out%'");
        // Both requests are exported, the classified one and the plain one.
        assertEquals(xml, 2, xml.split("<SR>").length - 1);
        // the request's and its specification's
        assertEquals(xml, 2, xml.split("<HIERARCHYPATH>HARDWARE \\\\ OUTPRINTER</HIERARCHYPATH>").length - 1);

        c.run("add PROBLEM DESCRIPTION=outproblem CLASSSTRUCTUREID=OUTPRINTER");
        xml = export("MXPROBLEM", "PROBLEM", "description = 'outproblem'");
        // The problem's export carries the path exactly once.
        assertEquals(xml, 1, xml.split("<HIERARCHYPATH>HARDWARE \\\\ OUTPRINTER</HIERARCHYPATH>").length - 1);
    }
}
