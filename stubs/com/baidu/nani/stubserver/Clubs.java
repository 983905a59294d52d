package com.baidu.nani.stubserver;

import com.baidu.nani.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import static com.baidu.nani.stubserver.StubServer.ok;
import static com.baidu.nani.stubserver.Store.str;

/**
 * Part of the server stand-in (StubServer): clubs with their members (owner, vice managers, members),
 * applications to join, blacklists, club videos and club activities, and search over clubs and users.
 */
class Clubs extends Api {
    Clubs(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route(this::byCategory, "c/f/naniclub/getClubsByCategory", "c/f/naniclub/getMyClub");
        server.route(this::userClubs, "c/u/nani/userClubs");
        server.route(this::homepage, "c/f/naniclub/getClubHomepage");
        server.route(this::apply, "c/c/naniclub/applyJoinClub");
        server.route(this::audit, "c/c/naniperm/auditJoinApply");
        server.route(this::clubVideos, "c/f/naniclub/getClubVideoList");
        server.route(this::videoOp, "c/c/naniperm/removeClubVideo", "c/c/naniperm/setCoverVideo",
                "c/c/naniperm/setTopActivityVideo", "c/c/naniperm/setTopClubVideo");
        server.route(this::create, "c/c/naniclub/createClub");
        server.route(this::setInfo, "c/c/naniperm/setClubInfo");
        server.route(this::quit, "c/c/naniclub/quitClub");
        server.route(this::members, "c/f/naniclub/getClubMember");
        server.route(this::removeMember, "c/c/naniperm/removeClubMember");
        server.route(this::setVice, "c/c/naniperm/setViceManager");
        server.route(this::search, "c/f/naniclub/queryClubAndUser", "c/f/naniclub/queryClub", "c/f/naniclub/queryUser");
        server.route(this::activityCenter, "c/f/naniclub/getClubActivityCenter");
        server.route(this::setOuter, "c/c/naniperm/setOuterActivity");
        server.route(this::blacklist, "c/f/naniclub/getClubBlacklist");
        server.route(this::unblacklist, "c/c/naniperm/removeClubBlacklist");
    }

    private boolean manages(String clubId, String uid) {
        String role = role(clubId, uid);
        return role.equals("owner") || role.equals("vice");
    }

    private JsonObject managed(Req req) {
        JsonObject club = need("clubs", req.need("club_id"));
        check(manages(str(club, "id"), req.uid()), "5", "not a manager of the club");
        return club;
    }

    private JsonObject listItem(JsonObject c, String viewer) {
        JsonObject item = club(c, viewer);
        item.addProperty("type", 0);
        return item;
    }

    private List<JsonObject> byMembers(List<JsonObject> clubs) {
        List<JsonObject> sorted = new ArrayList<>(clubs);
        sorted.sort(Comparator.comparingInt(c -> -store.count("members", m -> str(c, "id").equals(str(m, "club")))));
        return sorted;
    }

