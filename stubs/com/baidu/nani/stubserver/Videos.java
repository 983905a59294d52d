package com.baidu.nani.stubserver;

import com.baidu.nani.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.baidu.nani.stubserver.StubServer.ok;
import static com.baidu.nani.stubserver.Store.num;
import static com.baidu.nani.stubserver.Store.str;

/**
 * Part of the server stand-in (StubServer): the feeds, one video and what is done to it (likes,
 * privacy, deletion, shares, votes, plays), comments, and publishing: chunked video upload, then
 * c/c/thread/add, which publishes the finished upload its content names.
 */
class Videos extends Api {
    /** Chunks of unfinished uploads, by upload id. */
    private final Map<String, Map<Integer, byte[]>> chunks = new HashMap<>();

    Videos(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route(this::recommend, "c/f/nani/recommend/list");
        server.route(this::concernFeed, "c/f/nani/concern/feed");
        server.route(this::concernNotify, "c/f/nani/concern/notify");
        server.route(this::videoInfo, "c/f/nani/video/getVideoInfo");
        server.route(this::authorOp, "c/c/nani/delVideo", "c/c/nani/setVideoPrivate", "c/c/nani/setVideoPublic");
        server.route(this::agree, "c/c/agree/opAgree");
        server.route(this::record, "c/c/post/complaintpost", "c/c/nani/unlikeVideo", "c/c/video/naniPlayDura",
                "c/c/video/reportSlowStart", "c/c/nani/hudongPlayDura", "c/c/video/hudong/enterActivity");
        server.route(this::vote, "c/c/nani/vote");
        server.route(this::share, "c/c/nani/videoShare");
        server.route(this::playStat, "c/c/video/naniPlayStat");
        server.route(this::watch, "c/c/video/naniWatchVideo");
        server.route(this::comments, "c/f/nani/post/comment", "c/f/nani/post/getCommentDetail");
        server.route(this::addPost, "c/c/post/add");
        server.route(this::deletePost, "c/c/nani/delpost");
        server.route(this::uploadChunk, "c/c/video/uploadVideoData");
        server.route(this::publish, "c/c/thread/add");
    }

    JsonObject recommend(Req req) {
        String viewer = req.viewer();
        List<JsonObject> rows = videos(viewer, v -> store.get("unlikes", viewer + "_" + str(v, "id")) == null);
        JsonObject data = new JsonObject();
        data.add("video_list", videoList(page(rows, req, 20, data), viewer));
        return ok(data);
    }

    JsonObject concernFeed(Req req) {
        String viewer = req.viewer();
        long before = req.get("page_tag").isEmpty() ? Long.MAX_VALUE : num(Store.row("t", req.get("page_tag")), "t");
        List<JsonObject> rows = videos(viewer, v -> follows(viewer, str(v, "uid")) && num(v, "id") < before);
        JsonObject feed = new JsonObject();
        JsonArray list = new JsonArray();
        int rn = req.num("rn", 20);
        for (int i = 0; i < rows.size() && i < rn; i++) {
            list.add(Store.row("feed_type", 1, "video_info", video(rows.get(i), viewer)));
            feed.addProperty("page_tag", str(rows.get(i), "id"));
        }
        feed.add("feed_list", list);
        feed.addProperty("has_more", rows.size() > rn ? 1 : 0);
        if (req.user != null && before == Long.MAX_VALUE) {
            req.user.addProperty("feed_seen", store.newId());
        }
        JsonObject data = new JsonObject();
        data.add("feed_info", feed);
        // users to follow go with an empty feed and with the very first start's request only
        if (list.size() == 0 || "1".equals(req.get("first_start"))) {
            JsonArray users = new JsonArray();
            for (JsonObject u : store.find("users", u -> !str(u, "id").equals(viewer) && !follows(viewer, str(u, "id")))) {
                if (users.size() < 10) {
                    users.add(user(u, viewer));
                }
            }
            data.add("recommend", Store.row("user_list", users));
        }
        return ok(data);
    }

