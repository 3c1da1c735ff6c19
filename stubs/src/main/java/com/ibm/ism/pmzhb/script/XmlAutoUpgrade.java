// Stand-in for the host's upgrade script that loads content: its process() loads the content file
// SCRIPT.xml beside the script's class, in the content's form: each <object name="TABLE"> under the
// root is a row of that table, its <column name="COLUMN">value</column> elements the row's values.
package com.ibm.ism.pmzhb.script;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.script.AutoUpgradeTemplate;

public class XmlAutoUpgrade extends AutoUpgradeTemplate
{
    public XmlAutoUpgrade(Connection con) throws Exception
    {
        super(con);
    }

    public XmlAutoUpgrade(Connection con, HashMap params, PrintStream out) throws Exception
    {
        super(con, params, out);
    }

    public XmlAutoUpgrade(Connection con, PrintStream out) throws Exception
    {
        super(con, out);
    }

    /** loads the content file, a row an object element */
    @Override
    protected void process() throws Exception
    {
        Element root;
        try (InputStream in = getClass().getResourceAsStream(scriptFileName + ".xml"))
        {
            if (in == null)
            {
                out.println("No content " + scriptFileName + ".xml");
                return;
            }
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        NodeList objects = root.getElementsByTagName("object");
        for (int i = 0; i < objects.getLength(); i++)
        {
            Element object = (Element) objects.item(i);
            NodeList columns = object.getElementsByTagName("column");
            StringBuilder names = new StringBuilder();
            List<String> values = new ArrayList<>();
            for (int c = 0; c < columns.getLength(); c++)
            {
                Element column = (Element) columns.item(c);
                names.append(c == 0 ? "" : ", ").append(column.getAttribute("name"));
                values.add(column.getTextContent().trim());
            }
            String marks = String.join(", ", java.util.Collections.nCopies(values.size(), "?"));
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + object.getAttribute("name") + " (" + names + ") VALUES (" + marks + ")"))
            {
                for (int v = 0; v < values.size(); v++)
                    ps.setString(v + 1, values.get(v));
                ps.executeUpdate();
            }
        }
        out.println("Loaded " + objects.getLength() + " rows of " + scriptFileName + ".xml");
    }
}
