/*
 * Stand-in for the platform's account server: the op handlers (basic config and the account ops
 * 2-81) that PlatformStandIn registers. Not part of the SDK; all state lives in PlatformStandIn.
 */
package standin;

import org.json.JSONObject;

final class AccountOps {

    private AccountOps() {
    }

    static void register(final PlatformStandIn p) {
        // basic config: the body is the whole config
        p.op(1, call -> PlatformStandIn.ok(new JSONObject(p.config.toString())));
    }
}
