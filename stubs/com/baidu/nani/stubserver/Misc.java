package com.baidu.nani.stubserver;

import com.baidu.nani.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.baidu.nani.stubserver.StubServer.ok;
import static com.baidu.nani.stubserver.Store.num;
import static com.baidu.nani.stubserver.Store.str;

/**
 * Part of the server stand-in (StubServer): activities and topics, music, daily sign-in and points,
 * society (agency) invitations, pictures, places, update check, and the recording tables (stickers,
 * materials, pendants) that a seed fills.
 */
class Misc extends Api {
    Misc(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route(this::allActivities, "c/f/nani/act/all");
        server.route(this::activityDetail, "c/f/nani/act/one", "c/f/naniclub/getClubActDetail", "c/c/nani/checkActReward");
        server.route(this::addActivity, "c/f/nani/act/addActivity");
        server.route(this::topics, "c/f/nani/act/getAllActivity", "c/f/nani/act/getActBySearch");
        server.route(this::musicPanel, "c/f/nani/music/getMusicPanel", "c/f/nani/music/getTagMusicPanel", "c/f/nani/music/newSearch");
        server.route(this::musicPage, "c/f/nani/music/getMusicPage");
        server.route(this::checkCollect, "c/f/nani/music/checkCollect");
        server.route(this::collect, "c/c/nani/music/collect");
        server.route(this::musicByActivity, "c/f/nani/music/getMusicByActivity");
        server.route(this::changeMusicId, "c/f/nani/music/changeMusicId");
        server.route(this::uploadMusic, "c/c/nani/uploadNaniMusic");
        server.route(this::signInfo, "c/f/nani/common/getUserSignInfo");
        server.route(this::masterSign, "c/c/nani/masterSign");
        server.route(this::sbSignIn, "c/c/nani/sbSignIn");
        server.route(this::addScore, "c/c/nani/addScoreByPush");
        server.route(this::cash, "c/u/nani/cash/getUserCash");
        server.route(this::societySettings, "c/u/nani/settings");
        server.route(this::invites, "c/u/nani/getInviteList");
        server.route(this::myUnion, "c/u/nani/getMyUnion");
        server.route(this::myAccount, "c/u/nani/getMyAccount");
        server.route(this::demoVideos, "c/u/nani/demoVideoList");
        server.route(this::answerInvite, "c/c/nani/acceptInvite", "c/c/nani/refuseInvite");
        server.route(this::leaveUnion, "c/c/nani/leaveUnion");
        server.route(this::uploadPicture, "c/s/uploadPicture", "c/c/nani/uploadPhoto");
        server.route(this::places, "c/s/getPoisByLocation", "c/s/getSuggestionByAddrName");
        server.route(this::update, "c/s/naniLc");
        server.route(this::sync, "c/s/sync");
        server.route(this::stickers, "c/f/video/stickerNewForTag");
        server.route(this::materialClasses, "c/f/nani/material/getClassMatList");
        server.route(this::materials, "c/f/nani/material/getMatList");
        server.route(this::pendants, "c/f/video/pendant");
        server.route(this::textCheck, "c/f/video/next");
        server.route(this::humanSeg, "c/f/nani/video/picSplit");
        server.route(this::npp, "c/c/nani/npp", "ala/sys/nanivlog");
    }

    private List<JsonObject> actVideos(JsonObject act, Req req) {
        List<JsonObject> rows = videos(req.viewer(), v -> str(act, "id").equals(str(v, "act_id")));
        if ("hot".equals(req.get("tab_type"))) {
            rows.sort((a, b) -> store.count("agrees", g -> str(b, "id").equals(str(g, "obj"))) - store.count("agrees", g -> str(a, "id").equals(str(g, "obj"))));
        }
        String top = str(act, "top_video");
        rows.sort((a, b) -> Boolean.compare(str(b, "id").equals(top), str(a, "id").equals(top)));
        return rows;
    }

    JsonObject allActivities(Req req) {
        JsonObject data = new JsonObject();
        JsonArray cells = new JsonArray();
        for (JsonObject act : page(store.find("acts", a -> str(a, "club_id").isEmpty() || "1".equals(str(a, "outer"))), req, 10, data)) {
            JsonObject cell = new JsonObject();
            cell.add("act_info", activity(act, req.viewer(), true));
            cell.add("video_list", videoList(first(actVideos(act, req), 6), req.viewer()));
            cell.addProperty("type", 1);
            cells.add(cell);
        }
        data.add("list", cells);
        data.add("banner", json(store.find("banners", b -> true)));
        data.add("rank", activityRank(req.viewer()));
        return ok(data);
    }

