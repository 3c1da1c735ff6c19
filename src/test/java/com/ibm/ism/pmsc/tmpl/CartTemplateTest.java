/*
 * Tests cart templates (PMSCTMPL), whose XMLDATA holds a cart with its requests as SR elements.
 * Records are added through the console; run() clears the shared buffer and returns each command's
 * trimmed output, cut to the new record's unique id for adds. The cart and template are then read
 * as PmScCRRemote and PmScTmplRemote to call getOfferingCount and addTemplateToCart directly. The
 * tests cover the conditions a cart shows for items and templates and the request count for users
 * chosen. They also check which template requests become cart requests and which are reported or
 * dropped.
 */
package com.ibm.ism.pmsc.tmpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmsc.cr.PmScCRRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Cart templates: a cart offers its user's templates once it holds requests, and a template fills a cart for each user chosen. */
public class CartTemplateTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Clears the buffer first, so only this command's output is returned, trimmed of its line
     * break.
     */
    private String run(Console console, String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    @Test
    public void aCartWithRequestsOffersItsUsersTemplatesWhichCountTheirRequestsForEachUserChosen() throws Exception
    {
        Console console = new Console("templater", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=TEMPLATER");
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        // A template owned by this user whose cart holds two empty requests.
        String tmpl = run(console, "add PMSCTMPL CARTTMPLNAME=office OWNER=TEMPLATER"
                + " XMLDATA=<CART><PMSCTMPLSet><PMSCCR><SR/><SR/></PMSCCR></PMSCTMPLSet></CART>").substring("added PMSCTMPL ".length());
        // The user owns a template, yet the condition is false while the cart has no requests.
        assertEquals("PMSCTEMPLATESINCART is false", run(console, "condition PMSCTEMPLATESINCART PMSCCR " + cart));

        PmScCRRemote cr = (PmScCRRemote) set("PMSCCR", "pmsccrid = " + cart).getMbo(0);
        // Adding one request to the cart, by its number, turns both conditions true.
        run(console, "add SR PMSCCRID=" + cr.getString("PMSCCRNUM"));
        assertEquals("PMSCITEMSINCART is true", run(console, "condition PMSCITEMSINCART PMSCCR " + cart));
        assertEquals("PMSCTEMPLATESINCART is true", run(console, "condition PMSCTEMPLATESINCART PMSCCR " + cart));

        // The set is defined before the two persons exist; reset below requeries it so they are
        // included.
        MboSetRemote users = set("PERSON", "personid in ('TEMPLATER', 'OTHERUSER1', 'OTHERUSER2')");
        run(console, "add PERSON PERSONID=OTHERUSER1");
        run(console, "add PERSON PERSONID=OTHERUSER2");
        users.reset();
        // Selects two of the set's rows as the users the template fills a cart for.
        users.select(0, 2);
        PmScTmplRemote template = (PmScTmplRemote) set("PMSCTMPL", "pmsctmplid = " + tmpl).getMbo(0);
        // One request already in the cart plus the template's two requests for each of two users:
        // 1 + 2 × 2 = 5.
        assertEquals("one request in the cart and two for each of two users", 5, template.getOfferingCount(cr, users));
    }

    @Test
    public void aTemplateFillsACartWithRequestsOfItsActiveOfferingsAndNamesTheOthers() throws Exception
    {
        Console console = new Console("filler", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=FILLER");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSTMPL CLASSIFICATIONID=CLSTMPL");
        run(console, "add PMSCOFFERING ITEMNUM=TMPLCHAIR ITEMSETID=SET1 DESCRIPTION=chair STATUS=ACTIVE CLASSSTRUCTUREID=CLSTMPL");
        // No STATUS is given here, unlike the chair, and the template later reports this offering
        // as not active.
        run(console, "add PMSCOFFERING ITEMNUM=TMPLDESK ITEMSETID=SET1 DESCRIPTION=desk CLASSSTRUCTUREID=CLSTMPL");
        run(console, "add PMSCCATALOG ITEMNUM=TMPLCAT ITEMSETID=SET1 STATUS=ACTIVE");
        // Adds a PMSCCATALOGOFFMAP child under the chair's offering, mapping it into catalog
        // TMPLCAT.
        run(console, "add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'TMPLCHAIR'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=TMPLCAT");
        String tmpl = run(console, "add PMSCTMPL CARTTMPLNAME=desk OWNER=FILLER \"XMLDATA=<CART><PMSCTMPLSet><PMSCCR>"
                + "<SR><PMSCITEMNUM>TMPLCHAIR</PMSCITEMNUM><DESCRIPTION>a chair</DESCRIPTION></SR>"
                + "<SR><PMSCITEMNUM>TMPLDESK</PMSCITEMNUM></SR></PMSCCR></PMSCTMPLSet></CART>\"").substring("added PMSCTMPL ".length());
        String cart = run(console, "add PMSCCR DESCRIPTION=cart").substring("added PMSCCR ".length());
        PmScCRRemote cr = (PmScCRRemote) set("PMSCCR", "pmsccrid = " + cart).getMbo(0);
        PmScTmplRemote template = (PmScTmplRemote) set("PMSCTMPL", "pmsctmplid = " + tmpl).getMbo(0);
        // Lists the templated offerings' descriptions in HTML, each followed by <BR>.
        assertEquals("<FONT SIZE=2 COLOR=\"BLUE\"><B>chair<BR>desk<BR></B></FONT>", template.getString("PMSCTMPLITEMS"));

        // Returns one entry for each template request, created or refused.
        java.util.List<?> output = template.addTemplateToCart(cr, "FILLER");
        MboSetRemote requests = set("SR", "pmsccrid = '" + cr.getString("PMSCCRNUM") + "'");
        // Only the chair becomes a request; the desk's request is left out.
        assertEquals(1, requests.count());
        assertEquals("TMPLCHAIR", requests.getMbo(0).getString("PMSCITEMNUM"));
        // The description comes from the template's XML ("a chair"), not from the offering
        // ("chair").
        assertEquals("a chair", requests.getMbo(0).getString("DESCRIPTION"));
        assertEquals("DRAFT", requests.getMbo(0).getString("STATUS"));
        assertEquals(2, output.size());
        // The first entry is "#" and the new request's ticket id; the second names the desk in
        // quotes with key offeringnotactive.
        assertEquals("#" + requests.getMbo(0).getString("TICKETID"), output.get(0));
        assertTrue(output.get(1).toString(), output.get(1).toString().contains("offeringnotactive") && output.get(1).toString().contains("'desk'"));
    }

    /** a template's request whose offering is gone is left out of its list and of the cart it fills */
    @Test
    public void aTemplatesOfferingThatIsGoneIsLeftOut() throws Exception
    {
        Console console = new Console("goner", new PrintStream(bytes, true));
        run(console, "add PERSON PERSONID=GONER");
        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=CLSGONE CLASSIFICATIONID=CLSGONE");
        run(console, "add PMSCOFFERING ITEMNUM=GONELAMP ITEMSETID=SET1 DESCRIPTION=lamp STATUS=ACTIVE CLASSSTRUCTUREID=CLSGONE");
        run(console, "add PMSCCATALOG ITEMNUM=GONECAT ITEMSETID=SET1 STATUS=ACTIVE");
        run(console, "add PMSCOFFERING " + set("PMSCOFFERING", "itemnum = 'GONELAMP'").getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=GONECAT");
        // GONEDESK is never added as an offering; only GONELAMP exists.
        String tmpl = run(console, "add PMSCTMPL CARTTMPLNAME=gone OWNER=GONER \"XMLDATA=<CART><PMSCTMPLSet><PMSCCR>"
                + "<SR><PMSCITEMNUM>GONEDESK</PMSCITEMNUM></SR><SR><PMSCITEMNUM>GONELAMP</PMSCITEMNUM></SR></PMSCCR></PMSCTMPLSet></CART>\"").substring("added PMSCTMPL ".length());
        String cart = run(console, "add PMSCCR DESCRIPTION=gonecart").substring("added PMSCCR ".length());
        PmScCRRemote cr = (PmScCRRemote) set("PMSCCR", "pmsccrid = " + cart).getMbo(0);
        PmScTmplRemote template = (PmScTmplRemote) set("PMSCTMPL", "pmsctmplid = " + tmpl).getMbo(0);
        // The missing offering is left out of the template's list.
        assertEquals("<FONT SIZE=2 COLOR=\"BLUE\"><B>lamp<BR></B></FONT>", template.getString("PMSCTMPLITEMS"));
        template.addTemplateToCart(cr, "GONER");
        MboSetRemote requests = set("SR", "pmsccrid = '" + cr.getString("PMSCCRNUM") + "'");
        // The cart gets only the lamp's request.
        assertEquals(1, requests.count());
        assertEquals("GONELAMP", requests.getMbo(0).getString("PMSCITEMNUM"));
    }
}
