package com.baidu.nani.stubserver;

import com.baidu.nani.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.baidu.nani.stubserver.StubServer.ok;
import static com.baidu.nani.stubserver.Store.num;
import static com.baidu.nani.stubserver.Store.str;

/**
 * Part of the server stand-in (StubServer): users, the signed-in account (pass paths), profiles,
 * follows and fans, and the user's messages.
 */
class Users extends Api {
    Users(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route(this::profile, "c/u/nani/profile");
        server.route(this::followList, "c/u/nani/followList", "c/u/nani/fansList");
        server.route(this::videoList, "c/u/nani/userVideoList", "c/u/nani/favorVideoList");
        server.route(this::follow, "c/c/user/follow", "c/c/user/unfollow", "c/c/user/mfollow");
        server.route(this::complaint, "c/c/user/complaint");
        server.route(this::setAttr, "c/c/nani/setUserAttr");
        server.route(this::setPortrait, "c/c/nani/setUserPortrait");
        server.route(this::msgIndex, "c/u/nani/getUserMsgIndex");
        server.route(this::messages, "c/u/nani/getFansMsg", "c/u/nani/getCommentMsg", "c/u/nani/getZanMsg",
                "c/u/nani/getUserNewestMsg", "c/u/nani/getClubMessage", "c/u/nani/getClubMemberApply");
        server.route(this::deleteMsg, "c/c/nani/delMsg");
        server.route(this::checkLogin, "pass/checkLogin", "tbpass/thirdPlatformLogin", "pass/thirdPlatformLogin");
        server.route(this::logout, "pass/logout", "c/s/logout");
        server.route(this::baiduLogin, "c/s/login");
        server.route(this::fillUsername, "pass/fillUsername");
        server.route(this::naniLogin, "c/s/naniLogin");
        server.route(this::sendSms, "pass/bindPhoneSendSMS");
        server.route(this::bindPhone, "pass/bindPhone");
        server.route(this::checkBindInfo, "pass/checkBindInfo");
        server.route(this::loginSms, "pass/loginSendSMS");
        server.route(this::phoneLogin, "pass/phoneLogin");
    }

    private JsonObject target(Req req, String... keys) {
        for (String key : keys) {
            if (!req.get(key).isEmpty()) {
                return need("users", req.get(key));
            }
        }
        req.uid();
        return req.user;
    }

    JsonObject profile(Req req) {
        JsonObject u = target(req, "uid");
        String uid = str(u, "id");
        JsonObject data = new JsonObject();
        data.add("user", user(u, req.viewer()));
        JsonObject own = new JsonObject();
        own.add("list", videoList(page(videos(req.viewer(), v -> uid.equals(str(v, "uid"))), req, 20, own), req.viewer()));
        data.add("user_video_list", own);
        JsonObject favor = new JsonObject();
        favor.add("list", videoList(page(favored(uid, req.viewer()), req, 20, favor), req.viewer()));
        data.add("favor_video_list", favor);
        return ok(data);
    }