    JsonObject concernNotify(Req req) {
        String viewer = req.uid();
        long seen = num(req.user, "feed_seen");
        boolean fresh = !videos(viewer, v -> follows(viewer, str(v, "uid")) && num(v, "id") > seen).isEmpty();
        return ok(Store.row("notify_status", fresh ? 1 : 0));
    }

    JsonObject videoInfo(Req req) {
        JsonObject v = need("videos", req.need("thread_id"));
        check(!"1".equals(str(v, "private")) || str(v, "uid").equals(req.viewer()), "3", "the video is private");
        return ok(video(v, req.viewer()));
    }

    JsonObject authorOp(Req req) {
        JsonObject v = need("videos", req.need("thread_id"));
        check(str(v, "uid").equals(req.uid()), "5", "not your video");
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (op.equals("delVideo")) {
            v.addProperty("deleted", "1");
        } else {
            v.addProperty("private", op.equals("setVideoPrivate") ? "1" : "0");
        }
        return ok(null);
    }

    JsonObject agree(Req req) {
        String uid = req.uid();
        String pid = req.get("post_id");
        boolean onPost = !pid.isEmpty() && !"0".equals(pid);
        JsonObject target = onPost ? need("posts", pid) : need("videos", req.need("thread_id"));
        String obj = str(target, "id");
        String key = uid + "_" + obj;
        if ("1".equals(req.get("op_type"))) {
            check(store.remove("agrees", key) != null, "3", "not liked");
        } else {
            check(store.get("agrees", key) == null, "4", "already liked");
            store.put("agrees", Store.row("id", key, "uid", uid, "obj", obj, "kind", onPost ? "post" : "thread",
                    "owner", str(target, "uid"), "time", System.currentTimeMillis() / 1000));
            message(str(target, "uid"), "zan", uid, "tid", str(target, onPost ? "tid" : "id"), "pid", onPost ? obj : "");
        }
        return ok(null);
    }

    /** Reports, dislikes and play measures: kept as they come. */
    JsonObject record(Req req) {
        String tid = req.get("thread_id").isEmpty() ? req.get("tid") : req.get("thread_id");
        if (!tid.isEmpty()) {
            need("videos", tid);
        }
        String kind = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (kind.equals("unlikeVideo") || kind.equals("complaintpost")) {
            store.put(kind.equals("unlikeVideo") ? "unlikes" : "complaints",
                    Store.row("id", req.uid() + "_" + tid, "uid", req.uid(), "tid", tid, "type", req.get("complaint_type")));
        } else {
            JsonObject stat = store.add("stats", "kind", kind, "uid", req.viewer(), "tid", tid);
            req.p.forEach(stat::addProperty);
        }
        return ok(null);
    }

    JsonObject vote(Req req) {
        String uid = req.uid();
        JsonObject player = need("users", req.need("player_id"));
        String key = uid + "_" + str(player, "id");
        check(store.get("votes", key) == null, "4", "already voted");
        store.put("votes", Store.row("id", key, "uid", uid, "player", str(player, "id"), "type", req.get("vote_type")));
        return ok(null);
    }

    /** A signed-in sharer gets the points of the "scores" row "share", told in the answer's score (funny). */
    JsonObject share(Req req) {
        JsonObject v = need("videos", req.need("thread_id"));
        v.addProperty("share_num", num(v, "share_num") + 1);
        JsonObject body = ok(null);
        long points = req.user == null ? 0 : num(store.get("scores", "share"), "score");
        if (points > 0) {
            req.user.addProperty("score", num(req.user, "score") + points);
            body.addProperty("funny", String.valueOf(points));
        }
        return body;
    }

    JsonObject playStat(Req req) {
        JsonObject v = need("videos", req.need("tid"));
        v.addProperty("play_count", num(v, "play_count") + 1);
        return ok(null);
    }

    /** A point for each full minute watched, counted over all the user's watching. */
    JsonObject watch(Req req) {
        JsonObject u = store.get("users", req.uid());
        long before = num(u, "watched");
        long after = before + req.num("duration", 0);
        u.addProperty("watched", after);
        long points = after / 60 - before / 60;
        u.addProperty("score", num(u, "score") + points);
        return ok(Store.row("watch_video_score", String.valueOf(points)));
    }

