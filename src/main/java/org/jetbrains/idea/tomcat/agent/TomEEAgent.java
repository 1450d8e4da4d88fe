/*
 * Connects to a TomEE server's remote EJB endpoint over HTTP, looks up its deployer service and
 * uses it to deploy, find, undeploy and check applications by path. doConnect must succeed before
 * the other methods run, since they all use the deployer it stores in myDeployer. Server and
 * runtime failures are rethrown as SimpleAgentException.
 */
package org.jetbrains.idea.tomcat.agent;

import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.SimpleAgentBase;
import com.intellij.javaee.oss.agent.SimpleAgentException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.management.JMException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.openejb.OpenEJBException;
import org.apache.openejb.assembler.Deployer;
import org.apache.openejb.assembler.classic.AppInfo;
import org.apache.openejb.client.ClientRuntimeException;
import org.apache.openejb.client.RemoteInitialContextFactory;

public class TomEEAgent extends SimpleAgentBase {
    private Deployer myDeployer;
    protected boolean doConnect() throws IOException, SimpleAgentException {
        // The lookup runs only while no deployer is cached, so later connects return true without
        // contacting the server.
        if (myDeployer == null) {
            final Properties props = new Properties();
            props.setProperty("java.naming.factory.initial", RemoteInitialContextFactory.class.getName());
            props.setProperty("java.naming.provider.url",
                    new URL("http", getHost(), getPort(), "/tomee/ejb").toExternalForm());
            try {
                InitialContext context = new InitialContext(props);
                myDeployer = (Deployer)context.lookup("openejb/DeployerBusinessRemote");
            }
            catch (NamingException | ClientRuntimeException e) {
                throw new SimpleAgentException(e);
            }
        }
        return true;
    }

    protected void doDeploy(String deploymentName, File deploymentFile, ParametersMap deployParameters) throws SimpleAgentException {
        try {
            String path = deploymentFile.getAbsolutePath();
            // parseBoolean returns false for null or any text other than "true" (case ignored), so
            // a missing parameter leads to the plain deploy.
            if (Boolean.parseBoolean((String)deployParameters.get("use.context.root"))) {
                Properties properties = new Properties();

                String contextRoot = (String)deployParameters.get("context.root");
                // The context root is keyed by both the absolute path and the bare file name, e.g.
                // /tmp/app.war gives webapp./tmp/app.war.context-root and
                // webapp.app.war.context-root.
                properties.setProperty("webapp." + path + ".context-root", contextRoot);
                properties.setProperty("webapp." + new File(path).getName() + ".context-root", contextRoot);
                myDeployer.deploy(path, properties);
            }
            else {
                myDeployer.deploy(path);
            }
        }
        catch (OpenEJBException | RuntimeException e) {
            throw new SimpleAgentException(e);
        }
    }

    private AppInfo findDeployment(String deploymentName) throws SimpleAgentException {
        try {
            // The name is compared with AppInfo.path, so callers pass a path; the first match
            // wins, and null means none matched.
            for (AppInfo appInfo : myDeployer.getDeployedApps()) {
                if (deploymentName.equals(appInfo.path)) {
                    return appInfo;
                }
            }
        }
        catch (RuntimeException e) {
            throw new SimpleAgentException(e);
        }
        return null;
    }

    protected void doUndeploy(String deploymentName) throws SimpleAgentException {
        AppInfo app = findDeployment(deploymentName);
        // Undeploying an application that is not deployed does nothing.
        if (app == null) {
            return;
        }
        try {
            myDeployer.undeploy(app.path);
        }
        catch (OpenEJBException | RuntimeException e) {
            throw new SimpleAgentException(e);
        }
    }

    protected boolean doIsDeployed(final String deploymentName) throws IOException, JMException, SimpleAgentException {
        return findDeployment(deploymentName) != null;
    }

    /**
     * Nothing is released; the cached deployer stays set.
     */
    public void destroy() {
    }
}
