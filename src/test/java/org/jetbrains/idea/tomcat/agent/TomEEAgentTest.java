/*
 * Integration tests that drive TomEEAgent against a server already listening on localhost:8080,
 * deploying temporary folders that each hold one index.html whose text is the folder name.
 * Deployment is checked by fetching that page over HTTP: by default it is served under "/" plus
 * the folder name, and with use.context.root set it is served under the given context root. Each
 * test undeploys what it deployed.
 */
package org.jetbrains.idea.tomcat.agent;

import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.SimpleAgentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

// Needs `sh tomee.sh start`.
public class TomEEAgentTest {
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private final TomEEAgent myAgent = new TomEEAgent();

    /**
     * Connects before every deploy, so one test can deploy several times on the same agent; the
     * returned absolute path is the name used for isDeployed and undeploy.
     */
    private String deploy(String name, ParametersMap parameters) throws Exception {
        File folder = myFolder.newFolder(name);
        Files.writeString(new File(folder, "index.html").toPath(), name);
        assertTrue(myAgent.connect("localhost", 8080));
        myAgent.deploy(folder.getAbsolutePath(), folder, parameters);
        return folder.getAbsolutePath();
    }

    private static String page(String contextRoot) throws Exception {
        return new String(new URL("http://localhost:8080" + contextRoot + "/index.html").openStream().readAllBytes());
    }

    @Test
    public void deploysUnderFolderNamesAndUndeploys() throws Exception {
        String first = deploy("first", new ParametersMap());
        String second = deploy("second", new ParametersMap());
        assertTrue(myAgent.isDeployed(first));
        assertEquals("first", page("/first"));
        myAgent.undeploy(first);
        assertFalse(myAgent.isDeployed(first));
        // Once the context is gone the server answers 404, which URL.openStream reports as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> page("/first"));
        assertEquals("second", page("/second"));
        myAgent.undeploy(second);
    }

    @Test
    public void deploysUnderContextRoot() throws Exception {
        ParametersMap parameters = new ParametersMap();
        parameters.put("use.context.root", "true");
        parameters.put("context.root", "/root");
        String app = deploy("app", parameters);
        assertEquals("app", page("/root"));
        myAgent.undeploy(app);
    }

    @Test
    public void failedConnectIsRetriedAndUnknownPathIsIgnored() throws Exception {
        // Nothing listens on port 1, so this connect fails; the same agent must still connect
        // afterwards, and undeploying an unknown name must not throw.
        assertThrows(SimpleAgentException.class, () -> myAgent.connect("localhost", 1));
        assertTrue(myAgent.connect("localhost", 8080));
        myAgent.undeploy("/nowhere");
        assertFalse(myAgent.isDeployed("/nowhere"));
    }
}
