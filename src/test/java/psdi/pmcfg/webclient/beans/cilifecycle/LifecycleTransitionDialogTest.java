package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;

/** The CI lifecycle application's transitions dialog, typed into the start: opened (setTransitions, its question answered) on a new
 *  state, it opens on that state saved with the lifecycle, whose moves its table makes. */
public class LifecycleTransitionDialogTest
{
    @Test
    public void openingTheDialogSavesTheLifecycle() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add PMCFGLC LCNAME=LCDIALOG");
        String typed = "event PMCFGLC filterrows LCNAME=LCDIALOG\nevent PMCFGLC:states addrow\nevent PMCFGLC:states addrow\n"
            + "event PMCFGLC:states setvalue STATE=OPERATING\nevent PMCFGLC setTransitions\nanswer yes\n"
            + "event PMCFGLC:transitions toggleselectrow\nevent PMCFGLC dialogok\nevent PMCFGLC SAVE";
        for (String line : typed.split("\n"))
            console.run(line);
        out.reset();
        console.run("list PMCFGLCTRAN lcname = 'LCDIALOG'");
        assertEquals("OPERATING>NOT READY ", out.toString().replaceAll(".*ORIGINSTATENAME=(.*?)  TARGETSTATENAME=(.*)", "$1>$2").replaceAll("\\R", " "));
    }
}
