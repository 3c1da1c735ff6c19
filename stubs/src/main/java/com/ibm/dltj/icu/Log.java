// Stand-in for the dictionary library's message log (Log): a message key and its values, logged through log4j.
package com.ibm.dltj.icu;

class Log
{

    static void logMsg(String key, Object... values)
    {
        org.apache.log4j.Logger.getLogger("dltj").info(key + " " + java.util.Arrays.toString(values));
    }
}
