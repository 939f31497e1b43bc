// Stand-in for the outside integrity-check service's provider factory (see checks.CheckManager).
package providers;

public class CheckProviderFactory {
    private static final CheckProviderFactory INSTANCE = new CheckProviderFactory();

    public static CheckProviderFactory getInstance() {
        return INSTANCE;
    }
}
