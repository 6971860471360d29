// Stand-in for the app's backend server, for runs and tests: an HTTP server on 127.0.0.1 that
// answers the app's form posts to /api/NAME from in-memory state seeded from seed.json, serves
// program audio under /audio/ID.wav, and stands in for the qiniu upload host (POST /) and the
// files it stores (/files/KEY).
package com.soltevan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** One API call: reads the request, answers the JSON object to send. */
    interface Api {
        Map<String, Object> handle(Req r) throws Exception;
    }

    static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");
    static final int PROGRAM_COMMENT = 3;
    static final String MSG_EXPIRED = "登录已过期，请重新登录";
    static final String MSG_NOT_PLAYABLE = "该节目暂时不能收听";
    static final String MSG_NO_PROGRAM = "节目不存在";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final byte[] secret = new byte[20];
    final Map<String, Api> api = new HashMap<>();

    HttpServer http;
    ExecutorService executor;
    String baseUrl;

    final Map<String, Data.User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Data.Master> masters = new LinkedHashMap<>();
    final Map<String, Data.Program> programs = new LinkedHashMap<>();
    final List<Data.Comment> comments = new ArrayList<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, byte[]> audio = new HashMap<>();
    final Map<String, Map<String, String>> lastForms = new HashMap<>();
    // comment kinds (the app's type numbers) and whether an id of that kind exists
    final Map<Integer, java.util.function.Predicate<String>> commentTargets = new HashMap<>();
    // each area's file's own state, by its class
    final Map<Class<?>, Object> areas = new HashMap<>();
    // web pages some areas serve besides the api (path -> handler), added when the server listens
    final Map<String, com.sun.net.httpserver.HttpHandler> pages = new HashMap<>();
    // seed.json as read, for each area's file to take its own lists from
    com.google.gson.JsonObject seed;
    volatile long audioChunkDelay;
    String lastAudioRange;
    Data.Version latest;
    int nextId = 10000;

    private BackendServer() throws IOException {
        random.nextBytes(secret);
        load();
        api.put("getCaptcha", this::getCaptcha);
        api.put("registry", this::registry);
        api.put("login", this::login);
        api.put("fastLogin", this::fastLogin);
        api.put("getUserInfo", this::getUserInfo);
        api.put("signIn", this::signIn);
        api.put("updateVersion", this::updateVersion);
        api.put("isCanPlay", this::isCanPlay);
        api.put("masterList", this::masterList);
        api.put("columnInfo", this::columnInfo);
        api.put("programList", this::programList);
        api.put("playRadio", this::playRadio);
        api.put("audioIntro", this::playRadio);
        api.put("commentList", r -> listComments(r, PROGRAM_COMMENT, r.get("program_id")));
        api.put("allCommentList", r -> listComments(r, r.getInt("type", 0), r.get("multi_id")));
        api.put("postComment", r -> postComment(r, PROGRAM_COMMENT, r.get("program_id")));
        api.put("allPostComment", r -> postComment(r, r.getInt("type", 0), r.get("multi_id")));
        api.put("commentLike", r -> likeComment(r, r.get("post_id")));
        api.put("allCommentLike", r -> likeComment(r, r.get("pmulti_id")));
        api.put("playNums", r -> programCounter(r, "playNums"));
        api.put("downloadNums", r -> programCounter(r, "downloadNums"));
        api.put("followNums", r -> programCounter(r, "followNums"));
        api.put("shareNums", this::shareNums);
        api.put("goodsClickNums", this::goodsClickNums);
        api.put("addExperience", this::addExperience);
        api.put("updateClientId", this::updateClientId);
        api.put("deleteClientId", this::deleteClientId);
        api.put("getQNToken", this::getQNToken);
        commentTargets.put(PROGRAM_COMMENT, programs::containsKey);
        // each area's calls and seed lists, registered from its own file (say ArticleApi.register(this))
        AccountApi.register(this);
        FollowApi.register(this);
        QuestionApi.register(this);
        CommentApi.register(this);
        ArticleApi.register(this);
        CalendarApi.register(this);
        ProfileApi.register(this);
        MeApi.register(this);
        FmApi.register(this);
        MessageApi.register(this);
        WantedApi.register(this);
    }

    /** Loads seed.json and listens on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.listen();
        return server;
    }

    /** "http://127.0.0.1:PORT/", the value for the app.host property. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks ----

    /** The state of one area's file (say area(ArticleApi.class)), for its own test hooks. */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** Slows the audio files down: each 4 KB chunk is sent this many ms after the last. */
    public void setAudioChunkDelay(long millis) {
        audioChunkDelay = millis;
    }

    /** The Range header of the last audio request, or null. */
    public synchronized String lastAudioRange() {
        return lastAudioRange;
    }

    /** The form fields of the last call to /api/NAME, or null. */
    public synchronized Map<String, String> lastForm(String name) {
        return lastForms.get(name);
    }

    /** Adds an account as registry would (password as the app would send it) and returns a fresh token. */
    public synchronized String registerUser(String phone, String password, String nickname, int userType) {
        if (userByPhone(phone) != null) throw new IllegalStateException("phone already registered: " + phone);
        return newToken(addUser(phone, password, nickname, userType));
    }

    /** The code the last getCaptcha sent to this phone, or null once used. */
    public synchronized String lastCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** Beijing days ("yyyy-MM-dd") the token's user signed in on. */
    public synchronized List<String> signInDays(String token) {
        Data.User u = userByToken(token);
        return u == null ? Collections.<String>emptyList() : new ArrayList<>(u.signDays);
    }

    /** Contents of the comments on a program, oldest first. */
    public synchronized List<String> comments(String programId) {
        List<String> out = new ArrayList<>();
        for (Data.Comment c : comments) {
            if (c.type == PROGRAM_COMMENT && programId.equals(c.multi_id)) out.add(c.content);
        }
        return out;
    }

    /**
     * Counts kept by name and id: playNums, downloadNums, followNums, shareNums (program id),
     * goodsClickNums (goods id), addExperience (user id), audioServed (program id, audio requests served).
     */
    public synchronized int counter(String name, String id) {
        Integer n = counters.get(name + "/" + id);
        return n == null ? 0 : n;
    }

    public synchronized void setLatestVersion(String name, int code, String message, String url, boolean force) {
        latest = new Data.Version();
        latest.name = name;
        latest.code = code;
        latest.message = message;
        latest.url = url;
        latest.force = force;
    }

    public synchronized void setPlayable(String programId, boolean playable) {
        programs.get(programId).playable = playable;
    }

    /** Bytes stored by an upload under this key, or null. */
    public synchronized byte[] uploadedFile(String key) {
        return files.get(key);
    }

    /** The push client id updateClientId stored for the token's user, or null. */
    public synchronized String clientId(String token) {
        Data.User u = userByToken(token);
        return u == null ? null : u.client_id;
    }

    // ---- accounts ----

    Map<String, Object> getCaptcha(Req r) {
        String phone = r.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return result(0, "请输入正确的手机号");
        int type = r.getInt("send_type", 0);
        if (type == 1 && userByPhone(phone) != null) return result(0, "该手机号已注册");
        if (type == 2 && userByPhone(phone) == null) return result(0, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return result(1, "验证码已发送");
    }

    Map<String, Object> registry(Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (phone == null || password == null) return result(0, "请填写手机号和密码");
        if (userByPhone(phone) != null) return result(0, "该手机号已注册");
        if (!useCaptcha(phone, r.get("msg_code"))) return result(0, "验证码错误");
        return loginAnswer(addUser(phone, password, null, 1), "注册成功");
    }

    Map<String, Object> login(Req r) {
        Data.User u = userByPhone(r.get("phone"));
        if (u == null) return result(0, "该手机号未注册");
        if (u.password == null || !u.password.equals(r.get("password"))) return result(0, "手机号或密码错误");
        return loginAnswer(u, "登录成功");
    }

    Map<String, Object> fastLogin(Req r) {
        String phone = r.get("phone");
        if (phone == null || !useCaptcha(phone, r.get("msg_code"))) return result(0, "验证码错误");
        Data.User u = userByPhone(phone);
        if (u == null) u = addUser(phone, null, null, 1);
        return loginAnswer(u, "登录成功");
    }

    Map<String, Object> getUserInfo(Req r) {
        Data.User u = r.user();
        if (u == null) return expired();
        Map<String, Object> m = result(1, "");
        m.put("access_token", r.get("access_token"));
        m.put("data", userInfo(u));
        return m;
    }

    Map<String, Object> signIn(Req r) {
        Data.User u = r.user();
        if (u == null) return expired();
        String today = LocalDate.now(BEIJING).toString();
        Map<String, Object> m;
        if (u.signDays.contains(today)) {
            m = result(0, "今天已经签到过了");
        } else {
            u.signDays.add(today);
            m = result(1, "签到成功，已累计签到" + u.signDays.size() + "天");
        }
        m.put("times", u.signDays.size());
        return m;
    }

    Map<String, Object> updateClientId(Req r) {
        Data.User u = r.user();
        if (u == null) return expired();
        u.client_id = r.get("client_id");
        return result(1, "");
    }

    /** Sent at logout after the token is dropped, so it also clears by the client id it carries. */
    Map<String, Object> deleteClientId(Req r) {
        Data.User u = r.user();
        if (u != null) u.client_id = null;
        String clientId = r.get("client_id");
        if (clientId != null) {
            for (Data.User each : users.values()) {
                if (clientId.equals(each.client_id)) each.client_id = null;
            }
        }
        return result(1, "");
    }

    Map<String, Object> addExperience(Req r) {
        Data.User u = r.user();
        if (u == null) return expired();
        u.experience++;
        count("addExperience", u.id);
        return ok(String.valueOf(u.experience));
    }

    // ---- app version ----

    Map<String, Object> updateVersion(Req r) {
        if (latest == null || compareVersions(latest.name, r.get("app_ver")) <= 0) return result(0, "已是最新版本");
        Map<String, Object> m = result(1, "发现新版本" + latest.name);
        m.put("down_url", latest.url);
        m.put("info", latest.message);
        m.put("force", latest.force ? 1 : 0);
        return m;
    }

    // ---- masters and programs ----

    Map<String, Object> masterList(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Master master : page(new ArrayList<>(masters.values()), r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("author_id", master.author_id);
            item.put("title", master.title);
            item.put("nickname", nickname(master.author_id));
            item.put("background_pic", master.background_pic);
            list.add(item);
        }
        return ok(list);
    }

    Map<String, Object> columnInfo(Req r) {
        Data.Master master = masters.get(r.get("author_id"));
        if (master == null) return result(0, "专栏不存在");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", master.name);
        info.put("title", master.title);
        info.put("background_pic", master.background_pic);
        info.put("author_detail", master.author_detail);
        info.put("column_detail", master.column_detail);
        return ok(info);
    }

    Map<String, Object> programList(Req r) {
        String author = r.get("author_id");
        List<Data.Program> list = new ArrayList<>();
        for (Data.Program p : programs.values()) {
            if (author == null || author.equals(p.author_id)) list.add(p);
        }
        Comparator<Data.Program> byTime = Comparator.comparingLong(p -> p.showup_time);
        list.sort("asc".equals(r.get("sort_type")) ? byTime : byTime.reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Program p : page(list, r)) items.add(audioItem(p));
        Map<String, Object> m = ok(items);
        m.put("count_num", list.size());
        return m;
    }

    Map<String, Object> playRadio(Req r) {
        Data.Program p = programs.get(r.get("program_id"));
        if (p == null) return result(0, MSG_NO_PROGRAM);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", p.id);
        detail.put("name", p.name);
        detail.put("showup_time", p.showup_time);
        detail.put("play_nums", String.valueOf(p.play_nums));
        detail.put("burning_time", burningTime(p));
        detail.put("column_name", columnName(p));
        detail.put("radio_pic", p.radio_pic);
        detail.put("radio_url", audioUrl(p));
        detail.put("audio_introduce", p.audio_introduce);
        detail.put("audio_s_introduce", p.audio_s_introduce);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Data.Goods g : p.goods) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", g.id);
            item.put("name", g.name);
            item.put("taobao_url", g.taobao_url);
            item.put("pic", g.pic);
            goods.add(item);
        }
        detail.put("goods", goods);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("id", p.id);
        share.put("name", p.name);
        share.put("url", audioUrl(p));
        share.put("summary", p.audio_s_introduce);
        share.put("radio_pic", p.radio_pic);
        detail.put("share", share);
        detail.put("showViewAll", p.audio_introduce == null || p.audio_introduce.isEmpty() ? 0 : 1);
        Map<String, Object> m = result(1, p.playable ? "" : MSG_NOT_PLAYABLE);
        m.put("playtype", p.playable ? 1 : 0);
        m.put("data", detail);
        return m;
    }

    Map<String, Object> isCanPlay(Req r) {
        Data.Program p = programs.get(r.get("program_id"));
        if (p == null) return result(0, MSG_NO_PROGRAM);
        if (!p.playable) return result(0, MSG_NOT_PLAYABLE);
        return ok(audioUrl(p));
    }

    // ---- comments ----

    Map<String, Object> listComments(Req r, int type, String id) {
        if (!contentExists(type, id)) return result(0, "内容不存在");
        Data.User viewer = r.user();
        List<Data.Comment> list = new ArrayList<>();
        for (Data.Comment c : comments) {
            if (c.type == type && c.multi_id.equals(id) && c.parent_id == null) list.add(c);
        }
        // newest first
        Collections.reverse(list);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Comment c : page(list, r)) items.add(commentItem(c, viewer));
        Map<String, Object> m = ok(items);
        m.put("allComments", list.size());
        return m;
    }

    Map<String, Object> postComment(Req r, int type, String id) {
        Data.User u = r.user();
        if (u == null) return expired();
        if (!contentExists(type, id)) return result(0, "内容不存在");
        if (type == PROGRAM_COMMENT && !programs.get(id).playable) return result(0, MSG_NOT_PLAYABLE);
        String content = r.get("content") == null ? "" : r.get("content").trim();
        if (content.isEmpty()) return result(0, "评论内容不能为空");
        Data.Comment c = addComment(type, id, null, u, content);
        Map<String, Object> m = result(1, "评论成功");
        m.put("data", c.id);
        return m;
    }

    /** Stores a new comment of this kind on an item (a reply when parentId is set), written now. */
    Data.Comment addComment(int type, String multiId, String parentId, Data.User author, String content) {
        Data.Comment c = new Data.Comment();
        c.id = String.valueOf(nextId++);
        c.type = type;
        c.multi_id = multiId;
        c.parent_id = parentId;
        c.user_id = author.id;
        c.content = content;
        c.create_time = System.currentTimeMillis() / 1000;
        comments.add(c);
        return c;
    }

    Map<String, Object> likeComment(Req r, String commentId) {
        Data.User u = r.user();
        if (u == null) return expired();
        Data.Comment c = null;
        for (Data.Comment each : comments) {
            if (each.id.equals(commentId)) c = each;
        }
        if (c == null) return result(0, "评论不存在");
        if (!c.likedBy.add(u.id)) return result(0, "已经赞过了");
        c.likes++;
        Map<String, Object> m = result(1, "");
        m.put("nums", String.valueOf(c.likes));
        return m;
    }

    // ---- counters ----

    Map<String, Object> programCounter(Req r, String name) {
        Data.Program p = programs.get(r.get("program_id"));
        if (p == null) return result(0, MSG_NO_PROGRAM);
        int n = count(name, p.id);
        if (name.equals("playNums")) p.play_nums++;
        return ok(String.valueOf(n));
    }

    /** Shares may be of programs, articles or questions, so any id is counted. */
    Map<String, Object> shareNums(Req r) {
        String id = r.get("program_id");
        if (id == null) return result(0, "参数错误");
        return ok(String.valueOf(count("shareNums", id)));
    }

    Map<String, Object> goodsClickNums(Req r) {
        String id = r.get("good_id");
        for (Data.Program p : programs.values()) {
            for (Data.Goods g : p.goods) {
                if (g.id.equals(id)) {
                    return ok(String.valueOf(count("goodsClickNums", id)));
                }
            }
        }
        return result(0, "商品不存在");
    }

    // ---- qiniu ----

    Map<String, Object> getQNToken(Req r) throws Exception {
        if (r.user() == null) return expired();
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> m = result(1, "");
        m.put("utoken", "standin:" + b64(hmac(encoded)) + ":" + encoded);
        m.put("onlineUrl", baseUrl + "files/");
        return m;
    }

    /** A token getQNToken made, not yet past its deadline. */
    boolean validUploadToken(String token) throws Exception {
        if (token == null) return false;
        String[] parts = token.split(":");
        if (parts.length != 3 || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                b64(hmac(parts[2])).getBytes(StandardCharsets.UTF_8))) return false;
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        Map<?, ?> map = gson.fromJson(policy, Map.class);
        return ((Number) map.get("deadline")).longValue() > System.currentTimeMillis() / 1000;
    }

    /** qiniu's etag: 0x16 + sha1 for one 4 MB block, else 0x96 + sha1 of the blocks' sha1s. */
    static String etag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix;
        if (data.length <= block) {
            digest = sha1.digest(data);
            prefix = 0x16;
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                sha1.update(data, off, Math.min(block, data.length - off));
                all.write(sha1.digest());
            }
            digest = sha1.digest(all.toByteArray());
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return b64(out);
    }

    // ---- HTTP ----

    void load() throws IOException {
        Data.Seed seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the classpath");
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            this.seed = gson.fromJson(reader, com.google.gson.JsonObject.class);
            seed = gson.fromJson(this.seed, Data.Seed.class);
        }
        latest = seed.latestVersion;
        for (Data.User u : seed.users) users.put(u.id, u);
        for (Data.Master m : seed.masters) masters.put(m.author_id, m);
        for (Data.Program p : seed.programs) programs.put(p.id, p);
        comments.addAll(seed.comments);
        for (Data.Comment c : seed.comments) nextId = Math.max(nextId, Integer.parseInt(c.id) + 1);
    }

    void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/api/", this::serveApi);
        http.createContext("/audio/", this::serveAudio);
        http.createContext("/files/", this::serveFile);
        http.createContext("/", this::serveUpload);
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> page : pages.entrySet()) http.createContext(page.getKey(), page.getValue());
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void serveApi(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            Api handler = api.get(name);
            if (handler == null) {
                sendJson(ex, 404, result(0, "未知接口 " + name));
                return;
            }
            Req r = new Req(ex, readBody(ex));
            Map<String, Object> answer;
            synchronized (this) {
                lastForms.put(name, r.form);
                answer = handler.handle(r);
            }
            sendJson(ex, 200, answer);
        } catch (Exception e) {
            sendJson(ex, 500, result(0, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** GET /audio/ID.wav: a tone of the program's pitch and length, generated once. */
    void serveAudio(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/audio/".length());
            byte[] wav = null;
            synchronized (this) {
                Data.Program p = name.endsWith(".wav") ? programs.get(name.substring(0, name.length() - 4)) : null;
                if (p != null) {
                    wav = audio.get(p.id);
                    if (wav == null) {
                        wav = wav(p.tone, p.seconds);
                        audio.put(p.id, wav);
                    }
                    count("audioServed", p.id);
                }
            }
            if (wav == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            synchronized (this) {
                lastAudioRange = ex.getRequestHeaders().getFirst("Range");
            }
            sendBytes(ex, wav, "audio/wav", audioChunkDelay);
        } finally {
            ex.close();
        }
    }

    void serveFile(HttpExchange ex) throws IOException {
        try {
            String key = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data;
            String type;
            synchronized (this) {
                data = files.get(key);
                type = fileTypes.get(key);
            }
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            sendBytes(ex, data, type == null ? "application/octet-stream" : type, 0);
        } finally {
            ex.close();
        }
    }

    /** qiniu form upload: multipart fields token, key (optional), crc32 (optional), file. */
    void serveUpload(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod()) || !(path.equals("/") || path.equals("/upload"))) {
                sendQiniu(ex, 404, error("地址不存在"));
                return;
            }
            Map<String, Multipart.Part> parts = Multipart.parse(readBody(ex), ex.getRequestHeaders().getFirst("Content-Type"));
            Multipart.Part token = parts.get("token");
            Multipart.Part key = parts.get("key");
            Multipart.Part crc = parts.get("crc32");
            Multipart.Part file = parts.get("file");
            if (token == null || !validUploadToken(token.text())) {
                sendQiniu(ex, 401, error("上传凭证无效"));
                return;
            }
            if (file == null) {
                sendQiniu(ex, 400, error("文件为空"));
                return;
            }
            if (crc != null) {
                CRC32 crc32 = new CRC32();
                crc32.update(file.data);
                if (!String.valueOf(crc32.getValue()).equals(crc.text().trim())) {
                    sendQiniu(ex, 406, error("文件校验失败"));
                    return;
                }
            }
            String hash = etag(file.data);
            String name = key == null ? hash : key.text();
            synchronized (this) {
                // A key that is already stored is overwritten here. Qiniu does otherwise when the
                // token's scope names only the bucket: it refuses an upload to an existing key
                // whose content differs, with error 614.
                files.put(name, file.data);
                fileTypes.put(name, file.contentType);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("key", name);
            answer.put("hash", hash);
            sendQiniu(ex, 200, answer);
        } catch (Exception e) {
            sendQiniu(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The request of one API call: its form fields (query and body) and the token's user. */
    class Req {
        final Map<String, String> form = new HashMap<>();

        Req(HttpExchange ex, byte[] body) throws IOException {
            readForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                for (Multipart.Part part : Multipart.parse(body, type).values()) {
                    if (part.filename == null) form.put(part.name, part.text());
                }
            } else {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void readForm(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(k, v);
            }
        }

        String get(String key) {
            return form.get(key);
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(form.get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of access_token, or null when it is absent or unknown. */
        Data.User user() {
            return userByToken(form.get("access_token"));
        }
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    void sendJson(HttpExchange ex, int code, Map<String, Object> answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** qiniu's client takes a reply as its own when it carries X-Reqid. */
    void sendQiniu(HttpExchange ex, int code, Map<String, Object> answer) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        sendJson(ex, code, answer);
    }

    /** Whole body, or the part a "Range: bytes=N-[M]" asks for (206 + Content-Range). */
    /** Sends data, or the part a Range header asks for, in 4 KB chunks chunkDelay ms apart. */
    static void sendBytes(HttpExchange ex, byte[] data, String type, long chunkDelay) throws IOException {
        int start = 0;
        int end = data.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, data.length - Integer.parseInt(spec.substring(1).trim()));
                } else {
                    start = Integer.parseInt(spec.substring(0, dash).trim());
                    String last = spec.substring(dash + 1).trim();
                    if (!last.isEmpty()) end = Math.min(end, Integer.parseInt(last));
                }
            } catch (RuntimeException e) {
                start = -1;
            }
            if (start < 0 || start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        int length = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = start; i <= end; i += 4096) {
                out.write(data, i, Math.min(4096, end + 1 - i));
                out.flush();
                if (chunkDelay > 0) {
                    try {
                        Thread.sleep(chunkDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    // ---- helpers ----

    static Map<String, Object> result(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    /** A status-1 answer carrying its data. */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = result(1, "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> expired() {
        return result(-1, MSG_EXPIRED);
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    Map<String, Object> loginAnswer(Data.User u, String msg) {
        Map<String, Object> m = result(1, msg);
        m.put("access_token", newToken(u));
        m.put("data", userInfo(u));
        return m;
    }

    Map<String, Object> userInfo(Data.User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.id);
        info.put("nickname", u.nickname);
        info.put("gender", ProfileApi.genderName(u.gender));
        info.put("birth_date", u.birth_date);
        info.put("birth_place", u.birth_place);
        info.put("avatar", u.avatar);
        info.put("signature", u.signature);
        info.put("master_desc", u.master_desc);
        info.put("lv", ProfileApi.level(u));
        info.put("sign_time", String.valueOf(u.signDays.size()));
        info.put("type", u.user_type);
        info.put("user_type", u.user_type);
        info.put("sign_status", u.signDays.contains(LocalDate.now(BEIJING).toString()) ? 1 : 0);
        return info;
    }

    Map<String, Object> audioItem(Data.Program p) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", p.id);
        item.put("name", p.name);
        item.put("showup_time", p.showup_time);
        item.put("author", nickname(p.author_id));
        item.put("column_name", columnName(p));
        item.put("radio_pic", p.radio_pic);
        item.put("radio_url", audioUrl(p));
        item.put("burning_time", burningTime(p));
        return item;
    }

    Map<String, Object> commentItem(Data.Comment c, Data.User viewer) {
        Data.User author = users.get(c.user_id);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", c.id);
        item.put("user_id", c.user_id);
        if (author != null) {
            item.put("nickname", author.nickname);
            item.put("avatar", author.avatar);
            item.put("lv", author.lv);
            item.put("user_type", author.user_type);
        }
        item.put("content", c.content);
        item.put("likes", String.valueOf(c.likes));
        item.put("type", c.type);
        item.put("canDel", viewer != null && viewer.id.equals(c.user_id) ? 1 : 0);
        item.put("like_state", viewer != null && c.likedBy.contains(viewer.id) ? 1 : 0);
        item.put("comments", area(CommentApi.class).replyCount(c));
        item.put("create_time", c.create_time);
        return item;
    }

    boolean contentExists(int type, String id) {
        java.util.function.Predicate<String> exists = commentTargets.get(type);
        return exists != null && id != null && exists.test(id);
    }

    Data.User addUser(String phone, String password, String nickname, int userType) {
        Data.User u = new Data.User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.password = password;
        u.nickname = nickname != null ? nickname : "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.user_type = userType;
        users.put(u.id, u);
        return u;
    }

    String newToken(Data.User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = b64(bytes).replace("=", "");
        tokens.put(token, u.id);
        return token;
    }

    Data.User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    Data.User userByPhone(String phone) {
        for (Data.User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) return u;
        }
        return null;
    }

    boolean useCaptcha(String phone, String code) {
        if (code == null || !code.equals(captchas.get(phone))) return false;
        captchas.remove(phone);
        return true;
    }

    int count(String name, String id) {
        String key = name + "/" + id;
        Integer n = counters.get(key);
        n = n == null ? 1 : n + 1;
        counters.put(key, n);
        return n;
    }

    String nickname(String userId) {
        Data.User u = users.get(userId);
        return u == null ? null : u.nickname;
    }

    String columnName(Data.Program p) {
        Data.Master m = masters.get(p.author_id);
        return m == null ? null : m.name;
    }

    String audioUrl(Data.Program p) {
        return baseUrl + "audio/" + p.id + ".wav";
    }

    static String burningTime(Data.Program p) {
        return String.format("%02d:%02d", p.seconds / 60, p.seconds % 60);
    }

    /** Items of the 1-based page, pagesize 10 when absent. */
    static <T> List<T> page(List<T> list, Req r) {
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagesize", 10));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Compares dotted version names number by number; a missing name counts as oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    byte[] hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** 16-bit mono PCM WAV at 8 kHz holding a sine tone of the given pitch. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        int dataLength = samples * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLength).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
