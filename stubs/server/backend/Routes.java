package backend;

/**
 * A set of endpoints of one area. Implementations live in package backend, have a public no-arg
 * constructor and are named in {@link StubServer#ROUTE_CLASSES}.
 */
public interface Routes {
    void register(StubServer server);
}
