// Stand-in for the app's backend server: accounts: login (by phone or by WeChat), register, SMS codes, passwords,
// phone, privacy, logout, the user's profile, share links, calling codes, updates (collections "users", "tokens",
// "countryCodes", "releases"); and, under /sns/, a plain stand-in for WeChat's sign-in API (collections "wxUsers",
// "wxTokens"; a run or test playing the WeChat app makes a user's sign-in code with server.newCode(openid, 6)).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccountRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> login(server, r), "login", "wx_login");
        server.route(r -> register(server, r), "register");
        server.route(r -> sendCode(server, r), "send_code", "send_verify_code");
        server.route(r -> setPassword(server, r), "reset_password", "change_password");
        server.route(r -> changePhone(server, r), "change_phone");
        server.route(r -> updatePrivacy(r), "update_privacy");
        server.route(r -> userInfo(server, r), "get_user_info", "user_info");
        server.route(r -> logout(server, r), "logout");
        server.route(r -> list(r.page(server.store().all("countryCodes"), "page", "size", 0)), "country_code_list");
        server.route(r -> checkUpdate(server, r), "check_update");
        server.route(AccountRoutes::shareUrl, "get_share_url", "share_url", "share_info", "get_share_info", "share",
                "news_share", "news_share_url");
    }

    /**
     * By phone ("cellphone" with "password" for loginType 1, with an SMS "verifyCode" for loginType 2), binding the
     * WeChat ids sent; without a phone, by WeChat ("unionId"): a WeChat user no account holds answers 0009 with
     * the WeChat portrait and name, for binding a phone.
     */
    private static Object login(StubServer server, Request r)
    {
        String phone = r.param("cellphone", "");
        JSONObject user;
        if (phone.isEmpty())
        {
            user = weChatAccount(server.store(), r);
            if (user == null)
            {
                JSONObject info = new JSONObject(true);
                info.put("portrait", r.param("portrait"));
                info.put("nickName", r.param("userName"));
                info.put("openId", r.param("openId"));
                info.put("unionId", r.param("unionId"));
                JSONObject data = new JSONObject(true);
                data.put("userInfo", info);
                throw new StubServer.Failure("0009", "请绑定手机号", data);
            }
        }
        else
        {
            user = server.store().find("users", "cellphone", phone);
            if (user == null)
            {
                throw new StubServer.Failure("1003", "该手机号未注册");
            }
            if ("2".equals(r.param("loginType")))
            {
                checkCode(server, phone, r);
            }
            else if (!r.param("password", "").equals(user.getString("password")))
            {
                throw new StubServer.Failure("1002", "密码错误");
            }
            bindWeChat(user, r);
        }
        return loggedIn(server.store(), user);
    }

    /** A new account for the phone, or the phone given to the WeChat account sent (one that has none). */
    private static Object register(StubServer server, Request r)
    {
        String phone = r.param("phone", "");
        if (server.store().find("users", "cellphone", phone) != null)
        {
            throw new StubServer.Failure("1004", "该手机号已注册");
        }
        checkCode(server, phone, r);
        JSONObject user = weChatAccount(server.store(), r);
        if (user == null)
        {
            user = new JSONObject(true);
            user.put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.put("portrait", "");
            user.put("role", "0");
            user.put("returneesStatus", "0");
            user.put("state", "0");
            user.put("preStatus", "0");
            server.store().insert("users", "userId", user);
        }
        user.put("cellphone", phone);
        user.put("areaCode", r.param("areaCode"));
        user.put("password", r.param("password"));
        bindWeChat(user, r);
        return loggedIn(server.store(), user);
    }

    /**
     * A new token and the user. Event 0000: a certified returnee; 0008: any other user with a phone; 0010: a
     * WeChat account without a phone.
     */
    private static Object loggedIn(Store store, JSONObject user)
    {
        JSONObject data = userData(user);
        data.put("token", store.login(user));
        if (user.getString("cellphone") == null || user.getString("cellphone").isEmpty())
        {
            throw new StubServer.Failure("0010", "登录成功", data);
        }
        if (!"2".equals(user.getString("returneesStatus")))
        {
            throw new StubServer.Failure("0008", "登录成功", data);
        }
        return data;
    }

    /** {"userInfo": the user without the password}. */
    private static JSONObject userData(JSONObject user)
    {
        JSONObject info = (JSONObject) user.clone();
        info.remove("password");
        JSONObject data = new JSONObject(true);
        data.put("userInfo", info);
        return data;
    }

    private static JSONObject weChatAccount(Store store, Request r)
    {
        String unionId = r.param("unionId", "");
        return unionId.isEmpty() ? null : store.find("users", "unionId", unionId);
    }

    private static void bindWeChat(JSONObject user, Request r)
    {
        if (!r.param("unionId", "").isEmpty())
        {
            user.put("openId", r.param("openId"));
            user.put("unionId", r.param("unionId"));
        }
    }

    private static void checkCode(StubServer server, String phone, Request r)
    {
        if (!r.param("verifyCode", "").equals(server.codeFor(phone)))
        {
            throw new StubServer.Failure("1001", "验证码错误");
        }
    }

    /** "type": 0 register (the phone must be new), 1 login (it must be known), 2 password or new phone. */
    private static Object sendCode(StubServer server, Request r)
    {
        String phone = r.param("phoneNumber", "");
        boolean known = server.store().find("users", "cellphone", phone) != null;
        if (phone.isEmpty())
        {
            throw new StubServer.Failure("1005", "请输入有效的手机号");
        }
        if ("0".equals(r.param("type")) && known)
        {
            throw new StubServer.Failure("1004", "该手机号已注册");
        }
        if ("1".equals(r.param("type")) && !known)
        {
            throw new StubServer.Failure("1003", "该手机号未注册");
        }
        server.newCode(phone, 6);
        return null;
    }

    private static Object setPassword(StubServer server, Request r)
    {
        String phone = r.param("phone", "");
        JSONObject user = server.store().find("users", "cellphone", phone);
        if (user == null)
        {
            throw new StubServer.Failure("1003", "该手机号未注册");
        }
        checkCode(server, phone, r);
        user.put("password", r.param("password"));
        return null;
    }

    /** The user's new phone; answers the session (token and user). */
    private static Object changePhone(StubServer server, Request r)
    {
        JSONObject me = r.me();
        String phone = r.param("phone", "");
        JSONObject holder = server.store().find("users", "cellphone", phone);
        if (holder != null && holder != me)
        {
            throw new StubServer.Failure("1004", "该手机号已被使用");
        }
        checkCode(server, phone, r);
        me.put("cellphone", phone);
        me.put("areaCode", r.param("areaCode"));
        JSONObject data = userData(me);
        data.put("token", r.token());
        return data;
    }

    /** "abroadTime", "workExp", "search": 0 all, 1 certified returnees, 2 my followers, 3 nobody. */
    private static Object updatePrivacy(Request r)
    {
        JSONObject me = r.me();
        String[][] fields = {{"abroadTime", "privacyAbroadTime"}, {"workExp", "privacyWorkExp"}, {"search", "privacySearch"}};
        for (String[] field : fields)
        {
            if (r.param(field[0]) != null)
            {
                me.put(field[1], r.intParam(field[0], 0));
            }
        }
        return null;
    }

    /** The user "userId", or the token's user. */
    private static Object userInfo(StubServer server, Request r)
    {
        String userId = r.param("userId", "");
        JSONObject user = userId.isEmpty() ? r.me() : server.store().find("users", "userId", userId);
        if (user == null)
        {
            throw new StubServer.Failure("1006", "找不到该用户");
        }
        return MeRoutes.viewedBy(server, userData(user), r.user());
    }

    /** Ends the token's session; answers an empty object. */
    private static Object logout(StubServer server, Request r)
    {
        r.me();
        server.store().remove("tokens", "token", r.token());
        return new JSONObject();
    }

    /** The newest release of the "channel" (collection "releases"), or an empty object when it has none. */
    private static Object checkUpdate(StubServer server, Request r)
    {
        JSONObject latest = new JSONObject();
        for (JSONObject release : server.store().findAll("releases", "channel", r.param("channel", "")))
        {
            if (release.getIntValue("versionCode") > latest.getIntValue("versionCode"))
            {
                latest = release;
            }
        }
        return latest;
    }

    /** The link of a shared thing: the share page with the "type" and id ("xid") asked for. */
    private static Object shareUrl(Request r)
    {
        JSONObject data = new JSONObject();
        data.put("url", "{host}/files/share.html?type=" + r.param("type", "") + "&xid=" + r.param("xid", ""));
        return data;
    }

    private static Object list(Object list)
    {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /**
     * WeChat's sign-in API: /sns/oauth2/access_token?code=... gives an access token and the openid of the WeChat
     * user whose code it is; /sns/userinfo?access_token=...&openid=... gives that user. Bad ones get errcode.
     */
    static HttpHandler weChatSignIn(StubServer server)
    {
        return (HttpExchange ex) ->
        {
            Request r = new Request(server, ex);
            Store store = server.store();
            JSONObject answer = new JSONObject(true);
            if (ex.getRequestURI().getPath().endsWith("/oauth2/access_token"))
            {
                for (JSONObject user : store.all("wxUsers"))
                {
                    if (r.param("code", "").equals(server.codeFor(user.getString("openid"))))
                    {
                        JSONObject token = new JSONObject(true);
                        token.put("access_token", UUID.randomUUID().toString());
                        token.put("openid", user.getString("openid"));
                        store.insert("wxTokens", "id", token);
                        answer.put("access_token", token.getString("access_token"));
                        answer.put("expires_in", 7200);
                        answer.put("openid", user.getString("openid"));
                        answer.put("scope", "snsapi_userinfo");
                        answer.put("unionid", user.getString("unionid"));
                    }
                }
            }
            else
            {
                JSONObject token = store.find("wxTokens", "access_token", r.param("access_token"));
                if (token != null && token.getString("openid").equals(r.param("openid")))
                {
                    answer.putAll(store.find("wxUsers", "openid", r.param("openid")));
                }
            }
            if (answer.isEmpty())
            {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code or access_token");
            }
            send(ex, answer.toJSONString().replace("{host}", server.host()));
        };
    }

    private static void send(HttpExchange ex, String json) throws IOException
    {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}
