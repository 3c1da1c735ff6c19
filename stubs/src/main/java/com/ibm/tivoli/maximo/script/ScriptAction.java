// Stand-in for the host's automation-script engine (ScriptAction): the custom class of an action that runs a script
// (ACTION TYPE CUSTOM, VALUE this class, PARAMETER "SCRIPT,LAUNCHPOINT,ACTION"). It runs the script on the record (its
// variable mbo) in a script context naming the script (scriptName), its launch point where one is given (launchPoint),
// the action (action) and the record (mbo); then it hands the run to the extension the property
// script.actionextension names (a ScriptActionExtension), with the record's workflow instance the workflow engine
// handed it, if any, and the error the run ended on, which it then throws.
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.workflow.WFInstance;

public class ScriptAction implements ActionCustomClass
{
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        String[] names = (params[0] + ",,").split(",", -1);
        WFInstance instance = null;
        for (Object p : params)
            if (p instanceof WFInstance)
                instance = (WFInstance) p;
        ScriptEngineContext context = ScriptEngineContext.createCurrentContext();
        MXException failed = null;
        try
        {
            context.setProperty("scriptName", names[0]);
            if (!names[1].isEmpty())
                context.setProperty("launchPoint", names[1]);
            context.setProperty("action", names[2]);
            context.setProperty("mbo", mbo);
            Map<String, Object> variables = new HashMap<>();
            variables.put("mbo", mbo);
            try
            {
                ScriptDriverFactory.getInstance().getScriptDriver(names[0]).runScript(names[0], variables);
            }
            catch (MXException e)
            {
                failed = e;
            }
            String extension = MXServer.getMXServer().getProperty("script.actionextension");
            if (extension != null)
                ((ScriptActionExtension) Class.forName(extension).getConstructor().newInstance()).action(instance, null, mbo, failed);
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("system", "nocustomclass", new Object[] {MXServer.getMXServer().getProperty("script.actionextension")}, e);
        }
        finally
        {
            ScriptEngineContext.destroyCurrentContext();
        }
        if (failed != null)
            throw failed;
    }
}
