package responses;

import java.util.Collections;
import java.util.List;

/**
 * The content server's list of server environments, as the test settings read it: each
 * environment has a name and its servers, each of a type ("bc" for the community's) at an address.
 */
public class ServerEnvResponse {
    private List<Env> envs;

    public List<Env> getEnvs() {
        return envs != null ? envs : Collections.emptyList();
    }

    /** One environment. */
    public static class Env {
        private String name;
        private List<Server> servers;

        public String getName() {
            return name;
        }

        public List<Server> getServers() {
            return servers != null ? servers : Collections.emptyList();
        }
    }

    /** One server of an environment. */
    public static class Server {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