    /** The users with the most videos in activities, most first (at most ten). */
    private JsonArray activityRank(String viewer) {
        List<JsonObject> users = store.find("users", u -> store.count("videos", v -> str(u, "id").equals(str(v, "uid")) && !str(v, "act_id").isEmpty()) > 0);
        users.sort(Comparator.comparingInt(u -> -store.count("videos", v -> str(u, "id").equals(str(v, "uid")) && !str(v, "act_id").isEmpty())));
        return json(first(users, 10).stream().map(u -> user(u, viewer)).collect(Collectors.toList()));
    }

    JsonObject activityDetail(Req req) {
        String viewer = req.viewer();
        JsonObject act = need("acts", req.need("act_id"));
        String clubId = str(act, "club_id");
        if (req.path.endsWith("checkActReward")) {
            req.uid();
        }
        JsonObject data = new JsonObject();
        data.add("act_info", activity(act, viewer, true));
        data.add("list", videoList(page(actVideos(act, req), req, 20, data), viewer));
        String role = role(clubId, viewer);
        boolean manager = role.equals("owner") || role.equals("vice");
        data.addProperty("member_status", role.isEmpty() ? 0 : 2);
        data.add("permission", Store.row("can_set_top_act_video", flag(manager), "can_set_cover_video", flag(manager), "can_rm_video", flag(manager)));
        JsonObject author = store.get("users", str(act, "uid"));
        if (author != null) {
            data.add("user_info", user(author, viewer));
        }
        return ok(data);
    }

    JsonObject addActivity(Req req) {
        String uid = req.uid();
        String title = req.need("title");
        String clubId = req.get("club_id");
        if (!clubId.isEmpty()) {
            need("clubs", clubId);
            String role = role(clubId, uid);
            check(role.equals("owner") || role.equals("vice"), "5", "not a manager of the club");
        }
        List<JsonObject> same = store.find("acts", a -> title.equals(str(a, "name")) && clubId.equals(str(a, "club_id")));
        JsonObject act = same.isEmpty() ? store.add("acts", "name", title, "desc", req.get("activity_desc"), "club_id", clubId, "uid", uid) : same.get(0);
        // is_created 1 tells the app the topic already existed (it then offers to join it).
        return ok(Store.row("new_act", activity(act, uid, false), "is_created", same.isEmpty() ? 0 : 1));
    }

