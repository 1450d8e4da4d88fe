/*
 * Template for a deployment agent: the public connect, deploy, undeploy and isDeployed each
 * delegate to a matching abstract do-method that subclasses implement, and destroy is left wholly
 * to them. connect must come first, since it stores the host and port that subclasses read through
 * getHost and getPort; before that those return null and 0.
 */
package com.intellij.javaee.oss.agent;

import java.io.File;
import java.io.IOException;

import javax.management.JMException;

public abstract class SimpleAgentBase {
    private String myHost;
    private int myPort;

    /**
     * Returns doConnect's result; host and port are stored even if doConnect then throws, so a
     * later connect overwrites them.
     */
    public boolean connect(String host, int port) throws IOException, SimpleAgentException {
        myHost = host;
        myPort = port;
        return doConnect();
    }

    public void deploy(String deploymentName, File deploymentFile, ParametersMap deployParameters) throws SimpleAgentException {
        doDeploy(deploymentName, deploymentFile, deployParameters);
    }

    public void undeploy(String deploymentName) throws SimpleAgentException {
        doUndeploy(deploymentName);
    }

    public boolean isDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException {
        return doIsDeployed(deploymentName);
    }

    protected String getHost() {
        return myHost;
    }

    protected int getPort() {
        return myPort;
    }

    protected abstract boolean doConnect() throws IOException, SimpleAgentException;

    protected abstract void doDeploy(String deploymentName, File deploymentFile, ParametersMap deployParameters) throws SimpleAgentException;

    protected abstract void doUndeploy(String deploymentName) throws SimpleAgentException;

    protected abstract boolean doIsDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException;

    public abstract void destroy();
}
