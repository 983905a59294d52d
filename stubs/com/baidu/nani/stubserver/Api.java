package com.baidu.nani.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import com.baidu.nani.stubserver.StubServer.Req;

import static com.baidu.nani.stubserver.Store.num;
import static com.baidu.nani.stubserver.Store.str;

/**
 * Part of the server stand-in (StubServer): what the endpoint groups share, the JSON forms of the rows
 * (users, videos, comments, clubs, activities, music) as the app's data classes read them, computed from
 * the state for the user who asks.
 */
abstract class Api {
    final StubServer server;
    final Store store;

    Api(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    abstract void register();

    JsonObject need(String table, String id) {
        JsonObject row = store.get(table, id);
        if (row == null || "1".equals(str(row, "deleted"))) {
            throw new StubServer.ApiError("3", "no such " + table + " " + id);
        }
        return row;
    }

    static void check(boolean rule, String code, String message) {
        if (!rule) {
            throw new StubServer.ApiError(code, message);
        }
    }

    /** Whether the music is in the user's collection: a "collects" row not taken out (state 2). */
    boolean collected(String uid, String musicId) {
        JsonObject row = store.get("collects", uid + "_" + musicId);
        return row != null && !"2".equals(str(row, "state"));
    }

    boolean follows(String from, String to) {
        return store.get("follows", from + "_" + to) != null;
    }

    JsonObject userByName(String name) {
        List<JsonObject> users = store.find("users", u -> name.equals(str(u, "name")) || name.equals(str(u, "id")));
        return users.isEmpty() ? null : users.get(0);
    }

    void message(String to, String type, String opUid, Object... fields) {
        if (!to.isEmpty() && !to.equals(opUid)) {
            JsonObject msg = store.add("msgs", fields);
            msg.addProperty("to", to);
            msg.addProperty("type", type);
            msg.addProperty("op_uid", opUid);
        }
    }

    /** One page (pn from 1) of the rows, with has_more set on the given data object. */
    static List<JsonObject> page(List<JsonObject> rows, Req req, int defaultSize, JsonObject data) {
        int rn = req.num("rn", defaultSize);
        int from = (Math.max(1, req.num("pn", 1)) - 1) * rn;
        data.addProperty("has_more", from + rn < rows.size() ? 1 : 0);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + rn, rows.size()));
    }

    static List<JsonObject> first(List<JsonObject> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    static JsonArray json(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    JsonObject user(JsonObject u, String viewer) {
        String id = str(u, "id");
        JsonObject out = Store.row("user_id", id, "id", id, "uid", id, "user_name", str(u, "name"),
                "uname", str(u, "name"), "name", str(u, "name"), "name_show", showName(u),
                "nick_name", showName(u), "nickname", showName(u), "nani_id", str(u, "nani_id").isEmpty() ? id : str(u, "nani_id"),
                "portrait", str(u, "portrait"), "headpic", str(u, "portrait"), "headImg", str(u, "portrait"),
                "gender", str(u, "gender"), "intro", str(u, "intro"), "birth", str(u, "birth"),
                "fans_num", store.count("follows", f -> id.equals(str(f, "to"))),
                "follow_num", store.count("follows", f -> id.equals(str(f, "from"))),
                "video_num", store.count("videos", v -> id.equals(str(v, "uid")) && !"1".equals(str(v, "deleted"))),
                "agree_num", store.count("agrees", a -> id.equals(str(a, "owner"))),
                "favor_num", store.count("agrees", a -> id.equals(str(a, "uid")) && "thread".equals(str(a, "kind"))),
                "club_num", store.count("members", m -> id.equals(str(m, "uid"))),
                "is_follow", flag(follows(viewer, id)), "is_followed", flag(follows(viewer, id)),
                "follow_status", flag(follows(viewer, id)), "is_fans", flag(follows(id, viewer)),
                "is_bind", flag(!str(u, "phone").isEmpty()));
        if (id.equals(viewer)) {
            out.addProperty("phone", masked(str(u, "phone")));
        }
        // The app sends and reads a birthday as the seconds of its day.
        if (num(u, "birth") > 0) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(num(u, "birth") * 1000);
            int month = born.get(Calendar.MONTH) + 1;
            int day = born.get(Calendar.DAY_OF_MONTH);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) + 1 < month || now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day) {
                age--;
            }
            out.addProperty("age", String.valueOf(age));
            out.addProperty("constellation", constellation(month, day));
        }
        return out;
    }

    /** A phone number as the app shows and checks it, the middle four digits hidden: "138****0001". */
    static String masked(String phone) {
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    static String showName(JsonObject u) {
        return str(u, "nick").isEmpty() ? str(u, "name") : str(u, "nick");
    }

    private static String constellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return names[day < firstDays[month - 1] ? month - 1 : month];
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /** A seeded video without a video_url gets one under /file/ (StubServer serves it as a blank file). */
    String videoUrl(JsonObject v) {
        String url = str(v, "video_url");
        return url.isEmpty() ? server.base + "/file/video_" + str(v, "id") + ".mp4" : url;
    }

    JsonObject video(JsonObject v, String viewer) {
        String tid = str(v, "id");
        JsonObject out = Store.row("thread_id", tid, "post_id", str(v, "post_id"), "video_log_id", tid,
                "video_url", videoUrl(v), "video_width", str(v, "width"), "video_height", str(v, "height"),
                "video_duration", str(v, "duration"), "video_length", str(v, "size"), "video_md5", str(v, "md5"),
                "thumbnail_url", str(v, "cover"), "first_frame_cover", str(v, "cover"),
                "thumbnail_width", str(v, "width"), "thumbnail_height", str(v, "height"), "title", str(v, "title"),
                "is_private", flag("1".equals(str(v, "private"))), "is_deleted", flag("1".equals(str(v, "deleted"))),
                "is_agreed", flag(store.get("agrees", viewer + "_" + tid) != null),
                "agree_num", String.valueOf(store.count("agrees", a -> tid.equals(str(a, "obj")))),
                "comment_num", String.valueOf(store.count("posts", p -> tid.equals(str(p, "tid")))),
                "share_num", String.valueOf(num(v, "share_num")), "play_count", String.valueOf(num(v, "play_count")),
                "create_time", str(v, "time"), "is_top", flag("1".equals(str(v, "top"))),
                "is_cover", flag("1".equals(str(v, "club_cover"))));
        JsonObject author = store.get("users", str(v, "uid"));
        if (author != null) {
            out.add("author", user(author, viewer));
        }
        JsonObject club = store.get("clubs", str(v, "club_id"));
        if (club != null) {
            out.add("club_info", Store.row("club_id", str(club, "id"), "club_name", str(club, "name")));
        }
        JsonObject act = store.get("acts", str(v, "act_id"));
        if (act != null) {
            JsonObject info = activity(act, viewer, false);
            // the author's place in the topic's vote: after each of the topic's authors with more votes
            java.util.function.ToIntFunction<String> votes = p -> store.count("votes", x -> p.equals(str(x, "player")));
            info.addProperty("vote_rank", 1 + videos("", w -> str(act, "id").equals(str(w, "act_id"))).stream()
                    .map(w -> str(w, "uid")).distinct().filter(p -> votes.applyAsInt(p) > votes.applyAsInt(str(v, "uid"))).count());
            out.add("act_info", info);
        }
        JsonObject music = store.get("music", str(v, "music_id"));
        if (music != null) {
            out.add("music_info", music(music, viewer));
        }
        return out;
    }

    /** The videos a viewer may see: not deleted, and private ones only to their author. */
    List<JsonObject> videos(String viewer, java.util.function.Predicate<JsonObject> filter) {
        return store.find("videos", v -> !"1".equals(str(v, "deleted"))
                && (!"1".equals(str(v, "private")) || str(v, "uid").equals(viewer)) && filter.test(v));
    }

    JsonArray videoList(List<JsonObject> rows, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject v : rows) {
            out.add(video(v, viewer));
        }
        return out;
    }

    JsonObject post(JsonObject p, String viewer, boolean withReplies) {
        String pid = str(p, "id");
        List<JsonObject> replies = store.find("posts", r -> pid.equals(str(r, "quote_id")));
        JsonObject video = store.get("videos", str(p, "tid"));
        JsonArray content = new JsonArray();
        content.add(Store.row("type", 0, "text", str(p, "content")));
        JsonObject out = Store.row("pid", pid, "tid", str(p, "tid"), "type", 0, "content", content,
                "content_str", str(p, "content"), "create_time", str(p, "time"), "cid", str(p, "quote_id"),
                "agree_num", String.valueOf(store.count("agrees", a -> pid.equals(str(a, "obj")))),
                "has_agreed", flag(store.get("agrees", viewer + "_" + pid) != null),
                "comment_num", String.valueOf(replies.size()), "has_comment", replies.isEmpty() ? 0 : 1,
                "can_del_post", str(p, "uid").equals(viewer) || str(video, "uid").equals(viewer) ? 1 : 0);
        JsonObject author = store.get("users", str(p, "uid"));
        if (author != null) {
            out.add("user", user(author, viewer));
        }
        JsonObject quoted = store.get("posts", str(p, "quote_id"));
        if (quoted != null && store.get("users", str(quoted, "uid")) != null) {
            out.add("post_user", user(store.get("users", str(quoted, "uid")), viewer));
        }
        if (withReplies) {
            JsonArray list = new JsonArray();
            for (JsonObject reply : replies) {
                list.add(post(reply, viewer, false));
            }
            out.add("comment_list", list);
        }
        return out;
    }

    String role(String clubId, String uid) {
        JsonObject member = store.get("members", clubId + "_" + uid);
        return member == null ? "" : str(member, "role");
    }

    JsonObject club(JsonObject c, String viewer) {
        String id = str(c, "id");
        return Store.row("club_id", id, "club_name", str(c, "name"), "club_logo", str(c, "logo"),
                "club_cover", str(c, "logo"), "club_intro", str(c, "intro"), "club_notice", str(c, "notice"),
                "notice_time", str(c, "notice_time"), "club_category", str(c, "category"), "qq", str(c, "qq"),
                "member_num", String.valueOf(store.count("members", m -> id.equals(str(m, "club")))),
                "video_num", String.valueOf(videos("", v -> id.equals(str(v, "club_id"))).size()),
                "activity_num", String.valueOf(store.count("acts", a -> id.equals(str(a, "club_id")))),
                "is_owner", flag("owner".equals(role(id, viewer))), "club_rank", str(c, "rank"),
                "rank_url", str(c, "rank_url"), "invite_link", server.base + "/club?club_id=" + id);
    }

    JsonObject activity(JsonObject a, String viewer, boolean withUsers) {
        String id = str(a, "id");
        List<JsonObject> videos = videos(viewer, v -> id.equals(str(v, "act_id")));
        long plays = 0;
        for (JsonObject v : videos) {
            plays += num(v, "play_count");
        }
        JsonObject club = store.get("clubs", str(a, "club_id"));
        JsonObject out = Store.row("activity_id", id, "id", id, "activity_name", str(a, "name"), "name", str(a, "name"),
                "activity_describe", str(a, "desc"), "description", str(a, "desc"), "banner_pic", str(a, "banner"),
                "topic_id", id, "video_num", String.valueOf(videos.size()), "thread_num", videos.size(),
                "play_count", String.valueOf(plays), "create_time", str(a, "time"), "link_url", str(a, "link_url"),
                "is_reward", flag(num(a, "amount") > 0), "amount", String.valueOf(num(a, "amount")),
                "club_id", str(a, "club_id"), "club_name", str(club, "name"),
                // A topic outside any club has no club task type; "0" would keep non-members from picking it.
                "club_act_type", club == null ? "" : "1",
                "is_outer", flag("1".equals(str(a, "outer"))), "is_club_member", flag(!role(str(a, "club_id"), viewer).isEmpty()),
                // a topic whose videos are voted on (the act row's "vote": "1")
                "is_show_vote", "1".equals(str(a, "vote")) ? 1 : 0);
        if (club != null) {
            out.add("club_info", Store.row("club_id", str(club, "id"), "club_name", str(club, "name")));
        }
        if (withUsers) {
            JsonArray users = new JsonArray();
            for (JsonObject v : videos) {
                JsonObject u = store.get("users", str(v, "uid"));
                if (u != null && users.size() < 10 && !users.toString().contains("\"user_id\":\"" + str(u, "id") + "\"")) {
                    users.add(user(u, viewer));
                }
            }
            out.add("user_list", users);
        }
        return out;
    }

    JsonObject music(JsonObject m, String viewer) {
        String id = str(m, "id");
        JsonObject out = Store.row("id", id, "music_id", id, "name", str(m, "name"), "image", str(m, "image"),
                "resource", str(m, "resource"), "author_name", str(m, "author"), "duration", num(m, "duration"),
                "music_type", num(m, "type"), "is_collect", store.get("collects", viewer + "_" + id) == null ? 0 : collected(viewer, id) ? 1 : 2,
                "used_time", store.count("videos", v -> id.equals(str(v, "music_id"))));
        JsonObject owner = store.get("users", str(m, "uid"));
        if (owner != null) {
            out.add("user_info", user(owner, viewer));
        }
        return out;
    }
}