    JsonObject comments(Req req) {
        String viewer = req.viewer();
        JsonObject v = need("videos", req.need("thread_id"));
        String tid = str(v, "id");
        List<JsonObject> rows = store.find("posts", p -> tid.equals(str(p, "tid")) && str(p, "quote_id").isEmpty());
        if (!req.get("post_id").isEmpty()) {
            // one comment (the one replied to, for a reply) with its replies
            JsonObject post = need("posts", req.get("post_id"));
            JsonObject root = str(post, "quote_id").isEmpty() ? post : need("posts", str(post, "quote_id"));
            rows = new java.util.ArrayList<>(java.util.Collections.singletonList(root));
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject p : page(rows, req, 20, data)) {
            list.add(post(p, viewer, true));
        }
        data.add("list", list);
        data.addProperty("post_num", store.count("posts", p -> tid.equals(str(p, "tid"))));
        data.addProperty("can_del_post", str(v, "uid").equals(viewer) ? 1 : 0);
        JsonArray top = new JsonArray();
        JsonObject best = null;
        for (JsonObject p : rows) {
            if (best == null || likes(p) > likes(best)) {
                best = p;
            }
        }
        if (best != null && likes(best) > 0) {
            top.add(post(best, viewer, true));
        }
        data.add("top_agree_post", top);
        return ok(data);
    }

    private int likes(JsonObject post) {
        return store.count("agrees", a -> str(post, "id").equals(str(a, "obj")));
    }

    JsonObject addPost(Req req) {
        String uid = req.uid();
        JsonObject v = need("videos", req.need("tid"));
        String content = req.need("content");
        String quote = req.get("quote_id").isEmpty() || "0".equals(req.get("quote_id")) ? "" : req.get("quote_id");
        JsonObject quoted = quote.isEmpty() ? null : need("posts", quote);
        // reply_id names the user a reply answers (quote_id is the comment it sits under); that user is told
        JsonObject repliedTo = store.get("users", req.get("reply_id"));
        if (repliedTo != null) {
            quoted = Store.row("uid", str(repliedTo, "id"));
        }
        JsonObject post = store.add("posts", "tid", str(v, "id"), "uid", uid, "content", content, "quote_id", quote);
        message(str(v, "uid"), "comment", uid, "tid", str(v, "id"), "pid", str(post, "id"), "content", content, "quote_id", quote);
        if (quoted != null && !str(quoted, "uid").equals(str(v, "uid"))) {
            message(str(quoted, "uid"), "comment", uid, "tid", str(v, "id"), "pid", str(post, "id"), "content", content, "quote_id", quote);
        }
        JsonObject body = ok(null);
        body.addProperty("pid", str(post, "id"));
        body.addProperty("tid", str(v, "id"));
        return body;
    }

    JsonObject deletePost(Req req) {
        String uid = req.uid();
        JsonObject post = need("posts", req.need("pid"));
        JsonObject v = store.get("videos", str(post, "tid"));
        check(uid.equals(str(post, "uid")) || uid.equals(str(v, "uid")), "5", "not your comment");
        for (JsonObject reply : store.find("posts", p -> str(post, "id").equals(str(p, "quote_id")))) {
            store.remove("posts", str(reply, "id"));
        }
        store.remove("posts", str(post, "id"));
        return ok(null);
    }

