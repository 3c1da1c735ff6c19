// Stand-in for the host's automation script record (AUTOSCRIPT, AutoScriptRemote): its SOURCE is the script's text.
package com.ibm.ism.script.autoscript;

public class AutoScript extends psdi.mbo.Mbo implements AutoScriptRemote
{
    public AutoScript(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
