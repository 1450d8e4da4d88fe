// Stands in for the IDE that loads the agent: HOST PORT deploy|undeploy|status FOLDER [CONTEXT_ROOT]
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.SimpleAgentException;

import java.io.File;

import org.jetbrains.idea.tomcat.agent.TomEEAgent;

public class AgentCommand {
    public static void main(String[] args) throws Exception {
        TomEEAgent agent = new TomEEAgent();
        // The folder's absolute path is both what gets deployed and the deployment name, so
        // undeploy and status must be given the same folder to find it.
        File folder = new File(args[3]);
        String path = folder.getAbsolutePath();
        // Exit code is 0 on success and 1 when the agent raised SimpleAgentException; other
        // exceptions, such as a non-numeric port, leave main without reaching destroy.
        int status = 0;
        try {
            agent.connect(args[0], Integer.parseInt(args[1]));
            if (args[2].equals("deploy")) {
                ParametersMap parameters = new ParametersMap();
                // A fifth argument selects a fixed context root instead of the default.
                if (args.length > 4) {
                    parameters.put("use.context.root", "true");
                    parameters.put("context.root", args[4]);
                }
                agent.deploy(path, folder, parameters);
                System.out.println("deployed " + path);
            }
            else if (args[2].equals("undeploy")) {
                agent.undeploy(path);
                System.out.println("undeployed " + path);
            }
            else {
                System.out.println(agent.isDeployed(path));
            }
        }
        catch (SimpleAgentException e) {
            System.out.println(e.getMessage());
            status = 1;
        }
        // Runs after both success and a caught agent failure, before exiting.
        agent.destroy();
        System.exit(status);
    }
}
