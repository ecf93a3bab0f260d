package unnamed;

/**
 * The master module of a project, with its parameters (0 is the master level).
 */
public class MasterModule {
    public final ParamValues params;
    public final Config config = new Config();

    public MasterModule(int paramCount) {
        params = new ParamValues(paramCount);
    }

    /** The master's modulation settings: the parameter its modulation drives. */
    public static class Config {
        public ParamTarget mainTarget;
    }
}
