package com.ibm.ism.pmsc.tmpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The template update dialog's template field lists the user's own templates: the only one is named as the dialog opens
 *  (PmScFldCartTemplateList on PMSCTMPL.TEMPLATELIST), of two none is, till one is typed. */
public class CartTemplateListTest
{
    @Test
    public void theUpdateDialogNamesTheUsersOnlyTemplate() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tmpllister", new PrintStream(out, true));
        c.run("add PERSON PERSONID=TMPLLISTER");
        c.run("add PMSCTMPL CARTTMPLNAME=Desk \"DESCRIPTION=Desk set\" OWNER=TMPLLISTER");
        c.run("add PMSCTMPL CARTTMPLNAME=Lamp \"DESCRIPTION=Lamp set\" OWNER=OTHER");
        c.run("event SRMSSSHOPCART updtemplate");
        out.reset();
        c.run("event SRMSSSHOPCART:updcrtemplate updatetemplate"); // named: on to the requests chosen, none
        assertEquals("pmsctmpl#noUpdItemsSelected\nsent updatetemplate to srmssshopcart", out.toString().trim());
        c.run("add PMSCTMPL CARTTMPLNAME=Chair \"DESCRIPTION=Chair set\" OWNER=TMPLLISTER");
        c.run("event SRMSSSHOPCART updtemplate");
        out.reset();
        c.run("event SRMSSSHOPCART:updcrtemplate updatetemplate");
        assertEquals("pmsctmpl#pmscMissingTemplateUpdateCartName\nsent updatetemplate to srmssshopcart", out.toString().trim());
    }

    /** the templates' list's clearfilter (PmScCRTemplateAppListBean: restoreSavedQbeSettings, none saved) lists all
     *  the user's templates again, on two filters */
    @Test
    public void theListsClearedFilterListsAllTheUsersTemplates() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tmplfilter", new PrintStream(out, true));
        for (String template : new String[] {"CFT1 OWNER=TMPLFILTER", "CFT2 OWNER=TMPLFILTER", "CFT3 OWNER=OTHER"})
            c.run("add PMSCTMPL CARTTMPLNAME=" + template);
        String listed = "";
        for (String template : new String[] {"CFT1", "CFT2"})
            for (String line : new String[] {"event PMSCTMPL:results_showlist filterrows CARTTMPLNAME=" + template, "rows PMSCTMPL",
                "event PMSCTMPL:results_showlist clearfilter", "rows PMSCTMPL", "rows PMSCTMPL:results_showlist"})
            {
                out.reset();
                c.run(line);
                listed += line.startsWith("rows") ? out.toString().replaceAll("(?s)\\d+  CARTTMPLNAME=(\\S+)[^\\n]*\n?", "$1 ") + "| " : "";
            }
        assertEquals("CFT1 | CFT1 CFT2 | CFT1 CFT2 | CFT2 | CFT1 CFT2 | CFT1 CFT2 | ", listed);
        // a change typed on the template shown (one set with the list on the host) refuses the clear, and is kept
        out.reset();
        for (String line : new String[] {"event PMSCTMPL:results_showlist filterrows CARTTMPLNAME=CFT1", "event PMSCTMPL setvalue DESCRIPTION=typed",
            "event PMSCTMPL:results_showlist clearfilter", "event PMSCTMPL SAVE", "list PMSCTMPL carttmplname = 'CFT1'"})
            c.run(line);
        assertTrue(out.toString(), out.toString().contains("jspmessages#table_cannotclear") && out.toString().contains("DESCRIPTION=typed"));
    }
}
