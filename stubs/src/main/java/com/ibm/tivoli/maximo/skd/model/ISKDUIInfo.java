// Stand-in for the host's outside server or library (ISKDUIInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model;

public interface ISKDUIInfo
{
    com.ibm.tivoli.maximo.skd.model.SKDUserLocaleData getSKDUserLocaleData();
}
