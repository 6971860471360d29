// Stand-in for the app's backend server, for runs and tests: the FM area's calls (a master's hot
// programs and the program search) and its seed list fmPrograms, added to the server's programs.
// masterList, columnInfo, programList, audioIntro, isCanPlay and the counters are in BackendServer.
package com.soltevan.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FmApi {

    static final int HOT_COUNT = 10;

    final BackendServer server;

    private FmApi(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        FmApi fm = new FmApi(s);
        s.areas.put(FmApi.class, fm);
        if (s.seed.has("fmPrograms")) {
            for (Data.Program p : s.gson.fromJson(s.seed.get("fmPrograms"), Data.Program[].class)) {
                s.programs.put(p.id, p);
            }
        }
        s.api.put("hotProgram", fm::hotProgram);
        s.api.put("programSearch", fm::programSearch);
    }

    // ---- test hooks ----

    /** Leaves only this master in masterList, as a server with a single column would answer. */
    public void onlyMaster(String authorId) {
        synchronized (server) {
            server.masters.keySet().retainAll(Collections.singleton(authorId));
        }
    }

    // ---- calls ----

    /** The master's (or, without author_id, every) programs, most played first. */
    Map<String, Object> hotProgram(BackendServer.Req r) {
        List<Data.Program> list = programsOf(r.get("author_id"));
        list.sort(Comparator.comparingInt((Data.Program p) -> p.play_nums).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Program p : list.subList(0, Math.min(HOT_COUNT, list.size()))) items.add(server.audioItem(p));
        Map<String, Object> m = BackendServer.ok(items);
        m.put("count_num", items.size());
        return m;
    }

    /** The master's programs whose name holds every word of the keyword, newest first, paged. */
    Map<String, Object> programSearch(BackendServer.Req r) {
        String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
        if (keyword.isEmpty()) return BackendServer.result(0, "请输入搜索关键词");
        String[] words = keyword.split("\\s+");
        List<Data.Program> list = new ArrayList<>();
        for (Data.Program p : programsOf(r.get("author_id"))) {
            boolean all = true;
            for (String w : words) all &= p.name.contains(w);
            if (all) list.add(p);
        }
        list.sort(Comparator.comparingLong((Data.Program p) -> p.showup_time).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Program p : BackendServer.page(list, r)) items.add(server.audioItem(p));
        Map<String, Object> m = BackendServer.ok(items);
        m.put("count_num", list.size());
        return m;
    }

    private List<Data.Program> programsOf(String author) {
        List<Data.Program> list = new ArrayList<>();
        for (Data.Program p : server.programs.values()) {
            if (author == null || author.equals(p.author_id)) list.add(p);
        }
        return list;
    }
}
