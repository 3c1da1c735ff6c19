// Stand-in for the host's automation-script engine (ScriptActionExtension): what a script action (ScriptAction) hands
// each run to after it, the workflow instance and action it ran for (null where none), the record and the error the
// run ended on (null where none).
package com.ibm.tivoli.maximo.script;

public interface ScriptActionExtension
{
    void action(psdi.workflow.WFInstance wfInstance, psdi.workflow.WFActionRemote wfAction, psdi.mbo.MboRemote mbo, Exception e)
            throws psdi.util.MXException, java.rmi.RemoteException;
}
