// Stand-in for the logging library's LoggerFactory (com.ibm.logging.icl): hands out loggers that write
// through log4j, records of INFO and above at log4j's INFO, the finer ones at DEBUG.
package com.ibm.logging.icl;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class LoggerFactory
{
    public static Logger getLogger(String name)
    {
        org.apache.log4j.Logger target = org.apache.log4j.Logger.getLogger(name);
        return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class}, (proxy, method, args) ->
        {
            Level level = null;
            for (Object a : args)
                if (a instanceof Level)
                    level = (Level) a;
            org.apache.log4j.Level to = level == null || level.intValue() >= Level.INFO.intValue()
                    ? (level != null && level.intValue() >= Level.ERROR.intValue() ? org.apache.log4j.Level.ERROR
                            : level != null && level.intValue() >= Level.WARNING.intValue() ? org.apache.log4j.Level.WARN : org.apache.log4j.Level.INFO)
                    : org.apache.log4j.Level.DEBUG;
            if (method.getName().equals("isEnabled"))
                return target.isEnabledFor(to);
            if (method.getName().equals("toString"))
                return "Logger " + name;
            if (method.getName().equals("hashCode"))
                return System.identityHashCode(proxy);
            if (method.getName().equals("equals"))
                return proxy == args[0];
            if (target.isEnabledFor(to))
            {
                Throwable t = null;
                for (Object a : args)
                    if (a instanceof Throwable)
                        t = (Throwable) a;
                target.log(to, Arrays.toString(args), t);
            }
            return null;
        });
    }
}