    JsonObject uploadChunk(Req req) {
        String uid = req.uid();
        String md5 = req.get("video_md5");
        String id = req.get("upload_id").isEmpty() ? md5 : req.get("upload_id");
        byte[] chunk = req.files.get("video_chunk");
        int no = req.num("chunk_no", 0);
        int sum = req.num("chunk_sum", 0);
        check(chunk != null && !id.isEmpty() && no >= 1 && no <= sum, "2", "bad chunk");
        // A "lost_chunks" row {"id": chunk number, "times": n} (seed or test) drops that chunk n times.
        JsonObject lost = store.get("lost_chunks", String.valueOf(no));
        if (num(lost, "times") > 0) {
            lost.addProperty("times", num(lost, "times") - 1);
            throw new StubServer.ApiError("5", "chunk " + no + " lost");
        }
        Map<Integer, byte[]> parts = chunks.computeIfAbsent(id, k -> new HashMap<>());
        parts.put(no, chunk);
        JsonObject data = Store.row("upload_id", id, "chunk_no", no, "video_url", "");
        if (parts.size() == sum) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (int i = 1; i <= sum; i++) {
                whole.write(parts.get(i), 0, parts.get(i).length);
            }
            chunks.remove(id);
            byte[] video = whole.toByteArray();
            check(req.get("video_size").isEmpty() || video.length == req.num("video_size", -1), "6", "video size differs");
            check(md5.isEmpty() || md5.equalsIgnoreCase(md5(video)), "6", "video md5 differs");
            String url = server.keepFile(video, ".mp4");
            store.add("uploads", "uid", uid, "video_url", url, "md5", md5(video), "size", video.length,
                    "duration", req.get("video_len"));
            data.addProperty("video_url", url);
            data.addProperty("video_md5", md5(video));
        }
        return ok(data);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes the user's unpublished upload that the content's video_url names, with its cover, music, club and topic. */
    JsonObject publish(Req req) {
        String uid = req.uid();
        String url = str(new JsonParser().parse(req.need("content")).getAsJsonObject(), "video_url");
        List<JsonObject> uploads = store.find("uploads", u -> uid.equals(str(u, "uid")) && str(u, "tid").isEmpty()
                && url.equals(str(u, "video_url")));
        check(!uploads.isEmpty(), "3", "no such uploaded video");
        JsonObject upload = uploads.get(0);
        JsonObject cover = store.get("pictures", req.get("first_frame_pid"));
        String clubId = req.get("club_id");
        if (!clubId.isEmpty()) {
            need("clubs", clubId);
            check(!role(clubId, uid).isEmpty(), "5", "not a member of the club");
        }
        String actId = req.get("activity_id").isEmpty() ? req.get("club_activity_id") : req.get("activity_id");
        if (!actId.isEmpty() && !"0".equals(actId)) {
            need("acts", actId);
        } else {
            actId = "";
        }
        String musicId = req.get("nani_music_id");
        if (!musicId.isEmpty()) {
            need("music", musicId);
        }
        JsonObject v = store.add("videos", "uid", uid, "title", req.get("title"), "video_url", str(upload, "video_url"),
                "md5", str(upload, "md5"), "size", str(upload, "size"), "duration", str(upload, "duration"),
                "cover", str(cover, "url"), "width", str(cover, "width"), "height", str(cover, "height"),
                "private", "1".equals(req.get("is_video_private")) ? "1" : "0", "club_id", clubId, "act_id", actId,
                "music_id", musicId, "lat", req.get("lat"), "lng", req.get("lng"), "location", req.get("name"));
        v.addProperty("post_id", store.newId());
        upload.addProperty("tid", str(v, "id"));
        JsonObject body = ok(null);
        body.addProperty("tid", str(v, "id"));
        body.addProperty("pid", str(v, "post_id"));
        body.addProperty("video_id", str(v, "id"));
        body.addProperty("msg", "");
        // A "red_packets" row not yet given goes out once: a user's (uid) on that user's next publish as a
        // cash red envelope, a topic's (act_id) on the next publish in that topic as its red packet.
        String act = actId;
        for (JsonObject packet : store.find("red_packets", r -> str(r, "given").isEmpty()
                && (uid.equals(str(r, "uid")) || !act.isEmpty() && act.equals(str(r, "act_id"))))) {
            boolean topic = str(packet, "uid").isEmpty();
            if (body.has(topic ? "redpacket_info" : "red_envelope_info")) {
                continue;
            }
            packet.addProperty("given", str(v, "id"));
            body.add(topic ? "redpacket_info" : "red_envelope_info", Store.row("title", str(packet, "title"),
                    "cash", packet.get("cash"), "desc", str(packet, "desc"), "sub_title", str(packet, "sub_title"),
                    topic ? "btn" : "button_text", str(packet, "button")));
        }
        return body;
    }
}
