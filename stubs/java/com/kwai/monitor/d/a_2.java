// Stand-in for the Kuaishou monitor's internal OAID lookup. There is no OAID service here, so it
// has no OAID to give: it answers "" and TurboHelper falls back to the host's OAIDProxy.
package com.kwai.monitor.d;

public class a_2 {
    public static String getOAID() {
        return "";
    }
}
