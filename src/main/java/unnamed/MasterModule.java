package unnamed;

/**
 * The master module of a project, with its parameters (0 is the master level).
 */
public class MasterModule {
    public final ParamValues params;

    public MasterModule(int paramCount) {
        params = new ParamValues(paramCount);
    }
}
