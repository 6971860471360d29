// Stand-in for the app's backend server, for runs and tests: the records it keeps in memory,
// read from seed.json at start and changed by the calls it serves.
package com.soltevan.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Data {

    static class Seed {
        Version latestVersion;
        List<User> users = new ArrayList<>();
        List<Master> masters = new ArrayList<>();
        List<Program> programs = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Version {
        String name;
        int code;
        String message;
        String url;
        boolean force;
    }

    static class User {
        String id;
        String phone;
        // as received from the app (already encrypted there); null = no password login
        String password;
        String nickname;
        String avatar;
        String gender;
        // unset texts are "", as the profile screen reads them
        String birth_date = "";
        String birth_place = "";
        String signature = "";
        String master_desc;
        String lv = "LV1";
        int user_type = 1;
        String client_id;
        int experience;
        // Beijing days ("yyyy-MM-dd") the user signed in on, in order
        List<String> signDays = new ArrayList<>();
        // author ids of the masters the user follows, in order of following
        List<String> follows = new ArrayList<>();
        // what the user favoured, as "KIND/ID" (article, program, question), in order of favouring
        List<String> collects = new ArrayList<>();
    }

    static class Master {
        String author_id;
        String title;
        String name;
        String author_detail;
        String column_detail;
        String background_pic;
    }

    static class Program {
        String id;
        String author_id;
        String name;
        long showup_time;
        int seconds = 1;
        int tone = 440;
        int play_nums;
        boolean playable = true;
        String radio_pic;
        String audio_s_introduce;
        String audio_introduce;
        List<Goods> goods = new ArrayList<>();
    }

    static class Goods {
        String id;
        String name;
        String taobao_url;
        String pic;
    }

    static class Comment {
        String id;
        // 3 = program; the app's other comment kinds use other numbers
        int type;
        String multi_id;
        // the comment this one replies to, or null for a comment on the item itself
        String parent_id;
        String user_id;
        String content;
        long create_time;
        int likes;
        Set<String> likedBy = new HashSet<>();
    }
}
