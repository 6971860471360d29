// Stand-in for the app's backend server: the profile area's calls (editing the profile, the
// avatar, feedback, contact us, the growth page), on the users BackendServer keeps.
package com.soltevan.backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    /** One feedback as received. */
    public static class Feedback {
        public String user_id;
        public String type;
        public String content;
        public List<String> images = new ArrayList<>();
        public String version;
    }

    static final List<String> FEEDBACK_TYPES = Arrays.asList("1", "2", "10");
    // experience points a level takes, and the highest level there is a badge for
    static final int LEVEL_POINTS = 10;
    static final int MAX_LEVEL = 10;
    // experience points one day's sign-in earns
    static final int SIGN_IN_POINTS = 5;

    final BackendServer server;
    final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, Object> contact = new LinkedHashMap<>();

    ProfileApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        ProfileApi p = new ProfileApi(s);
        s.areas.put(ProfileApi.class, p);
        JsonObject contact = s.seed.getAsJsonObject("contactUs");
        if (contact != null) {
            p.contact.putAll(s.gson.<Map<String, Object>>fromJson(contact, new TypeToken<Map<String, Object>>() {}.getType()));
        }
        s.api.put("setNickname", r -> p.setField(r, "nickname", "昵称"));
        s.api.put("setSignature", r -> p.setField(r, "signature", "签名"));
        s.api.put("setBirthPlace", r -> p.setField(r, "birthplace", "出生地"));
        s.api.put("updateMasterDesc", p::updateMasterDesc);
        s.api.put("setGender", p::setGender);
        s.api.put("setBirthDate", p::setBirthDate);
        s.api.put("setAvatar", p::setAvatar);
        s.api.put("feedback", p::feedback);
        s.api.put("contactUs", p::contactUs);
        s.api.put("myGrowth", p::myGrowth);
    }

    // ---- test hooks ----

    /** The feedback received so far, oldest first. */
    public List<Feedback> feedbacks() {
        synchronized (server) {
            return new ArrayList<>(feedbacks);
        }
    }

    // ---- the profile ----

    Map<String, Object> setField(BackendServer.Req r, String key, String label) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        String value = r.get(key) == null ? "" : r.get(key).trim();
        if (value.isEmpty()) return BackendServer.result(0, label + "不能为空");
        switch (key) {
            case "nickname":
                if (value.length() > 10) return BackendServer.result(0, "昵称不能超过10个字");
                u.nickname = value;
                break;
            case "signature":
                if (value.length() > 40) return BackendServer.result(0, "签名不能超过40个字");
                u.signature = value;
                break;
            default:
                if (value.length() > 100) return BackendServer.result(0, "出生地不能超过100个字");
                u.birth_place = value;
                break;
        }
        return BackendServer.result(1, "修改成功");
    }

    Map<String, Object> updateMasterDesc(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        if (u.user_type != 2) return BackendServer.result(0, "只有大师可以修改简介");
        String value = r.get("detail") == null ? "" : r.get("detail").trim();
        if (value.isEmpty()) return BackendServer.result(0, "简介不能为空");
        if (value.length() > 100) return BackendServer.result(0, "简介不能超过100个字");
        u.master_desc = value;
        return BackendServer.result(1, "修改成功");
    }

    /** Receives "1" (male) or "2" (female); getUserInfo shows it as genderName gives it. */
    Map<String, Object> setGender(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        String gender = r.get("gender");
        if (!"1".equals(gender) && !"2".equals(gender)) return BackendServer.result(0, "性别有误");
        u.gender = gender;
        return BackendServer.result(1, "修改成功");
    }

    /** Receives seconds since 1970; keeps the Beijing day as yyyy-MM-dd. */
    Map<String, Object> setBirthDate(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        long seconds;
        try {
            seconds = Long.parseLong(r.get("birthdate"));
        } catch (NumberFormatException e) {
            return BackendServer.result(0, "生日有误");
        }
        if (seconds > System.currentTimeMillis() / 1000) return BackendServer.result(0, "生日不能晚于今天");
        u.birth_date = Instant.ofEpochSecond(seconds).atZone(BackendServer.BEIJING).toLocalDate().toString();
        return BackendServer.result(1, "修改成功");
    }

    /** The address must be one of a file the upload host stored. */
    Map<String, Object> setAvatar(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        String url = r.get("img_url");
        if (!isUploaded(url)) return BackendServer.result(0, "图片不存在");
        u.avatar = url;
        return BackendServer.result(1, "头像已更新");
    }

    // ---- feedback and contact ----

    /** type (1, 2 or 10), content, img_url (a JSON array of uploaded addresses, or absent), version. */
    Map<String, Object> feedback(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        String type = r.get("type");
        if (!FEEDBACK_TYPES.contains(type)) return BackendServer.result(0, "请选择反馈类型");
        List<String> images = new ArrayList<>();
        String imgUrl = r.get("img_url");
        if (imgUrl != null && !imgUrl.isEmpty()) {
            try {
                images = server.gson.fromJson(imgUrl, new TypeToken<List<String>>() {}.getType());
            } catch (RuntimeException e) {
                return BackendServer.result(0, "图片有误");
            }
        }
        if (images.size() > 3) return BackendServer.result(0, "最多上传3张图片");
        for (String image : images) {
            if (!isUploaded(image)) return BackendServer.result(0, "图片不存在");
        }
        String content = r.get("content") == null ? "" : r.get("content").trim();
        if (content.isEmpty() && images.isEmpty()) return BackendServer.result(0, "反馈内容不能为空");
        Feedback f = new Feedback();
        f.user_id = u.id;
        f.type = type;
        f.content = content;
        f.images = images;
        f.version = r.get("version");
        feedbacks.add(f);
        return BackendServer.result(1, "感谢您的反馈");
    }

    Map<String, Object> contactUs(BackendServer.Req r) {
        if (contact.isEmpty()) return BackendServer.result(0, "暂无联系方式");
        return BackendServer.ok(contact);
    }

    // ---- growth ----

    /** Active days are the days signed in on; experience is what addExperience counted plus the sign-ins. */
    Map<String, Object> myGrowth(BackendServer.Req r) {
        Data.User u = r.user();
        if (u == null) return BackendServer.expired();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("avatar", u.avatar);
        data.put("nickname", u.nickname);
        data.put("lv", level(u));
        data.put("active", String.valueOf(experience(u)));
        data.put("days", String.valueOf(u.signDays.size()));
        return BackendServer.ok(data);
    }

    static int experience(Data.User u) {
        return u.experience + SIGN_IN_POINTS * u.signDays.size();
    }

    /** "LVn": the seeded level, raised by every LEVEL_POINTS points of experience, at most MAX_LEVEL. */
    static String level(Data.User u) {
        int seeded = u.lv == null ? 1 : Math.max(1, BackendServer.number(u.lv));
        return "LV" + Math.min(MAX_LEVEL, Math.max(seeded, 1 + experience(u) / LEVEL_POINTS));
    }

    /** The gender as the profile screen shows it (its gender_array): 男 for "1", 女 for "2". */
    static String genderName(String gender) {
        return "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : gender;
    }

    boolean isUploaded(String url) {
        String prefix = server.baseUrl + "files/";
        return url != null && url.startsWith(prefix) && server.files.containsKey(url.substring(prefix.length()));
    }
}
