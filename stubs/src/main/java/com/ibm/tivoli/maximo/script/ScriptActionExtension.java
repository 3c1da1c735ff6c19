// Stand-in for the host's outside server or library (ScriptActionExtension): written from the callers in the part folders.
package com.ibm.tivoli.maximo.script;

public interface ScriptActionExtension
{
}
