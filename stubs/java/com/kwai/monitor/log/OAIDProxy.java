// Stand-in for the Kuaishou monitor's OAIDProxy: the host app's own OAID source.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
