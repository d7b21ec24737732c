/*
 * Part of the backend stand-in (see BackendServer): one implementation per part, named
 * server.<Part>Endpoints, registers that part's routes.
 */
package server;

public interface Endpoints {
    void register(BackendServer server);
}