    private List<JsonObject> favored(String uid, String viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject agree : store.find("agrees", a -> uid.equals(str(a, "uid")) && "thread".equals(str(a, "kind")))) {
            JsonObject v = store.get("videos", str(agree, "obj"));
            if (v != null && !"1".equals(str(v, "deleted")) && (!"1".equals(str(v, "private")) || str(v, "uid").equals(viewer))) {
                list.add(v);
            }
        }
        return list;
    }

    JsonObject followList(Req req) {
        String uid = str(target(req, "uid"), "id");
        boolean fans = req.path.endsWith("fansList");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : store.find("follows", f -> uid.equals(str(f, fans ? "to" : "from")))) {
            users.add(user(store.get("users", str(f, fans ? "from" : "to")), req.viewer()));
        }
        JsonObject data = new JsonObject();
        data.add("list", json(page(users, req, 20, data)));
        return ok(data);
    }

    JsonObject videoList(Req req) {
        String uid = str(target(req, "user_id", "uid"), "id");
        List<JsonObject> rows = req.path.endsWith("favorVideoList") ? favored(uid, req.viewer())
                : videos(req.viewer(), v -> uid.equals(str(v, "uid")));
        JsonObject data = new JsonObject();
        data.add("list", videoList(page(rows, req, 20, data), req.viewer()));
        return ok(data);
    }

    JsonObject follow(Req req) {
        String uid = req.uid();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> param : req.p.entrySet()) {
            if (param.getKey().equals("uname") || param.getKey().startsWith("unames[")) {
                names.add(param.getValue());
            }
        }
        check(!names.isEmpty(), "2", "missing uname");
        for (String name : names) {
            JsonObject other = userByName(name);
            check(other != null, "3", "no such user " + name);
            String to = str(other, "id");
            check(!to.equals(uid), "4", "can't follow yourself");
            if (req.path.endsWith("unfollow")) {
                check(store.remove("follows", uid + "_" + to) != null, "3", "not following " + name);
            } else if (!follows(uid, to)) {
                store.put("follows", Store.row("id", uid + "_" + to, "from", uid, "to", to, "time", System.currentTimeMillis() / 1000));
                message(to, "fans", uid);
            } else {
                check(req.path.endsWith("mfollow"), "4", "already following " + name);
            }
        }
        return ok(null);
    }

    JsonObject complaint(Req req) {
        need("users", req.need("complaint_uid"));
        store.add("complaints", "uid", req.uid(), "target_uid", req.get("complaint_uid"), "type", req.get("complaint_type"),
                "source", req.get("complaint_source"));
        return ok(null);
    }

    JsonObject setAttr(Req req) {
        JsonObject u = store.get("users", req.uid());
        if (!req.get("nani_name").isEmpty()) {
            String nick = req.get("nani_name");
            check(store.find("users", o -> nick.equals(str(o, "nick")) && o != u).isEmpty(), "4", "nick name taken");
            u.addProperty("nick", nick);
        }
        for (String[] key : new String[][]{{"sex", "gender"}, {"intro", "intro"}, {"birth", "birth"}}) {
            if (req.p.containsKey(key[0])) {
                u.addProperty(key[1], req.get(key[0]));
            }
        }
        JsonObject shown = user(u, req.viewer());
        return ok(Store.row("age", str(shown, "age"), "constellation", str(shown, "constellation")));
    }

    JsonObject setPortrait(Req req) {
        JsonObject u = store.get("users", req.uid());
        check(!req.files.isEmpty(), "2", "missing picture");
        JsonObject pic = Misc.keepPicture(server, req.files.values().iterator().next());
        u.addProperty("portrait", str(pic, "url"));
        return Misc.pictureResult(pic);
    }

    JsonObject msgIndex(Req req) {
        String uid = req.uid();
        JsonObject data = new JsonObject();
        String[][] kinds = {{"comment", "newest_comment_msg_id"}, {"fans", "newest_fans_msg_id"}, {"zan", "newest_zan_msg_id"},
                {"club", "newest_club_offical_msg_id"}};
        for (String[] kind : kinds) {
            long seen = req.num(kind[1], 0);
            data.addProperty(kind[0] + "_msg_num", store.count("msgs", m -> uid.equals(str(m, "to"))
                    && kind[0].equals(str(m, "type")) && num(m, "id") > seen));
        }
        long seenApply = req.num("newest_club_apply_msg_id", 0);
        data.addProperty("club_msg_num", num(data, "club_msg_num") + store.count("msgs", m -> uid.equals(str(m, "to"))
                && "apply".equals(str(m, "type")) && num(m, "id") > seenApply));
        JsonArray official = new JsonArray();
        for (JsonObject m : store.find("msgs", m -> ("".equals(str(m, "to")) || uid.equals(str(m, "to"))) && "official".equals(str(m, "type")))) {
            official.add(message(m, req.viewer()));
        }
        data.add("official_msg_list", official);
        return ok(data);
    }

    JsonObject messages(Req req) {
        String uid = req.uid();
        String path = req.path;
        String type = path.endsWith("FansMsg") ? "fans" : path.endsWith("CommentMsg") ? "comment" : path.endsWith("ZanMsg") ? "zan"
                : path.endsWith("ClubMessage") ? "club" : path.endsWith("ClubMemberApply") ? "apply" : "";
        long sid = req.num("sid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.find("msgs", m -> uid.equals(str(m, "to")) && (type.isEmpty() || type.equals(str(m, "type"))) && num(m, "id") > sid)) {
            rows.add(message(m, uid));
        }
        if (type.isEmpty()) {
            // The poller keeps the last one's sid as the newest it has seen, so the newest goes last.
            Collections.reverse(rows);
        }
        JsonObject data = new JsonObject();
        data.add("msg_list", json(page(rows, req, 50, data)));
        data.addProperty("total_num", rows.size());
        if (type.equals("club") || type.equals("apply")) {
            data.addProperty("club_apply_num", String.valueOf(store.count("applies", a -> "0".equals(str(a, "status"))
                    && !role(str(a, "club"), uid).isEmpty() && !"member".equals(role(str(a, "club"), uid)))));
            data.addProperty("has_audit_perm", flag(store.count("members", m -> uid.equals(str(m, "uid")) && !"member".equals(str(m, "role"))) > 0));
        }
        return ok(data);
    }

    /** A message as the app reads it; follow_status is "1" while the viewer doesn't follow the sender back, "3" once they do. */
    private JsonObject message(JsonObject m, String viewer) {
        // msg_type in the app's codes (MessageItemData): 3 fans, 4 video liked, 5 comment, 6 reply, 8 comment liked,
        // 10 club application, 11 club notice, 1 a notice from the app.
        String kind = str(m, "type");
        String typeCode = kind.equals("fans") ? "3" : kind.equals("zan") ? str(m, "pid").isEmpty() ? "4" : "8"
                : kind.equals("comment") ? str(m, "quote_id").isEmpty() ? "5" : "6"
                : kind.equals("apply") ? "10" : kind.equals("club") ? "11" : "1";
        JsonObject op = store.get("users", str(m, "op_uid"));
        JsonObject out = Store.row("msg_id", str(m, "id"), "sid", str(m, "id"), "msg_type", typeCode,
                "op_time", str(m, "time"), "op_uid", str(m, "op_uid").isEmpty() ? "0" : str(m, "op_uid"), "op_uname", showName(op), "user_name", str(op, "name"),
                "op_portrait", str(op, "portrait"), "follow_status", follows(viewer, str(m, "op_uid")) ? "3" : "1",
                "user_id", str(m, "to"), "msg_title", str(m, "title"), "msg_content", str(m, "content"),
                "comment_type", str(m, "quote_id").isEmpty() ? "1" : "2", "thread_id", str(m, "tid"), "relation_id", str(m, "tid"),
                "apply_id", str(m, "apply_id"), "club_id", str(m, "club_id"), "jump_url", str(m, "jump_url"),
                "button_type", str(m, "club_id").isEmpty() ? "1" : "2");
        JsonObject apply = store.get("applies", str(m, "apply_id"));
        if (apply != null) {
            // In the app's codes: "1" waiting, "2" accepted, "3" refused.
            out.addProperty("status", String.valueOf(num(apply, "status") + 1));
        }
        if (!str(m, "club_id").isEmpty()) {
            out.add("button_data", Store.row("club_id", str(m, "club_id")));
        }
        JsonObject video = store.get("videos", str(m, "tid"));
        if (video != null) {
            out.addProperty("video_cover", str(video, "cover"));
            out.add("video_info", video(video, viewer));
        }
        JsonObject post = store.get("posts", str(m, "pid"));
        if (post != null) {
            out.add("post", post(post, viewer, false));
        }
        return out;
    }

    JsonObject deleteMsg(Req req) {
        JsonObject msg = store.get("msgs", req.need("msg_id"));
        check(msg != null && req.uid().equals(str(msg, "to")), "3", "no such message");
        store.remove("msgs", str(msg, "id"));
        return ok(null);
    }

    /** The pass answers: errno, errmsg and the account's fields, and the TBUSS cookie that names it. */
    private JsonObject account(Req req, JsonObject u) {
        u.remove("signed_out");
        JsonObject body = ok(null);
        JsonObject shown = user(u, str(u, "id"));
        body.add("user", shown);
        for (String key : new String[]{"uid", "uname", "nickname", "portrait", "headImg", "phone", "is_bind"}) {
            body.addProperty(key, str(shown, key));
        }
        body.addProperty("bduss", str(u, "bduss"));
        req.setCookie = "TBUSS=" + str(u, "bduss") + "; Path=/";
        return body;
    }

    JsonObject checkLogin(Req req) {
        if (req.path.endsWith("thirdPlatformLogin") && req.user == null) {
            String openId = req.need("open_id");
            List<JsonObject> known = store.find("users", u -> openId.equals(str(u, "open_id")));
            JsonObject u = known.isEmpty() ? store.add("users", "open_id", openId) : known.get(0);
            if (known.isEmpty()) {
                u.addProperty("name", "user" + str(u, "id"));
                u.addProperty("bduss", "bduss" + str(u, "id") + "_" + Long.toHexString(System.nanoTime()));
            }
            return account(req, u);
        }
        req.uid();
        return account(req, req.user);
    }

    /** The app's account for a Baidu session: the user whose bduss it is, made on its first sign-in. */
    JsonObject baiduLogin(Req req) {
        String bduss = req.need("bdusstoken");
        List<JsonObject> known = store.find("users", u -> bduss.equals(str(u, "bduss")));
        JsonObject u = known.isEmpty() ? store.add("users", "bduss", bduss) : known.get(0);
        if (known.isEmpty()) {
            u.addProperty("name", "user" + str(u, "id"));
        }
        u.remove("signed_out");
        JsonObject body = ok(null);
        body.add("user", Store.row("id", str(u, "id"), "name", str(u, "name"), "name_show", showName(u),
                "BDUSS", bduss, "portrait", str(u, "portrait")));
        body.add("anti", Store.row("tbs", "tbs" + str(u, "id")));
        body.addProperty("tbs", "tbs" + str(u, "id"));
        return body;
    }

    /** The pass gives the account of a bduss the user name filled in for it, which c/s/login then answers. */
    JsonObject fillUsername(Req req) {
        String bduss = req.need("bduss");
        List<JsonObject> known = store.find("users", u -> bduss.equals(str(u, "bduss")));
        check(!known.isEmpty(), "1", "login expired, please log in again");
        known.get(0).addProperty("name", req.need("username"));
        return ok(null);
    }

    JsonObject naniLogin(Req req) {
        JsonObject u = need("users", req.need("uid"));
        check(req.user == null || req.user == u, "1", "signed in as another user");
        JsonObject body = ok(null);
        body.add("user", Store.row("uid", str(u, "id"), "nani_id", user(u, "").get("nani_id").getAsString(),
                "nick_name", showName(u), "uname", str(u, "name"), "portrait", str(u, "portrait"), "headImg", str(u, "portrait"),
                "phone", masked(str(u, "phone")), "is_bind", flag(!str(u, "phone").isEmpty()),
                "nick_name_repeat", flag(store.count("users", o -> showName(u).equals(showName(o))) > 1)));
        body.addProperty("tbs", "tbs" + str(u, "id"));
        return body;
    }

    /** Ends the session: its cookie names nobody until the user signs in again. */
    JsonObject logout(Req req) {
        req.uid();
        req.user.addProperty("signed_out", "1");
        req.setCookie = "TBUSS=; Max-Age=0; Path=/";
        return ok(null);
    }

    JsonObject sendSms(Req req) {
        String uid = req.uid();
        String mobile = req.need("mobile");
        check(mobile.matches("1\\d{10}"), "2", "bad mobile number");
        check(store.find("users", u -> mobile.equals(str(u, "phone")) && !uid.equals(str(u, "id"))).isEmpty(), "291012", "mobile bound to another account");
        String code = String.format("%04d", new java.util.Random().nextInt(10000));
        store.put("sms", Store.row("id", mobile, "uid", uid, "code", code, "time", System.currentTimeMillis() / 1000));
        return ok(null);
    }

    /** A sign-in code for a phone number, whoever asks. */
    JsonObject loginSms(Req req) {
        String mobile = req.need("mobile");
        check(mobile.matches("1\\d{10}"), "2", "bad mobile number");
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        store.put("sms", Store.row("id", mobile, "uid", "", "code", code, "time", System.currentTimeMillis() / 1000));
        return ok(null);
    }

    /** Signs in the user of a phone number with its code; a new number makes a new user. */
    JsonObject phoneLogin(Req req) {
        String mobile = req.need("mobile");
        JsonObject sms = store.get("sms", mobile);
        check(sms != null && str(sms, "code").equals(req.get("vcode")), "5", "wrong verification code");
        store.remove("sms", mobile);
        List<JsonObject> known = store.find("users", u -> mobile.equals(str(u, "phone")));
        JsonObject u = known.isEmpty() ? store.add("users", "phone", mobile) : known.get(0);
        if (known.isEmpty()) {
            u.addProperty("name", "user" + str(u, "id"));
            u.addProperty("bduss", "bduss" + str(u, "id") + "_" + Long.toHexString(System.nanoTime()));
        }
        return account(req, u);
    }

    JsonObject bindPhone(Req req) {
        String uid = req.uid();
        JsonObject sms = store.get("sms", req.need("mobile"));
        check(sms != null && uid.equals(str(sms, "uid")) && str(sms, "code").equals(req.get("vcode")), "5", "wrong verification code");
        store.remove("sms", req.get("mobile"));
        req.user.addProperty("phone", req.get("mobile"));
        return account(req, req.user);
    }

    JsonObject checkBindInfo(Req req) {
        String uid = req.uid();
        String mobile = req.need("mobile");
        check(mobile.equals(str(req.user, "phone")), "5", "mobile is not the bound one");
        return account(req, store.get("users", uid));
    }
}
