package psdi.plusp.webclient.beans.plusprtask;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** A reconciliation task's link rule, added on the task's screen (addlinkrule, as the registry places its bean), is a row of that task's link rule table;
 *  the screen's own events reach its application bean. */
public class PlusPReconTaskDataBeanTest
{
    @Test
    public void aLinkRuleIsARowOfTheLinkRuleTable() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add RECONTASK TASKNAME=PLRTASK1", "add RECONTASK TASKNAME=PLRTASK2", "event RECONTASK useAllRecsQuery",
                "event RECONTASK filterrows TASKNAME=PLRTASK1", "event RECONTASK addlinkrule", "event RECONTASK:main_linkrule_table setvalue LINKRULENAME=PLR1",
                "event RECONTASK addlinkrule", "event RECONTASK:main_linkrule_table setvalue LINKRULENAME=PLR2", "event RECONTASK SAVE",
                "event RECONTASK filterrows TASKNAME=PLRTASK2", "event RECONTASK addlinkrule", "event RECONTASK:main_linkrule_table setvalue LINKRULENAME=PLR3",
                "event RECONTASK SAVE"})
            c.run(line);
        assertEquals("sent useAllRecsQuery to recontask", bytes.toString().split("\n")[2]);
        bytes.reset();
        c.run("list RECONTASKLINK linkrulename like 'PLR%'");
        assertEquals("TASKNAME=PLRTASK1  LINKRULENAME=PLR1\nTASKNAME=PLRTASK1  LINKRULENAME=PLR2\nTASKNAME=PLRTASK2  LINKRULENAME=PLR3\n", bytes.toString().replaceAll("(?m)^\\d+  ", ""));
    }
}
