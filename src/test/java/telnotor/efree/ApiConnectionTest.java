package telnotor.efree;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import api.ApiConnection;
import api.ApiEndpoints;
import backend.BackendStub;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    @Test
    public void anEmptyAnswerIsNullAndAFailedConnectionThrows() throws Exception {
        AppDriver.startBackend();
        ApiEndpoints.init(RuntimeEnvironment.getApplication());
        ApiConnection unknown = new ApiConnection();
        unknown.setEmail("nobody@example.com");
        assertNull(unknown.fetchJson(ApiEndpoints.userUrl(), RuntimeEnvironment.getApplication()));

        BackendStub.stop();
        try {
            new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), RuntimeEnvironment.getApplication());
            fail("no server, no answer");
        } catch (IOException expected) {
        }
    }
}
