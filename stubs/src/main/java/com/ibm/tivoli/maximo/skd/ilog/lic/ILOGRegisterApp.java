// Stand-in for the host's outside server or library (ILOGRegisterApp): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.ilog.lic;

public interface ILOGRegisterApp
{
    public static void register() { }
}
