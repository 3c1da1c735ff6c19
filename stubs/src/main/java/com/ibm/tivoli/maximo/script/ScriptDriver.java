// Stand-in for the host's automation-script engine (a script driver): runs the SOURCE of the AUTOSCRIPT
// record of that name with Jython, with the context's entries as the script's variables, and leaves what
// it printed and its errors in the current ScriptEngineContext; a script that fails then stops its caller (script#scripterror).
package com.ibm.tivoli.maximo.script;

import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Map;

import org.python.util.PythonInterpreter;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ScriptDriver
{
    public void runScript(String scriptName, Map<String, Object> context) throws MXException, RemoteException
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote scripts = server.getMboSet("AUTOSCRIPT", server.getSystemUserInfo());
        SqlFormat where = new SqlFormat("autoscript = :1");
        where.setObject(1, "AUTOSCRIPT", "AUTOSCRIPT", scriptName);
        scripts.setWhere(where.format());
        MboRemote script = scripts.getMbo(0);
        if (script == null)
            throw new MXApplicationException("script", "noscript", new Object[] {scriptName});
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        MXApplicationException failed = null;
        try (PythonInterpreter python = new PythonInterpreter())
        {
            python.setOut(out);
            python.setErr(err);
            for (Map.Entry<String, Object> e : context.entrySet())
                python.set(e.getKey(), e.getValue());
            python.exec(script.getString("SOURCE"));
        }
        catch (RuntimeException e)
        {
            err.write(e.toString());
            failed = new MXApplicationException("script", "scripterror", new Object[] {scriptName}, e);
        }
        ScriptEngineContext current = ScriptEngineContext.getCurrentContext();
        if (current != null)
        {
            current.setProperty(ScriptEngineContext.OUTLOG, out.toString());
            current.setProperty(ScriptEngineContext.ERRLOG, err.toString());
        }
        if (failed != null)
            throw failed;
    }
}
