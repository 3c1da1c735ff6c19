// Stand-in for the host's upgrade script of optional content: the content is loaded, and the saved
// configuration restored and dropped, only where the script's deployContent() says so.
package com.ibm.ism.pmcom.script;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

public abstract class XmlAutoUpgradeContent extends XmlAutoUpgrade
{
    public XmlAutoUpgradeContent(Connection con) throws Exception
    {
        super(con);
    }

    public XmlAutoUpgradeContent(Connection con, HashMap params, PrintStream out) throws Exception
    {
        super(con, params, out);
    }

    public XmlAutoUpgradeContent(Connection con, PrintStream out) throws Exception
    {
        super(con, out);
    }

    /** whether the optional content is deployed */
    protected abstract boolean deployContent();

    @Override
    protected void process() throws Exception
    {
        if (deployContent())
        {
            super.process();
            runConfigRestoreAndDrop();
        }
        else
            out.println("Optional content not loaded");
    }
}
