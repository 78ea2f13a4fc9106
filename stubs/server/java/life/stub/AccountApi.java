/*
 * Part of the stand-in for the app's server (see LifeStubServer): /ws/client/account/* — login
 * (telephone or a platform's open id), registration with an SMS code, tokens, passwords and
 * bindings.
 */
package life.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import life.stub.LifeStubServer.ApiError;
import life.stub.LifeStubServer.Handler;
import life.stub.StubStore.Account;
import life.stub.StubStore.Binding;

class AccountApi {

    static void register(Map<String, Handler> routes, StubStore s) {
        routes.put("account/login", req -> login(s, req));
        routes.put("account/register", req -> register(s, req));
        routes.put("account/logout", req -> {
            s.requireUser(req);
            s.tokens.remove(req.get("token"));
            return null;
        });
        // the token check: a token the server doesn't know answers tokenStatus 0 and no info
        routes.put("account/info", req -> {
            JSONObject r = new JSONObject(true);
            if (!req.get("token").isEmpty() && s.optionalUser(req) == null) {
                r.put("tokenStatus", 0);
                return r;
            }
            Account a = s.requireUser(req);
            r.put("info", s.userInfo(a, req.get("token")));
            r.put("tokenStatus", 1);
            return r;
        });
        routes.put("account/checkTelephone", req -> {
            String tel = telephone(req.get("telephone"));
            if (s.byTelephone(tel) != null) {
                throw new ApiError(1011, "该手机号已注册");
            }
            return null;
        });
        routes.put("account/sendAuthCode", req -> {
            s.sendCode(telephone(req.get("telephone")));
            return null;
        });
        routes.put("account/foundPassword", req -> {
            String tel = telephone(req.get("telephone"));
            Account a = s.byTelephone(tel);
            if (a == null) {
                throw new ApiError(1020, "找回密码失败：该手机号未注册");
            }
            s.checkCode(tel, req.get("authCode"), 1021);
            s.setPassword(a, password(req.get("password")));
            s.tokens.values().removeIf(id -> id == a.id);
            return null;
        });
        routes.put("account/modify", req -> {
            Account a = s.requireUser(req);
            if (a.passwordHash != null && !s.checkPassword(a, req.get("oldPassword"))) {
                throw new ApiError(1008, "原密码错误");
            }
            s.setPassword(a, password(req.get("newPassword")));
            return null;
        });
        routes.put("account/bindWechat", req -> bind(s, req, "wx"));
        routes.put("account/bindQq", req -> bind(s, req, "qq"));
        routes.put("account/bindSina", req -> bind(s, req, "sina"));
        routes.put("account/bindTelephone", req -> {
            Account a = s.requireUser(req);
            if (a.telephone != null) {
                throw new ApiError(1022, "已绑定手机号");
            }
            String tel = telephone(req.get("newTelephone"));
            if (s.byTelephone(tel) != null) {
                throw new ApiError(1023, "此手机号已被绑定过，请使用其他号码");
            }
            s.checkCode(tel, req.get("newAuthCode"), 1021);
            a.telephone = tel;
            return null;
        });
        routes.put("account/rebindTelephone", req -> {
            Account a = s.requireUser(req);
            String tel = req.get("telephone");
            if (a.telephone == null || !a.telephone.equals(tel)) {
                throw new ApiError(1021, "手机号或验证码错误");
            }
            String newTel = telephone(req.get("newTelephone"));
            Account other = s.byTelephone(newTel);
            if (other != null) {
                throw new ApiError(1023, "此手机号已被绑定过，请使用其他号码");
            }
            s.verifyCode(tel, req.get("authCode"), 1021);
            s.checkCode(newTel, req.get("newAuthCode"), 1021);
            s.smsCodes.remove(tel);
            a.telephone = newTel;
            return null;
        });
    }

    /** loginFrom 1 telephone + password; 2 WeChat, 3 QQ, 4 Weibo by open id (account made on first use). */
    private static JSONObject login(StubStore s, StubRequest req) {
        int from = req.getInt("loginFrom", 1);
        String account = req.get("account");
        if (account.isEmpty()) {
            throw new ApiError(1001, "存在无效输入参数");
        }
        Account a;
        boolean isNew = false;
        if (from == 1) {
            a = s.byTelephone(telephone(account));
            if (a == null) {
                throw new ApiError(1010, "该手机号未注册");
            }
            if (!s.checkPassword(a, req.get("password"))) {
                throw new ApiError(1008, "帐号或密码错误");
            }
        } else {
            String platform = from == 2 ? "wx" : from == 3 ? "qq" : from == 4 ? "sina" : null;
            if (platform == null) {
                throw new ApiError(1001, "存在无效输入参数");
            }
            a = s.byBinding(platform, account);
            if (a == null) {
                a = s.newAccount(null, null);
                Binding b = new Binding();
                b.uid = account;
                b.nickname = req.get("nickname");
                b.faceUrl = req.get("faceUrl");
                a.bindings.put(platform, b);
                if (!b.nickname.isEmpty()) {
                    a.nickname = b.nickname;
                }
                a.faceUrl = b.faceUrl.isEmpty() ? null : b.faceUrl;
                s.addPoints(a, s.data.getIntValue("registerPoints"), "注册赠送");
                isNew = true;
            }
        }
        a.loginFrom = from;
        String token = s.issueToken(a, req.getInt("kick", 0) == 1);
        JSONObject r = new JSONObject(true);
        r.put("info", s.userInfo(a, token));
        r.put("isRegister", isNew ? "1" : "0");
        return r;
    }

    private static JSONObject register(StubStore s, StubRequest req) {
        String tel = telephone(req.get("telephone"));
        if (s.byTelephone(tel) != null) {
            throw new ApiError(1011, "该手机号已注册");
        }
        String pw = password(req.get("password"));
        s.checkCode(tel, req.get("authCode"), 1013);
        Account a = s.newAccount(tel, pw);
        s.addPoints(a, s.data.getIntValue("registerPoints"), "注册赠送");
        JSONObject r = new JSONObject(true);
        r.put("accountId", a.id);
        return r;
    }

    private static JSONObject bind(StubStore s, StubRequest req, String platform) {
        Account a = s.requireUser(req);
        String uid = req.get("platformUid");
        if (uid.isEmpty()) {
            throw new ApiError(1022, "绑定帐号失败");
        }
        Account other = s.byBinding(platform, uid);
        if (other != null && other != a) {
            throw new ApiError(1023, "此帐号已被绑定过，请使用其他账号");
        }
        Binding b = new Binding();
        b.uid = uid;
        b.nickname = req.get("nickname");
        b.faceUrl = req.get("faceUrl");
        a.bindings.put(platform, b);
        return null;
    }

    static String telephone(String tel) {
        if (!tel.matches("1\\d{10}")) {
            throw new ApiError(1001, "手机号格式不正确");
        }
        return tel;
    }

    static String password(String pw) {
        if (pw.length() < 6 || pw.length() > 20) {
            throw new ApiError(1001, "密码长度应为6-20位");
        }
        return pw;
    }
}
