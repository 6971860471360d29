// Stand-in for the app's backend server: the calendar tab's call calenderIndex (a day's programme
// schedule and the picture of the solar term the day falls in). The schedule comes from seed.json's
// "schedule" list: programmes aired a number of days from the day the stand-in starts (Beijing time),
// so a run always has programmes yesterday, today and tomorrow. The follow and share counters are
// BackendServer's followNums and shareNums.
package com.soltevan.backend;

import com.nlf.calendar.JieQi;
import com.nlf.calendar.Solar;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CalendarApi {

    /** One airing of a programme: the programme's id, days from the start day, "HH:mm" Beijing time. */
    static class Airing {
        String program_id;
        int day;
        String clock;
        long showup_time;
    }

    final BackendServer s;
    final List<Airing> schedule = new ArrayList<>();

    CalendarApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        CalendarApi a = new CalendarApi(s);
        s.areas.put(CalendarApi.class, a);
        s.api.put("calenderIndex", a::calenderIndex);
        LocalDate today = LocalDate.now(BackendServer.BEIJING);
        if (s.seed.has("schedule")) {
            for (Airing airing : s.gson.fromJson(s.seed.get("schedule"), Airing[].class)) {
                a.air(airing.program_id, today.plusDays(airing.day), airing.clock);
            }
        }
    }

    /** Test hook: one more airing of a programme, on a Beijing day at "HH:mm". */
    public void air(String programId, LocalDate day, String clock) {
        synchronized (s) {
            Airing airing = new Airing();
            airing.program_id = programId;
            airing.clock = clock;
            airing.showup_time = ZonedDateTime.of(day, LocalTime.parse(clock), BackendServer.BEIJING).toEpochSecond();
            schedule.add(airing);
            schedule.sort(Comparator.comparingLong(a -> a.showup_time));
        }
    }

    /** The programmes aired on the Beijing day of "time" (seconds), type 1 while still to come, 0 once aired. */
    Map<String, Object> calenderIndex(BackendServer.Req r) throws IOException {
        long time;
        try {
            time = Long.parseLong(r.get("time"));
        } catch (NumberFormatException e) {
            return BackendServer.result(0, "参数错误");
        }
        LocalDate day = java.time.Instant.ofEpochSecond(time).atZone(BackendServer.BEIJING).toLocalDate();
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Airing airing : schedule) {
            Data.Program p = s.programs.get(airing.program_id);
            if (p == null || !java.time.Instant.ofEpochSecond(airing.showup_time).atZone(BackendServer.BEIJING)
                    .toLocalDate().equals(day)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.id);
            item.put("name", p.name);
            item.put("radio_url", s.audioUrl(p));
            item.put("radio_pic", p.radio_pic);
            item.put("author_name", s.nickname(p.author_id));
            item.put("column_name", s.columnName(p));
            item.put("showup_time", airing.showup_time);
            item.put("type", airing.showup_time > now ? 1 : 0);
            item.put("burning_time", BackendServer.burningTime(p));
            items.add(item);
        }
        String key = solarPicture(day);
        Map<String, Object> m = BackendServer.ok(items);
        m.put("solar_pic", s.baseUrl + "files/" + key + ".png");
        m.put("small_solar_pic", s.baseUrl + "files/" + key + "_small.png");
        return m;
    }

    /** Stores the pictures (large and small) of the solar term the day falls in, named by its first day. */
    String solarPicture(LocalDate day) throws IOException {
        JieQi term = Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).getLunar().getPrevJieQi(true);
        Solar start = term.getSolar();
        String key = String.format("solar_%04d%02d%02d", start.getYear(), start.getMonth(), start.getDay());
        if (!s.files.containsKey(key + ".png")) {
            Color colour = Color.getHSBColor(Math.floorMod(key.hashCode(), 360) / 360f, 0.4f, 0.9f);
            s.files.put(key + ".png", png(64, 32, colour));
            s.fileTypes.put(key + ".png", "image/png");
            s.files.put(key + "_small.png", png(32, 16, colour));
            s.fileTypes.put(key + "_small.png", "image/png");
        }
        return key;
    }

    static byte[] png(int width, int height, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
