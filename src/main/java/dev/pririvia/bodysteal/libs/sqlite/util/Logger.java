/*
 * Declares a logging contract: a trace-level check, plus message methods that take up to two
 * arguments and, for errors, a throwable.
 */
package dev.pririvia.bodysteal.libs.sqlite.util;

public interface Logger {

    boolean isTraceEnabled();

    void trace(String message, Object arg1, Object arg2);

    void info(String message, Object arg1, Object arg2);

    void warn(String message);

    void error(String message, Throwable throwable);

    void error(String message, Object arg, Throwable throwable);

    void error(String message, Object arg1, Object arg2, Throwable throwable);

}
