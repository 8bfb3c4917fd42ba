// Stand-in for the Umpay "话付宝" pay-plugin SDK's remote installer lookup (no registry serves
// that SDK, and its server is not reachable). Like the SDK on a failed lookup, it answers the
// handler with what 100 and an error text; it never reports an installer to fetch.
package com.branelio.client.core.billing.net;

import android.os.Handler;

public class RemoteInstallTask extends Thread {
    private final Handler handler;

    public RemoteInstallTask(Handler handler, String params) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.obtainMessage(100, "安全支付服务暂时无法获取，请稍后重试。").sendToTarget();
    }
}