    JsonObject byCategory(Req req) {
        String viewer = req.viewer();
        JsonArray categories = new JsonArray();
        for (JsonObject c : store.find("categories", c -> true)) {
            categories.add(Store.row("id", str(c, "id"), "name", str(c, "name"), "category_id", str(c, "id"), "category_name", str(c, "name"), "value", str(c, "name")));
        }
        String category = req.get("category").isEmpty() && categories.size() > 0
                ? str(categories.get(categories.size() - 1).getAsJsonObject(), "id") : req.get("category");
        List<JsonObject> clubs = byMembers(store.find("clubs", c -> category.equals(str(c, "category"))));
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject c : page(clubs, req, 20, data)) {
            list.add(listItem(c, viewer));
        }
        data.add("list", list);
        data.add("category", categories);
        data.addProperty("current_category_id", category);
        data.addProperty("has_club", flag(!store.find("members", m -> viewer.equals(str(m, "uid"))).isEmpty()));
        JsonArray rank = new JsonArray();
        for (JsonObject c : byMembers(store.find("clubs", c -> true))) {
            if (rank.size() < 3) {
                rank.add(listItem(c, viewer));
            }
        }
        JsonObject header = store.table("club_rank").values().stream().findFirst().orElse(null);
        data.add("rank", Store.row("rank_title", str(header, "rank_title"), "rank_url", str(header, "rank_url"), "rank_club", rank));
        data.add("banner", banners(""));
        return ok(data);
    }

    /** The banners rows of a club ("": those of no club). */
    private JsonArray banners(String clubId) {
        return json(store.find("banners", b -> clubId.equals(str(b, "club_id"))));
    }

    JsonObject userClubs(Req req) {
        String uid = req.get("uid").isEmpty() ? req.uid() : str(need("users", req.get("uid")), "id");
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject c : page(store.find("clubs", c -> !role(str(c, "id"), uid).isEmpty()), req, 20, data)) {
            list.add(club(c, req.viewer()));
        }
        data.add("list", list);
        return ok(data);
    }

    private String memberStatus(String clubId, String uid) {
        if (!role(clubId, uid).isEmpty()) {
            return "2";
        }
        List<JsonObject> applies = store.find("applies", a -> clubId.equals(str(a, "club")) && uid.equals(str(a, "uid")));
        return applies.isEmpty() ? "0" : "0".equals(str(applies.get(0), "status")) ? "1" : "2".equals(str(applies.get(0), "status")) ? "3" : "0";
    }

    /** A club role as the app ranks it: 2 the owner, 1 a vice manager, 0 a member or none. */
    private static int rank(String role) {
        return role.equals("owner") ? 2 : role.equals("vice") ? 1 : 0;
    }

    /** A member's user with the member's rank in the club and the time the member joined. */
    private JsonObject member(JsonObject m, String viewer) {
        JsonObject out = user(store.get("users", str(m, "uid")), viewer);
        out.addProperty("rank", rank(str(m, "role")));
        out.addProperty("enter_time", m.has("time") ? m.get("time").getAsLong() : 0);
        return out;
    }

    /** The club's members whose field holds the value (a role, or vip "1"), as users. */
    private JsonArray usersWith(String clubId, String field, String value, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store.find("members", m -> clubId.equals(str(m, "club")) && value.equals(str(m, field)))) {
            out.add(member(m, viewer));
        }
        return out;
    }

    JsonObject homepage(Req req) {
        String viewer = req.viewer();
        JsonObject club = need("clubs", req.need("club_id"));
        String id = str(club, "id");
        JsonObject data = new JsonObject();
        data.add("club_info", club(club, viewer));
        data.addProperty("member_status", memberStatus(id, viewer));
        data.addProperty("is_manager", rank(role(id, viewer)));
        data.add("manager", usersWith(id, "role", "owner", viewer));
        data.add("vice_manager", usersWith(id, "role", "vice", viewer));
        data.add("vip_user", usersWith(id, "vip", "1", viewer));
        data.add("banner", banners(id));
        data.add("video_feed", videoList(page(clubVideoRows(id, viewer), req, 20, data), viewer));
        List<JsonObject> acts = store.find("acts", a -> id.equals(str(a, "club_id")));
        if (!acts.isEmpty()) {
            JsonObject act = acts.get(0);
            JsonObject activity = new JsonObject();
            activity.add("act_info", activity(act, viewer, true));
            activity.add("video_list", videoList(first(videos(viewer, v -> str(act, "id").equals(str(v, "act_id"))), 6), viewer));
            activity.addProperty("type", 1);
            data.add("activity", activity);
        }
        return ok(data);
    }

    /** A club's videos, its top ones first. */
    private List<JsonObject> clubVideoRows(String clubId, String viewer) {
        List<JsonObject> rows = videos(viewer, v -> clubId.equals(str(v, "club_id")));
        rows.sort(Comparator.comparing(v -> !"1".equals(str(v, "top"))));
        return rows;
    }

    JsonObject apply(Req req) {
        String uid = req.uid();
        JsonObject club = need("clubs", req.need("club_id"));
        String id = str(club, "id");
        check(store.get("blacklist", id + "_" + uid) == null, "5", "blacklisted by the club");
        String status = memberStatus(id, uid);
        check(!status.equals("2"), "4", "already a member");
        check(!status.equals("1"), "4", "already applied");
        JsonObject apply = store.add("applies", "club", id, "uid", uid, "content", req.get("apply_content"), "status", "0");
        for (JsonObject m : store.find("members", m -> id.equals(str(m, "club")) && !"member".equals(str(m, "role")))) {
            message(str(m, "uid"), "apply", uid, "club_id", id, "apply_id", str(apply, "id"),
                    "title", str(club, "name"), "content", req.get("apply_content"));
        }
        return homepage(req);
    }

    JsonObject audit(Req req) {
        JsonObject club = managed(req);
        JsonObject apply = need("applies", req.need("apply_id"));
        check(str(club, "id").equals(str(apply, "club")), "3", "no such application in the club");
        check("0".equals(str(apply, "status")), "4", "already audited");
        boolean approve = "1".equals(req.get("op_type"));
        apply.addProperty("status", approve ? "1" : "2");
        if (approve) {
            join(str(club, "id"), str(apply, "uid"), "member");
        }
        message(str(apply, "uid"), "club", req.uid(), "club_id", str(club, "id"), "apply_id", str(apply, "id"),
                "title", str(club, "name"), "content", approve ? "" : req.get("refuse_content"));
        return ok(null);
    }

    private void join(String clubId, String uid, String role) {
        store.put("members", Store.row("id", clubId + "_" + uid, "club", clubId, "uid", uid, "role", role,
                "time", System.currentTimeMillis() / 1000));
    }

    JsonObject clubVideos(Req req) {
        JsonObject club = need("clubs", req.need("club_id"));
        JsonObject data = new JsonObject();
        data.add("video_list", videoList(page(clubVideoRows(str(club, "id"), req.viewer()), req, 20, data), req.viewer()));
        return ok(data);
    }

    JsonObject videoOp(Req req) {
        JsonObject club = managed(req);
        JsonObject v = need("videos", req.need("thread_id"));
        check(str(club, "id").equals(str(v, "club_id")), "3", "not a video of the club");
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        String on = flag(!"0".equals(req.get("type")));
        if (op.equals("removeClubVideo")) {
            v.addProperty("club_id", "");
        } else if (op.equals("setCoverVideo")) {
            v.addProperty("club_cover", on);
        } else if (op.equals("setTopClubVideo")) {
            v.addProperty("top", on);
        } else {
            JsonObject act = need("acts", req.need("activity_id"));
            act.addProperty("top_video", on.equals("1") ? str(v, "id") : "");
        }
        return ok(video(v, req.viewer()));
    }

    JsonObject create(Req req) {
        String uid = req.uid();
        check(!str(req.user, "phone").isEmpty(), "5", "bind a phone first");
        String name = req.need("club_name");
        check(store.find("clubs", c -> name.equals(str(c, "name"))).isEmpty(), "4", "club name taken");
        List<JsonObject> category = store.find("categories", c -> req.get("club_category").equals(str(c, "name")));
        JsonObject club = store.add("clubs", "name", name, "intro", req.get("club_intro"), "logo", logoUrl(req),
                "category", category.isEmpty() ? req.get("club_category") : str(category.get(0), "id"));
        join(str(club, "id"), uid, "owner");
        return ok(Store.row("club_id", str(club, "id")));
    }

    /** The url of the uploaded picture whose id the app sends as club_logo (else club_logo as sent). */
    private String logoUrl(Req req) {
        JsonObject pic = store.get("pictures", req.get("club_logo"));
        return pic == null ? req.get("club_logo") : str(pic, "url");
    }

    JsonObject setInfo(Req req) {
        JsonObject club = managed(req);
        for (String key : new String[]{"intro", "logo"}) {
            if (req.p.containsKey("club_" + key)) {
                club.addProperty(key, key.equals("logo") ? logoUrl(req) : req.get("club_" + key));
            }
        }
        if (req.p.containsKey("is_public")) {
            club.addProperty("is_public", req.get("is_public"));
        }
        return ok(Store.row("club_id", str(club, "id")));
    }

    JsonObject quit(Req req) {
        String uid = req.uid();
        JsonObject club = need("clubs", req.need("club_id"));
        String role = role(str(club, "id"), uid);
        check(!role.isEmpty(), "3", "not a member");
        check(!role.equals("owner"), "5", "the owner can't quit");
        store.remove("members", str(club, "id") + "_" + uid);
        return ok(new JsonObject());
    }

    JsonObject members(Req req) {
        String viewer = req.viewer();
        JsonObject club = need("clubs", req.need("club_id"));
        String id = str(club, "id");
        JsonObject data = new JsonObject();
        data.add("manager", usersWith(id, "role", "owner", viewer));
        data.add("vice_manager", usersWith(id, "role", "vice", viewer));
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject m : store.find("members", m -> id.equals(str(m, "club")) && "member".equals(str(m, "role")))) {
            others.add(member(m, viewer));
        }
        data.add("others", json(page(others, req, 20, data)));
        data.addProperty("total_member", others.size());
        String role = role(id, viewer);
        data.add("permission", Store.row("can_rm_member", manages(id, viewer) ? 1 : 0, "can_set_remark", manages(id, viewer) ? 1 : 0,
                "can_set_vice_manager", role.equals("owner") ? 1 : 0));
        return ok(data);
    }

    JsonObject removeMember(Req req) {
        JsonObject club = managed(req);
        String target = req.need("target_uid");
        String role = role(str(club, "id"), target);
        check(!role.isEmpty(), "3", "not a member");
        check(role.equals("member") || role.equals("vice") && "owner".equals(role(str(club, "id"), req.uid())), "5", "can't remove a manager");
        store.remove("members", str(club, "id") + "_" + target);
        return ok(null);
    }

    JsonObject setVice(Req req) {
        JsonObject club = need("clubs", req.need("club_id"));
        String id = str(club, "id");
        check("owner".equals(role(id, req.uid())), "5", "only the owner sets vice managers");
        String target = req.need("target_uid");
        String role = role(id, target);
        check(role.equals("member") || role.equals("vice"), "3", "not a member");
        join(id, target, "0".equals(req.get("type")) ? "member" : "vice");
        return ok(null);
    }

    JsonObject search(Req req) {
        String word = req.get("query_word").toLowerCase();
        String viewer = req.viewer();
        // No word (the search screen's first request) recommends every club and user (type 0); a word finds (type 1).
        int type = word.isEmpty() ? 0 : 1;
        JsonObject data = new JsonObject();
        if (!req.path.endsWith("queryUser")) {
            JsonArray clubs = new JsonArray();
            for (JsonObject c : page(store.find("clubs", c -> str(c, "name").toLowerCase().contains(word)), req, 20, data)) {
                JsonObject item = club(c, viewer);
                item.addProperty("type", type);
                clubs.add(item);
            }
            data.add("club_list", clubs);
        }
        if (!req.path.endsWith("queryClub")) {
            JsonArray users = new JsonArray();
            for (JsonObject u : page(store.find("users", u -> showName(u).toLowerCase().contains(word)
                    || str(u, "name").toLowerCase().contains(word) || word.equals(str(u, "id"))), req, 20, data)) {
                JsonObject shown = user(u, viewer);
                shown.addProperty("type", type);
                users.add(shown);
            }
            data.add("user_list", users);
        }
        return ok(data);
    }

    JsonObject activityCenter(Req req) {
        String viewer = req.viewer();
        JsonObject club = need("clubs", req.need("club_id"));
        String id = str(club, "id");
        JsonObject data = new JsonObject();
        JsonObject permission = Store.row("can_create_activity", flag(manages(id, viewer)), "can_set_outer_activity", flag(manages(id, viewer)));
        JsonArray cells = new JsonArray();
        for (JsonObject act : page(store.find("acts", a -> id.equals(str(a, "club_id"))), req, 10, data)) {
            JsonObject cell = new JsonObject();
            cell.add("act_info", activity(act, viewer, true));
            cell.add("video_list", videoList(first(videos(viewer, v -> str(act, "id").equals(str(v, "act_id"))), 6), viewer));
            cell.add("permission", permission);
            cell.addProperty("type", 1);
            cells.add(cell);
        }
        data.add("list", cells);
        data.add("permission", permission);
        data.addProperty("member_status", memberStatus(id, viewer));
        data.add("banner", banners(id));
        data.add("rank", actRank(id, viewer));
        return ok(data);
    }

    /** The users with the most videos in the club's activities, most first (at most ten). */
    private JsonArray actRank(String clubId, String viewer) {
        ToIntFunction<JsonObject> made = u -> videos(viewer, v -> str(u, "id").equals(str(v, "uid"))
                && clubId.equals(str(store.get("acts", str(v, "act_id")), "club_id"))).size();
        List<JsonObject> users = store.find("users", u -> made.applyAsInt(u) > 0);
        users.sort(Comparator.comparingInt(u -> -made.applyAsInt(u)));
        JsonArray out = new JsonArray();
        first(users, 10).forEach(u -> out.add(user(u, viewer)));
        return out;
    }

    JsonObject blacklist(Req req) {
        String id = str(managed(req), "id");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject b : store.find("blacklist", b -> id.equals(str(b, "club")))) {
            users.add(user(store.get("users", str(b, "uid")), req.viewer()));
        }
        JsonObject data = new JsonObject();
        data.add("member_blacklist", json(page(users, req, 20, data)));
        data.addProperty("total_member", users.size());
        return ok(data);
    }

    JsonObject unblacklist(Req req) {
        String id = str(managed(req), "id");
        check(store.remove("blacklist", id + "_" + req.need("target_uid")) != null, "3", "not on the blacklist");
        return ok(null);
    }

    JsonObject setOuter(Req req) {
        JsonObject club = managed(req);
        JsonObject act = need("acts", req.need("activity_id"));
        check(str(club, "id").equals(str(act, "club_id")), "3", "not an activity of the club");
        act.addProperty("outer", flag(!"0".equals(req.get("type"))));
        return ok(null);
    }
}