    JsonObject topics(Req req) {
        String query = req.get("query_string").toLowerCase();
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject act : page(store.find("acts", a -> str(a, "name").toLowerCase().contains(query)), req, 20, data)) {
            list.add(activity(act, req.viewer(), false));
        }
        data.add("activity_list", list);
        data.addProperty("query_string", req.get("query_string"));
        return ok(data);
    }

    JsonObject musicPanel(Req req) {
        String viewer = req.viewer();
        JsonObject data = new JsonObject();
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.find("music_tags", t -> true)) {
            tags.add(Store.row("id", num(tag, "id"), "name", str(tag, "name"), "pic", str(tag, "pic")));
        }
        data.add("tag_list", tags);
        List<JsonObject> rows;
        if (req.path.endsWith("newSearch")) {
            String word = req.need("search_str").toLowerCase();
            rows = store.find("music", m -> str(m, "name").toLowerCase().contains(word) || str(m, "author").toLowerCase().contains(word));
        } else if (req.path.endsWith("getTagMusicPanel")) {
            String tag = req.need("tag_id");
            data.add("tag_info", Store.row("id", num(need("music_tags", tag), "id"), "name", str(store.get("music_tags", tag), "name")));
            rows = store.find("music", m -> tag.equals(str(m, "tag")));
        } else if ("collect".equals(req.get("tab"))) {
            String uid = req.uid();
            rows = new ArrayList<>();
            for (JsonObject c : store.find("collects", c -> str(c, "id").startsWith(uid + "_") && !"2".equals(str(c, "state")))) {
                JsonObject m = store.get("music", str(c, "id").substring(uid.length() + 1));
                if (m != null) {
                    rows.add(m);
                }
            }
        } else {
            rows = store.find("music", m -> true);
            rows.sort((a, b) -> store.count("videos", v -> str(b, "id").equals(str(v, "music_id"))) - store.count("videos", v -> str(a, "id").equals(str(v, "music_id"))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : page(rows, req, 20, data)) {
            list.add(music(m, viewer));
        }
        data.add("music_list", list);
        data.add("page", Store.row("pn", Math.max(1, req.num("pn", 1)), "has_more", num(data, "has_more")));
        return ok(data);
    }

    JsonObject musicPage(Req req) {
        String viewer = req.viewer();
        JsonObject m = need("music", req.need("id"));
        List<JsonObject> rows = videos(viewer, v -> str(m, "id").equals(str(v, "music_id")));
        if ("hot".equals(req.get("tab"))) {
            rows.sort((a, b) -> store.count("agrees", g -> str(b, "id").equals(str(g, "obj"))) - store.count("agrees", g -> str(a, "id").equals(str(g, "obj"))));
        }
        JsonObject data = new JsonObject();
        data.add("music_info", music(m, viewer));
        data.add("video_list", videoList(page(rows, req, 20, data), viewer));
        data.add("share_info", Store.row("share_title", str(m, "name"), "share_desc", str(m, "author"), "share_pic", str(m, "image"),
                "share_url", server.base + "/music?id=" + str(m, "id")));
        data.add("clip_info", Store.row("clip_start_time", num(m, "clip_start_time")));
        return ok(data);
    }

    JsonObject checkCollect(Req req) {
        JsonObject m = need("music", req.need("music_id"));
        return ok(Store.row("has_collected", collected(req.uid(), str(m, "id")) ? 1 : 2));
    }

    /** Adds a music to the user's collection (op_type 1) or takes it out (2). */
    JsonObject collect(Req req) {
        String uid = req.uid();
        String id = str(need("music", req.need("music_id")), "id");
        boolean add = "1".equals(req.need("op_type"));
        check(add || "2".equals(req.get("op_type")), "2", "bad op_type");
        check(add != collected(uid, id), add ? "4" : "3", add ? "already collected" : "not collected");
        store.remove("collects", uid + "_" + id);
        store.put("collects", Store.row("id", uid + "_" + id, "uid", uid, "music_id", id, "state", add ? 1 : 2,
                "time", System.currentTimeMillis() / 1000));
        return ok(null);
    }

    JsonObject musicByActivity(Req req) {
        JsonObject act = need("acts", req.need("activity_id"));
        JsonObject data = new JsonObject();
        JsonObject m = store.get("music", str(act, "music_id"));
        if (m == null) {
            int best = 0;
            for (JsonObject candidate : store.find("music", x -> true)) {
                int uses = store.count("videos", v -> str(act, "id").equals(str(v, "act_id")) && str(candidate, "id").equals(str(v, "music_id")));
                if (uses > best) {
                    best = uses;
                    m = candidate;
                }
            }
        }
        if (m != null) {
            data.add("recommend_music", music(m, req.viewer()));
        }
        return ok(data);
    }

    /** A music id of the app's own library for the given one; uploaded music keeps its own id. */
    JsonObject changeMusicId(Req req) {
        JsonObject m = need("music", req.need("music_id"));
        String target = str(m, "same_as").isEmpty() ? str(m, "id") : str(m, "same_as");
        return ok(Store.row("music_id", target));
    }

    JsonObject uploadMusic(Req req) {
        String uid = req.uid();
        check(!req.files.isEmpty(), "2", "missing music file");
        String url = server.keepFile(req.files.values().iterator().next(), ".mp3");
        JsonObject m = store.add("music", "uid", uid, "resource", url, "name", showName(req.user), "author", showName(req.user),
                "duration", req.get("duration"), "type", 1);
        JsonObject body = ok(Store.row("music_id", str(m, "id"), "id", str(m, "id"), "music_url", url, "resource", url));
        body.addProperty("music_id", str(m, "id"));
        return body;
    }

    private static String today(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    /** Days signed in a row, up to today. */
    private int streak(String uid) {
        int days = 0;
        int offset = store.get("signs", uid + "_" + today(0)) == null ? -1 : 0;
        while (store.get("signs", uid + "_" + today(offset - days)) != null) {
            days++;
        }
        return days;
    }

    /** A signed-out viewer gets the week unsigned. */
    JsonObject signInfo(Req req) {
        String uid = req.viewer();
        int streak = streak(uid);
        boolean signed = store.get("signs", uid + "_" + today(0)) != null;
        JsonArray list = new JsonArray();
        int done = signed ? (streak - 1) % 7 + 1 : streak % 7;
        for (int day = 1; day <= 7; day++) {
            list.add(Store.row("day", day, "score", day * 10, "is_sign", day <= done ? 1 : 0,
                    "has_sign", day <= done ? 1 : 0, "sign_money", String.valueOf(day * 10)));
        }
        return ok(Store.row("sign_info", Store.row("is_sign", signed ? 1 : 0, "sign_days", streak, "sign_list", list,
                "score", num(store.get("users", uid), "score"))));
    }

    JsonObject masterSign(Req req) {
        String uid = req.uid();
        String key = uid + "_" + today(0);
        check(store.get("signs", key) == null, "4", "already signed in today");
        store.put("signs", Store.row("id", key, "uid", uid, "date", today(0)));
        int points = ((streak(uid) - 1) % 7 + 1) * 10;
        JsonObject u = store.get("users", uid);
        u.addProperty("score", num(u, "score") + points);
        JsonObject body = ok(Store.row("packet_info", Store.row("amount", points, "title", "+" + (float) points, "type", 1,
                "sub_title", "day " + ((streak(uid) - 1) % 7 + 1))));
        body.addProperty("funny", String.valueOf(points));
        return body;
    }

    JsonObject sbSignIn(Req req) {
        String uid = req.uid();
        String key = uid + "_" + req.need("id") + "_" + today(0);
        boolean first = store.get("signs", key) == null;
        store.put("signs", Store.row("id", key, "uid", uid, "date", today(0), "kind", req.get("id")));
        return ok(Store.row("message", first ? "signed in" : "already signed in today", "url", ""));
    }

    /** A push's points, those of the "scores" row "push", collected once a day. */
    JsonObject addScore(Req req) {
        JsonObject u = store.get("users", req.uid());
        String key = str(u, "id") + "_push_" + today(0);
        check(store.get("signs", key) == null, "4", "today's push points are already collected");
        store.put("signs", Store.row("id", key, "uid", str(u, "id"), "date", today(0), "kind", "push"));
        long points = num(store.get("scores", "push"), "score");
        u.addProperty("score", num(u, "score") + points);
        JsonObject body = ok(null);
        body.addProperty("funny", String.valueOf(points));
        return body;
    }

    JsonObject cash(Req req) {
        return ok(Store.row("cash", num(store.get("users", req.uid()), "cash") / 100.0));
    }

    /**
     * An invitation's status in the app's codes: "1" open, "2" applied (the stand-in takes the
     * applicant in at once, so that is the society uid belongs to), "3" refused.
     */
    private JsonObject union(String uid) {
        List<JsonObject> mine = store.find("invites", i -> uid.equals(str(i, "uid")) && "2".equals(str(i, "status")));
        return mine.isEmpty() ? null : mine.get(0);
    }

    private JsonObject invite(JsonObject i) {
        JsonObject union = store.get("unions", str(i, "union_id"));
        JsonObject inviter = store.get("users", str(union, "uid"));
        return Store.row("member_id", str(i, "id"), "union_id", str(i, "union_id"), "union_name", str(union, "name"),
                "cdr_uid", str(inviter, "id"), "cdr_uname", str(inviter, "name"), "cdr_name_show", showName(inviter),
                "cdr_nick_name", showName(inviter), "cdr_portrait", str(inviter, "portrait"), "status", str(i, "status"),
                "create_time", str(i, "time"));
    }

    JsonObject societySettings(Req req) {
        String uid = req.uid();
        boolean pending = store.count("invites", i -> uid.equals(str(i, "uid")) && "1".equals(str(i, "status"))) > 0;
        // status_changed: when the user's invitations last changed (one came or was answered); the
        // society entry is on unless the "society" switches row holds "0".
        long changed = store.find("invites", i -> uid.equals(str(i, "uid"))).stream()
                .mapToLong(i -> Math.max(num(i, "time"), num(i, "changed"))).max().orElse(0);
        return ok(Store.row("has_invite_list", flag(pending), "has_union", flag(union(uid) != null),
                "status_changed", String.valueOf(changed), "switch", flag(!"0".equals(str(store.get("switches", "society"), "value")))));
    }

    JsonObject invites(Req req) {
        String uid = req.uid();
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject i : page(store.find("invites", i -> uid.equals(str(i, "uid"))), req, 20, data)) {
            list.add(invite(i));
        }
        data.add("invite_list", list);
        return ok(data);
    }

    private JsonObject account(String uid, String month) {
        JsonObject acc = store.get("union_accounts", uid + "_" + month);
        int videos = store.count("videos", v -> uid.equals(str(v, "uid")) && month.equals(
                new SimpleDateFormat("yyyyMM").format(new Date(num(v, "time") * 1000))));
        long start;
        try {
            start = new SimpleDateFormat("yyyyMM").parse(month).getTime() / 1000;
        } catch (java.text.ParseException e) {
            start = 0;
        }
        // The app reads and sends a month as the seconds of its first day.
        return Store.row("month", String.valueOf(start), "video_num", String.valueOf(videos), "good_num", str(acc, "good_num"),
                "grade", str(acc, "grade"), "balance_cny", str(acc, "balance_cny"));
    }

    JsonObject myUnion(Req req) {
        String uid = req.uid();
        JsonObject union = union(uid);
        check(union != null, "3", "not in a society");
        JsonObject data = new JsonObject();
        data.add("my_union", invite(union));
        data.addProperty("my_works", String.valueOf(store.count("videos", v -> uid.equals(str(v, "uid")))));
        data.add("recent_account", account(uid, new SimpleDateFormat("yyyyMM").format(new Date())));
        return ok(data);
    }

    JsonObject myAccount(Req req) {
        String uid = req.uid();
        check(union(uid) != null, "3", "not in a society");
        String month = new SimpleDateFormat("yyyyMM").format(req.get("month").isEmpty() ? new Date()
                : new Date(Long.parseLong(req.get("month")) * 1000));
        return ok(account(uid, month));
    }

    JsonObject demoVideos(Req req) {
        String uid = req.uid();
        JsonObject data = new JsonObject();
        data.add("list", videoList(page(videos(uid, v -> uid.equals(str(v, "uid"))), req, 20, data), uid));
        return ok(data);
    }

    JsonObject answerInvite(Req req) {
        String uid = req.uid();
        JsonObject invite = need("invites", req.need("member_id"));
        check(uid.equals(str(invite, "uid")), "3", "no such invitation");
        check("1".equals(str(invite, "status")), "4", "already answered");
        if (req.path.endsWith("acceptInvite")) {
            check(union(uid) == null, "4", "already in a society");
            for (String key : new String[]{"real_name", "id_card", "recent_photo_url"}) {
                invite.addProperty(key, req.need(key));
            }
            invite.addProperty("thread_ids", req.get("thread_ids"));
            invite.addProperty("status", "2");
        } else {
            invite.addProperty("status", "3");
        }
        invite.addProperty("changed", System.currentTimeMillis() / 1000);
        return ok(null);
    }

    JsonObject leaveUnion(Req req) {
        JsonObject union = union(req.uid());
        check(union != null, "3", "not in a society");
        store.remove("invites", str(union, "id"));
        return ok(null);
    }

    /** Keeps a picture (its size read when the JDK can decode it) and returns its row. */
    static JsonObject keepPicture(StubServer server, byte[] bytes) {
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // kept with size 0
        }
        return server.store.add("pictures", "url", server.keepFile(bytes, ".jpg"), "width", width, "height", height);
    }

    static JsonObject pictureResult(JsonObject pic) {
        JsonObject info = Store.row("pic_id", str(pic, "id"), "pic_url", str(pic, "url"), "photo_url", str(pic, "url"),
                "width", num(pic, "width"), "height", num(pic, "height"));
        JsonObject body = ok(info);
        info.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        body.add("picInfo", info);
        return body;
    }

    JsonObject uploadPicture(Req req) {
        String uid = req.uid();
        check(!req.files.isEmpty(), "2", "missing picture");
        JsonObject pic = keepPicture(server, req.files.values().iterator().next());
        pic.addProperty("uid", uid);
        return pictureResult(pic);
    }

    /** Places from the seed's "pois": by name for a search, else the nearest ones. */
    JsonObject places(Req req) {
        List<JsonObject> rows;
        if (req.path.endsWith("getSuggestionByAddrName")) {
            String name = req.need("addr_name");
            rows = store.find("pois", p -> str(p, "name").contains(name) || str(p, "addr").contains(name));
        } else {
            double lat = Double.parseDouble(req.need("lat"));
            double lng = Double.parseDouble(req.need("lng"));
            rows = store.find("pois", p -> true);
            rows.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : first(rows, 20)) {
            list.add(Store.row("name", str(p, "name"), "addr", str(p, "addr"), "lat", str(p, "lat"), "lng", str(p, "lng"), "sn", str(p, "id")));
        }
        JsonObject body = ok(null);
        body.add("poi_info", list);
        body.addProperty("formatted_address", rows.isEmpty() ? "" : str(rows.get(0), "addr"));
        return body;
    }

    private static double distance(JsonObject p, double lat, double lng) {
        double dLat = Double.parseDouble(str(p, "lat").isEmpty() ? "0" : str(p, "lat")) - lat;
        double dLng = Double.parseDouble(str(p, "lng").isEmpty() ? "0" : str(p, "lng")) - lng;
        return dLat * dLat + dLng * dLng;
    }

    /** The newest release in "versions" above the client's version_code, or no data when there is none. */
    JsonObject update(Req req) {
        long current = req.num("version_code", 0);
        JsonObject newest = null;
        for (JsonObject v : store.find("versions", v -> num(v, "version_code") > current)) {
            if (newest == null || num(v, "version_code") > num(newest, "version_code")) {
                newest = v;
            }
        }
        // Without a newer version the check fails, and the app tells the user it is up to date.
        check(newest != null, "3", "no newer version");
        JsonObject original = newest.deepCopy();
        JsonObject rule = Store.row("force", str(newest, "force").isEmpty() ? "0" : str(newest, "force"), "content", str(newest, "content"));
        return ok(Store.row("original", original, "rule", rule));
    }

    /** The switches and settings of the seed's "switches" rows (id: the name, value: what it holds); none by default. */
    JsonObject sync(Req req) {
        JsonObject switches = new JsonObject();
        for (JsonObject row : store.find("switches", row -> row.has("value"))) {
            switches.add(str(row, "id"), row.get("value"));
        }
        JsonObject body = ok(null);
        body.add("switch", switches);
        return body;
    }

    JsonObject stickers(Req req) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject tag : page(store.find("sticker_tags", t -> true), req, 20, data)) {
            JsonArray stickers = new JsonArray();
            store.find("stickers", s -> str(tag, "id").equals(str(s, "tag_id"))).forEach(stickers::add);
            list.add(Store.row("tag_id", str(tag, "id"), "tag_name", str(tag, "name"), "sticker_list", stickers, "red_icon", str(tag, "red_icon")));
        }
        data.add("list", list);
        return ok(data);
    }

    JsonObject materialClasses(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.find("material_classes", c -> true)) {
            list.add(Store.row("classify_id", str(c, "id"), "classify_name", str(c, "name")));
        }
        return ok(Store.row("classify", list));
    }

    JsonObject materials(Req req) {
        String classId = req.get("classify_id");
        JsonObject data = new JsonObject();
        data.add("material", json(page(store.find("materials", m -> classId.isEmpty() || classId.equals(str(m, "classify_id"))), req, 20, data)));
        data.addProperty("classify_id", classId);
        data.addProperty("classify_name", str(store.get("material_classes", classId), "name"));
        return ok(data);
    }

    JsonObject pendants(Req req) {
        return ok(Store.row("list", json(store.find("pendants", p -> true))));
    }

    /** The content check of a cover's text: status "1" passes, "2" refuses with the words of "banned_words" it holds. */
    JsonObject textCheck(Req req) {
        String text = req.get("text");
        List<String> found = new ArrayList<>();
        for (JsonObject word : store.find("banned_words", w -> true)) {
            if (!str(word, "word").isEmpty() && text.contains(str(word, "word"))) {
                found.add(str(word, "word"));
            }
        }
        return ok(Store.row("status", found.isEmpty() ? "1" : "2", "words", String.join(",", found)));
    }

    /**
     * Cut-out of a picture: a PNG mask, white where a pixel differs clearly from the picture's corner
     * colour (taken as the background), black elsewhere, base64 encoded.
     */
    JsonObject humanSeg(Req req) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(req.need("image"))));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        check(image != null, "2", "image can't be read");
        int background = image.getRGB(0, 0);
        BufferedImage mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int diff = Math.abs((rgb >> 16 & 255) - (background >> 16 & 255)) + Math.abs((rgb >> 8 & 255) - (background >> 8 & 255))
                        + Math.abs((rgb & 255) - (background & 255));
                mask.setRGB(x, y, diff > 48 ? 0xffffff : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(mask, "png", png);
        } catch (IOException e) {
            throw new StubServer.ApiError("2", "mask can't be written");
        }
        return ok(Store.row("labelmap", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** Client reports: kept as they come. */
    JsonObject npp(Req req) {
        JsonObject row = store.add("stats", "kind", req.path, "uid", req.viewer());
        req.p.forEach(row::addProperty);
        return ok(null);
    }
}
