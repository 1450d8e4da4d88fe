/*
 * Checked exception that only wraps the underlying cause of agent failures.
 */
package com.intellij.javaee.oss.agent;

public class SimpleAgentException extends Exception {
    public SimpleAgentException(Throwable cause) {
        super(cause);
    }
}
