// Stand-in for the host's database update tool: starts the server (the registry's tables in its H2
// database) and runs upgrade scripts on it, each made with a connection and the tool's print stream.
// An argument is a script class, or a product folder (rdp_pmp) whose scripts (the upgrade script classes
// of psdi/PRODUCT/en in a class folder) run in name order.
package psdi.script;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import psdi.server.MXServer;

public class UpgradeTool
{
    public static void main(String[] args) throws Exception
    {
        try (Connection con = MXServer.getMXServer().getDBManager().newConnection())
        {
            for (String a : args)
                for (String script : a.contains(".") ? List.of(a) : scripts(a))
                    run(con, script, System.out);
        }
    }

    public static void run(Connection con, String script, PrintStream out) throws Exception
    {
        out.println("Running " + script);
        Class.forName(script).getConstructor(Connection.class, PrintStream.class).newInstance(con, out);
    }

    /** the script classes of a product folder */
    static List<String> scripts(String product) throws Exception
    {
        TreeSet<String> names = new TreeSet<>();
        String folder = "psdi/" + product + "/en";
        Enumeration<URL> dirs = UpgradeTool.class.getClassLoader().getResources(folder);
        while (dirs.hasMoreElements())
        {
            URL u = dirs.nextElement();
            String[] files = "file".equals(u.getProtocol()) ? new File(u.toURI()).list() : null;
            if (files != null)
                for (String f : files)
                {
                    String name = folder.replace('/', '.') + "." + f.replace(".class", "");
                    if (f.endsWith(".class") && AutoUpgradeTemplate.class.isAssignableFrom(Class.forName(name)))
                        names.add(name);
                }
        }
        return new ArrayList<>(names);
    }
}
