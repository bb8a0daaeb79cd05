/*
 * Stand-in for the union SDK's token-verify server (not in this project), on the loopback
 * address: a token is valid when the SDK server stand-in issued it. Not part of the SDK build.
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UnionVerifyServer extends LoopbackServer {
    private final SdkServer sdkServer;

    public UnionVerifyServer(SdkServer sdkServer) throws IOException {
        this.sdkServer = sdkServer;
    }

    @Override
    protected byte[] answer(String path, Map<String, String> params) throws Exception {
        String account = sdkServer.tokens.get(params.getOrDefault("Token", ""));
        JSONObject out = account != null
                ? new JSONObject().put("Code", 0).put("UserId", account)
                : new JSONObject().put("Code", 1).put("Msg", "token无效");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }
}
