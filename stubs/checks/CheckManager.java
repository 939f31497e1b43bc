// Stand-in for the outside integrity-check service, which can't be had here; nothing reads it back.
package checks;

import providers.CheckProviderFactory;

public class CheckManager {
    private static final CheckManager INSTANCE = new CheckManager();

    public static CheckManager getInstance() {
        return INSTANCE;
    }

    public void installProviderFactory(CheckProviderFactory factory) {
    }
}
