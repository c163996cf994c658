/*
 * Tests SDK init, the role report and the exit callbacks against StubServer. Init results are read
 * back from InitImpl, and the role report is read from what the stub stored for the account.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.RoleImpl;
import com.brireren.stubs.StubServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InitExitRoleTest extends SdkTestBase {

    @Test
    public void initStoresTokenChannelAndAdParams() {
        init();
        assertTrue(InitImpl.getInstance().hasInit());
        assertEquals("welvavan", InitImpl.getInstance().getChannel());
        // The stub's init token is a UUID without dashes, 32 hex characters.
        assertEquals(32, InitImpl.getInstance().getToken().length());
        assertTrue(InitImpl.getInstance().hasAd());
    }

    @Test
    public void initAgainstAnUnreachableServerReportsTheError() {
        server.stop();
        // With no server listening, init fails with the SDK's network error rather than a server
        // message.
        assertEquals("网络出错了，请重试", initResult());
        assertFalse(InitImpl.getInstance().hasInit());
        assertEquals("", InitImpl.getInstance().getChannel());
        // Restarted so the teardown, which logs out and stops server, finds a running stub.
        server = StubServer.start();
    }

    @Test
    public void roleReportIsKeptForTheAccount() throws Exception {
        initAndLogin("player1", "secret1");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r42");
        role.setRoleName("剑客");
        role.setRoleLevel(12);
        role.setZoneId("s1");
        role.setZoneName("一区");
        RoleImpl.getInstance().setRoleInfo(RoleImpl.CREATE, role);
        // The report is sent asynchronously; the stub stores the last role per account.
        waitFor(() -> server.role("player1") != null);
        JSONObject kept = server.role("player1");
        assertEquals("r42", kept.getString("role_id"));
        assertEquals("剑客", kept.getString("role_name"));
        // The stub stores role_level exactly as received, so the level prefix is added on the
        // client side.
        assertEquals("等级 12", kept.getString("role_level"));
        assertEquals("s1", kept.getString("zone_id"));
        assertEquals("一区", kept.getString("zone_name"));
    }

    @Test
    public void exitCallsGameExitThenSdkExit() {
        final List<String> calls = new ArrayList<>();
        ExitImpl.getInstance().exit(game, new ExitCallBack() {
            @Override
            public void onGameExit() {
                calls.add("game");
            }

            @Override
            public void onSdkExit() {
                calls.add("sdk");
            }
        });
        // exit() calls onGameExit, and sdkExit() calls onSdkExit, in that order.
        ExitImpl.getInstance().sdkExit();
        assertEquals(List.of("game", "sdk"), calls);
    }
}
