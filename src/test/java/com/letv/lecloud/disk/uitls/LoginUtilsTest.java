/*
 * Tests the LoginUtils singleton's handling of login and profile JSON. doLetvLogin needs a bean to
 * store the user and the tv_token. dealInitUserInfo only refreshes the profile fields, and it
 * rejects a nonzero errorCode or a missing bean.
 */
package com.letv.lecloud.disk.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.letv.lecloud.disk.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class LoginUtilsTest extends AppTestBase {

    /**
     * The same singleton serves every test, so the asserts of empty uid and token rely on each
     * test starting logged out.
     */
    private final LoginUtils login = LoginUtils.getInstance();

    @Test
    public void loginWithBeanStoresUserAndToken() throws Exception {
        // Login succeeds only with a bean. tv_token becomes the SSO token, and the first entry of
        // the comma-separated picture list becomes the head URL.
        assertTrue(login.doLetvLogin(new JSONObject(
                "{\"tv_token\":\"tk1\",\"bean\":{\"uid\":\"7\",\"username\":\"zs\",\"nickname\":\"张三\",\"picture\":\"a.png,b.png\"}}")));
        assertTrue(login.isLogined());
        assertEquals("7", login.getUID());
        assertEquals("tk1", login.getSSoTk());
        assertEquals("张三", login.getNickName());
        assertEquals("a.png", login.getHeadUrl());
    }

    @Test
    public void loginWithoutBeanWritesNothing() throws Exception {
        // Without a bean, nothing is stored, and the getters return empty strings rather than
        // null.
        assertFalse(login.doLetvLogin(new JSONObject("{\"tv_token\":\"tk1\"}")));
        assertFalse(login.isLogined());
        assertEquals("", login.getSSoTk());
        assertEquals("", login.getUID());
    }

    @Test
    public void initUserInfoRefreshesProfileButNotLogin() throws Exception {
        // A nonzero errorCode rejects the answer even though a bean is present. errorCode 0
        // without a bean is rejected too.
        assertFalse(login.dealInitUserInfo(new JSONObject(
                "{\"errorCode\":100001,\"bean\":{\"uid\":\"7\"}}")));
        assertFalse(login.dealInitUserInfo(new JSONObject("{\"errorCode\":0}")));
        assertTrue(login.dealInitUserInfo(new JSONObject(
                "{\"bean\":{\"uid\":\"7\",\"username\":\"zs\",\"picture\":\"-1\"}}")));
        // A profile refresh neither logs in nor sets a token. The picture value "-1" is kept as
        // given.
        assertFalse(login.isLogined());
        assertEquals("", login.getSSoTk());
        assertEquals("-1", login.getHeadUrl());
    }
}
