// Stand-in for the host's outside server or library (AbstractActivityDataManager): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.service;

public class AbstractActivityDataManager
{
}
