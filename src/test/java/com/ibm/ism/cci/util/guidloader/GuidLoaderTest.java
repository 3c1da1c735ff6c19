package com.ibm.ism.cci.util.guidloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.server.Console;

/**
 * The GUID loader crontask, run once from the start in a program of its own (the name registration service
 * reads the mapped classifications when it starts): the actual CIs of a mapped classification that have no
 * GUID get one, the same for the same name; others are left alone.
 */
public class GuidLoaderTest
{
    @Test
    public void theActualCIsOfAMappedClassificationGetTheirNamesGuid() throws Exception
    {
        String commands = String.join("\n",
                "add CLASSSTRUCTURE CLASSSTRUCTUREID=GLCS CLASSIFICATIONID=SYS.COMPUTERSYSTEM",
                "add CLASSSTRUCTURE CLASSSTRUCTUREID=GLOS CLASSIFICATIONID=SYS.OPERATINGSYSTEM",
                "add ACTCI ACTCINUM=GL1 ACTCINAME=web01 CLASSSTRUCTUREID=GLCS",
                "add ACTCI ACTCINUM=GL2 ACTCINAME=web01 CLASSSTRUCTUREID=GLCS",
                "add ACTCI ACTCINUM=GL3 ACTCINAME=db01 CLASSSTRUCTUREID=GLCS",
                "add ACTCI ACTCINUM=GL4 ACTCINAME=web01 CLASSSTRUCTUREID=GLOS",
                "add CRONTASKPARAM CRONTASKNAME=CCIGuidLoader INSTANCENAME=CCIGUIDLOADER PARAMETER=Action VALUE=load",
                "add CRONTASKPARAM CRONTASKNAME=CCIGuidLoader INSTANCENAME=CCIGUIDLOADER PARAMETER=ObjectList VALUE=actci",
                "add CRONTASKPARAM CRONTASKNAME=CCIGuidLoader INSTANCENAME=CCIGUIDLOADER PARAMETER=TimeLimit VALUE=60",
                "cron CCIGUIDLOADER",
                "list ACTCI", "");
        String printed = printed(commands, "GL4");
        String web1 = guid(printed, "GL1"), web2 = guid(printed, "GL2"), db = guid(printed, "GL3");
        assertTrue(printed, web1.matches("[0-9A-F]{32}"));
        assertEquals(web1, web2);
        assertTrue(printed, db.matches("[0-9A-F]{32}") && !db.equals(web1));
        assertEquals("", guid(printed, "GL4"));
    }

    /** the registered task's instance has the parameters the task declares, with their defaults (Action load, ObjectList all),
     * and one the user set keeps its value: a time limit of 2 minutes is refused, a later one of 60 runs */
    @Test
    public void theRegisteredInstanceHasTheTasksDefaultsBesideTheUsersValue() throws Exception
    {
        String param = "add CRONTASKPARAM CRONTASKNAME=CCIGuidLoader INSTANCENAME=CCIGUIDLOADER PARAMETER=TimeLimit VALUE=";
        String commands = String.join("\n",
                "add CLASSSTRUCTURE CLASSSTRUCTUREID=GLCS CLASSIFICATIONID=SYS.COMPUTERSYSTEM",
                "add ACTCI ACTCINUM=GL1 ACTCINAME=web01 CLASSSTRUCTUREID=GLCS",
                "add ACTCI ACTCINUM=GL2 ACTCINAME=db01 CLASSSTRUCTUREID=GLCS",
                param + "2", "cron CCIGUIDLOADER",
                param + "60", "cron CCIGUIDLOADER",
                "list ACTCI", "");
        String printed = printed(commands, "GL2");
        assertTrue(printed, printed.contains("error ccici#InvalidTimeLimitSpecified [2]"));
        assertTrue(printed, guid(printed, "GL1").matches("[0-9A-F]{32}") && guid(printed, "GL2").matches("[0-9A-F]{32}"));
    }

    /** what the start prints for the commands, up to its prompt after the listed actual CI LAST */
    private static String printed(String commands, String last) throws Exception
    {
        File out = Files.createTempFile("guidloader", ".txt").toFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), Console.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
        p.getOutputStream().write(commands.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // the traversal's workers outlive the run, as in the server: the program is ended once it has listed
        String printed = "";
        for (int i = 0; i < 600 && !printed.matches("(?s).*ACTCINUM=" + last + ".*\\n> $"); i++)
        {
            Thread.sleep(200);
            printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        }
        p.destroyForcibly();
        out.delete();
        return printed;
    }

    private static String guid(String printed, String actcinum)
    {
        Matcher line = Pattern.compile("^.*ACTCINUM=" + actcinum + "\\b.*$", Pattern.MULTILINE).matcher(printed);
        assertTrue(printed, line.find());
        Matcher m = Pattern.compile("CCIDISGUID=(\\w+)").matcher(line.group());
        return m.find() ? m.group(1) : "";
    }
}
