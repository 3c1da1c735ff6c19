/*
 * Runs each of the CI application's two actual CI choice dialogs twice, once without a search and
 * once searching ALNVALUE Linux. The SVA-prefixed ACTCINUMs of all four runs go into one string,
 * with "| " closing each run.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSessionManager;

/** The CI application's actual CI choices, typed into the start: the one lists the actual CIs that have a CI, the other those that have
 *  none, each narrowed by its search by specification (the attribute and value typed in its searchattr table, attributeSearch). */
public class CCISelectValueAttributeBeansTest
{
    @Test
    public void theDialogsListActualCIsWithAndWithoutACI() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // SVA1 has no specification but has the CI SVC1, SVA2 is Linux, and SVA3 is Windows.
        console.run("add ASSETATTRIBUTE ASSETATTRID=SVAOS DATATYPE=ALN");
        for (String a : new String[] {"SVA1", "SVA2", "SVA3"})
            console.run("add ACTCI ACTCINUM=" + a + " ACTCINAME=" + a);
        console.run("add ACTCISPEC ACTCINUM=SVA2 ASSETATTRID=SVAOS ALNVALUE=Linux");
        console.run("add ACTCISPEC ACTCINUM=SVA3 ASSETATTRID=SVAOS ALNVALUE=Windows");
        console.run("add CI CINUM=SVC1 ACTCINUM=SVA1");
        StringBuilder listed = new StringBuilder();
        for (String dialog : new String[] {"selectvaluewithauth", "selectvaluenoauth"})
            for (String search : new String[] {"", "Linux"})
            {
                console.run("event CI " + dialog);
                // An empty search leaves the dialog as it opened.
                if (!search.isEmpty())
                {
                    // A row is added to searchattr with the attribute and the value, and then
                    // attributeSearch is sent to the dialog's own bean.
                    console.run("event CI:searchattr addrow");
                    console.run("event CI:searchattr setvalue ASSETATTRID=SVAOS");
                    console.run("event CI:searchattr setvalue ALNVALUE=" + search);
                    console.run("event CI:" + dialog + " attributeSearch");
                }
                DataBean b = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER").getCurrentApp().getDataBean(dialog);
                for (int i = 0; b.getMbo(i) != null; i++)
                    if (b.getMbo(i).getString("ACTCINUM").startsWith("SVA"))
                        listed.append(b.getMbo(i).getString("ACTCINUM")).append(' ');
                listed.append("| ");
                // The dialog is closed so that the next pass opens it afresh.
                console.run("event CI dialogclose");
            }
        // The dialog with a CI lists SVA1, and nothing under Linux because SVA1 has no
        // specification. The dialog without a CI lists SVA2 and SVA3, then SVA2 only.
        assertEquals("SVA1 | | SVA2 SVA3 | SVA2 | ", listed.toString());
    }
}
