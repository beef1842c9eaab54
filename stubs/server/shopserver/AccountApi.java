/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * AccountApi: login, user info, password, behaviour upload, app version, shop-id encryption.
 *   storeService/login/userLogin.jhtml          userName, userPwd (md5 hex), version
 *       -> TUserEntity (+ code 2000); wrong name/password -> {code:1003,msg}; frozen -> {code:1009,msg}
 *          (no userId, so the app asks again and reads FreezeUserEntity {code,msg})
 *   storeHelper/userAction!updateUserInfo.action userinfo = Gson(TUserEntity)
 *       -> text with "successCode", or with "errorCode" on failure
 *   storeHelper/userAction!updatePwd.action      userName, oldpwd, newpwd (md5 hex)
 *       -> {code:"109"} on success; {code:"110"} wrong user/old password; {code:"111"} empty new one
 *   storeHelper/userAction!userBehaviorMonitoring.action json = [UserBehavi...] -> WebResult code "113"
 *   storeHelper/appAction.action                 appName -> TVersionInfo {vNo, vName, vRemark, appName, downUrl}
 *   storeService/register/encryptionShopId.jhtml shopId, isEncryption ("false": plain id given,
 *       "true": encrypted id given) -> ResponseShopId {code:2000, data:[{shopId, shopName, tencryptionId, disPalyId}]}
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static shopserver.Req.obj;
import static shopserver.Req.str;

/**
 * Registers six account handlers on a ShopServer, each reading request parameters through Req and
 * answering with JSON built by obj, all over one shared Store. Login checks the name and the md5
 * password, ignoring case, before the frozen flag, so a frozen user who gives a wrong password
 * gets 1003 and not 1009. A user-info update copies just the EDITABLE fields that are present and
 * not JSON null, refuses an empty or already taken userName with 1006, and stamps modifiedAt. A
 * password change lower-cases the new hash and refuses an empty one or the md5 of "". A shop id
 * maps to 16 upper-case characters cut from an md5 of a fixed prefix plus the id, and is looked up
 * either way by scanning the users.
 */
final class AccountApi {
    private static final String SERVICE = "/storeService/", HELPER = "/storeHelper/";
    /** TUserEntity fields a user-info update may change. */
    private static final List<String> EDITABLE = Arrays.asList("userName", "userHead", "phone", "telPhone", "contact",
            "userMail", "userIdCode", "userAds", "isMember", "memberLevel");

    static void register(ShopServer server, Store s) {
        server.on(SERVICE + "login/userLogin.jhtml", r -> login(s, r));
        server.on(HELPER + "userAction!updateUserInfo.action", r -> updateUserInfo(s, r));
        server.on(HELPER + "userAction!updatePwd.action", r -> updatePassword(s, r));
        server.on(HELPER + "userAction!userBehaviorMonitoring.action", r -> behaviours(s, r));
        server.on(HELPER + "appAction.action", r -> version(s, r));
        server.on(SERVICE + "register/encryptionShopId.jhtml", r -> encryptionShopId(s, r));
    }

    static void login(Store s, Req r) throws Exception {
        Store.User u = s.userByName(r.param("userName"));
        if (u == null || !u.pwdMd5.equalsIgnoreCase(r.param("userPwd"))) {
            r.json(obj("code", 1003, "status", false, "msg", "用户名或密码错误"));
        } else if (u.frozen) {
            r.json(obj("code", 1009, "status", false, "msg", "您的账号已被冻结,请联系客服"));
        } else {
            Map<String, Object> m = userJson(s, u);
            m.put("code", 2000);
            m.put("msg", "登录成功");
            r.json(m);
        }
    }

    static Map<String, Object> userJson(Store s, Store.User u) {
        return obj("userId", u.userId, "userName", u.userName, "userHead", u.userHead, "phone", u.phone,
                "telPhone", u.telPhone, "contact", u.contact, "userMail", u.userMail,
                "userRegisterDay", u.registerDay(s).toString(), "fileSerUrl", s.fileSerUrl, "userIdCode", u.userIdCode,
                "userNodifyTime", u.modifiedAt, "userAds", u.userAds, "isMember", u.isMember,
                "loginTipContent", u.loginTipContent, "payPassword", u.payPassword, "memberLevel", u.memberLevel,
                "lowOrder", u.lowOrder);
    }

    static void updateUserInfo(Store s, Req r) throws Exception {
        JsonElement e = r.jsonParam("userinfo");
        JsonObject info = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        Store.User u = info == null ? null : s.userById(str(info, "userId"));
        if (u == null) {
            r.json(obj("errorCode", "1005", "msg", "用户不存在"));
            return;
        }
        String newName = str(info, "userName");
        Store.User other = s.userByName(newName);
        if (info.has("userName") && (newName.isEmpty() || (other != null && other != u))) {
            r.json(obj("errorCode", "1006", "msg", "用户名已被使用"));
            return;
        }
        for (String field : EDITABLE) {
            if (!info.has(field) || info.get(field).isJsonNull()) continue;
            try {
                Store.User.class.getDeclaredField(field).set(u, str(info, field));
            } catch (ReflectiveOperationException x) {
                throw new IllegalStateException(x);
            }
        }
        u.modifiedAt = LocalDateTime.now().format(Store.TIME);
        r.json(obj("code", "successCode", "msg", "用户信息修改成功"));
    }

    static void updatePassword(Store s, Req r) throws Exception {
        Store.User u = s.userByName(r.param("userName"));
        String newPwd = r.param("newpwd").toLowerCase();
        if (u == null || !u.pwdMd5.equalsIgnoreCase(r.param("oldpwd"))) {
            r.json(obj("code", "110", "msg", "原密码错误"));
        } else if (newPwd.isEmpty() || newPwd.equals(Store.md5(""))) {
            r.json(obj("code", "111", "msg", "新密码不能为空"));
        } else {
            u.pwdMd5 = newPwd;
            r.json(obj("code", "109", "msg", "密码修改成功"));
        }
    }

    static void behaviours(Store s, Req r) throws Exception {
        JsonElement e = r.jsonParam("json");
        if (e == null || !e.isJsonArray()) {
            r.json(obj("code", "1003", "msg", "行为数据格式错误"));
            return;
        }
        for (JsonElement b : e.getAsJsonArray()) s.behaviours.add(b);
        r.json(obj("code", "113", "msg", "已接收" + e.getAsJsonArray().size() + "条行为记录",
                "data", String.valueOf(s.behaviours.size())));
    }

    static void version(Store s, Req r) throws Exception {
        String app = r.param("appName");
        if (app.equals(s.version.get("appName").getAsString())) r.json(s.version);
        else r.json(obj("vNo", 0, "appName", app, "vName", "", "vRemark", "未知应用"));
    }

    static String encrypt(String shopId) {
        return Store.md5("beltarel-shop-" + shopId).substring(0, 16).toUpperCase();
    }

    static void encryptionShopId(Store s, Req r) throws Exception {
        String id = r.param("shopId");
        boolean encrypted = "true".equalsIgnoreCase(r.param("isEncryption"));
        for (Store.User u : s.users) {
            if (encrypted ? encrypt(u.userId).equalsIgnoreCase(id) : u.userId.equals(id)) {
                r.json(obj("code", 2000, "status", true, "msg", "成功", "data", Collections.singletonList(
                        obj("shopId", u.userId, "shopName", u.shopName, "tencryptionId", encrypt(u.userId),
                                "disPalyId", "SH" + u.userId))));
                return;
            }
        }
        r.json(obj("code", 1003, "status", false, "msg", "店铺不存在", "data", Collections.emptyList()));
    }
}
