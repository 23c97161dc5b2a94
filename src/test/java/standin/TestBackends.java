/*
 * Lazily starts a single StandInServer and, on every call, aims the network library's mall and
 * loan base URLs at it, plus Define's server URL once the app object exists.
 */
package standin;

import com.dortero.netrequest.NrTools;

/**
 * One stand-in server for the whole test run, on a free port. The base URLs are pointed at it
 * before the first request, as the library's caller does (NrRetrofitFactory reads them once).
 */
public final class TestBackends {
    private static StandInServer server;

    private TestBackends() {
    }

    /**
     * synchronized so that two callers cannot both start a server while the field is still null.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; if start throws, server stays null and
                // the next call tries again.
                server = new StandInServer(0).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only the first, so the URLs are in place whichever test runs
        // first.
        NrTools.setBaseMallUrl(server.url());
        NrTools.setBaseLoanUrl(server.url());
        // The app's server setting (under Robolectric, where the app runs): Define's URLs point here too.
        if (com.lanririo.guimi.GuimiApplication.getInstance() != null) {
            com.lanririo.guimi.Define.setServerUrl(server.url());
        }
        return server;
    }
}
