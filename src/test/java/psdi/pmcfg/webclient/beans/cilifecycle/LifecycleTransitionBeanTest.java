package psdi.pmcfg.webclient.beans.cilifecycle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI lifecycle application's transitions dialog (setTransitions), typed into the start: the states selected in its table
 *  become the moves of the state shown, kept by SAVE, for each of two states. */
public class LifecycleTransitionBeanTest
{
    @Test
    public void theStatesSelectedBecomeTheMovesOfTheStateShown() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        MboSetRemote lcs = MXServer.getMXServer().getMboSet("PMCFGLC", MXServer.getMXServer().getSystemUserInfo());
        PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) lcs.add();
        lc.setLCName("LCTRANS");
        lc.getMboSet("PMCFGLC2STAT").add(); // NOT READY
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "OPERATING");
        lc.getMboSet("PMCFGLC2STAT").add().setValue("STATE", "DECOMMISSIONED");
        lcs.save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        String typed = "event PMCFGLC filterrows LCNAME=LCTRANS\n"
            + "event PMCFGLC setTransitions\nevent PMCFGLC:transitions toggleselectrow\nevent PMCFGLC:transitions nextrow\n"
            + "event PMCFGLC:transitions toggleselectrow\nevent PMCFGLC dialogok\nevent PMCFGLC SAVE\n" // NOT READY to both others
            + "event PMCFGLC:states nextrow\nevent PMCFGLC setTransitions\nevent PMCFGLC:transitions toggleselectrow\n"
            + "event PMCFGLC dialogok\nevent PMCFGLC SAVE\n"; // the second state to the first other, NOT READY
        for (String line : typed.split("\n"))
            console.run(line);
        out.reset();
        console.run("list PMCFGLCTRAN lcname = 'LCTRANS'");
        assertEquals("NOT READY>OPERATING NOT READY>DECOMMISSIONED OPERATING>NOT READY ",
            out.toString().replaceAll(".*ORIGINSTATENAME=(.*?)  TARGETSTATENAME=(.*)", "$1>$2").replaceAll("\\R", " "));
    }
}
