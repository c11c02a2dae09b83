// Stand-in for the Youzan SDK's bridge environment (com.youzan.sdk.web.bridge.IBridgeEnv): what a
// bridge event is called with. The app reads nothing from it.
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
