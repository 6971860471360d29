/*
 * Keeps the play history, the followed schedule items and the download list as JSON files under
 * Constants.JSON_PATH, using Gson to convert and commons-io to read and write whole files. Each
 * change is read-modify-write: a helper loads the list from its file, the public method changes
 * it, and saveListToFile writes it back, deleting the file rather than writing an empty array.
 * File access is gated by SystemUtils.checkStoragePermission, so without permission reads yield an
 * empty list or null and writes do nothing. Downloads use two layers: saveDownloadList snapshots
 * HttpDownManager's whole list into one file, while updateDownloadItem writes a per-download file
 * whose state and read length refreshDownloadList lays over the list entries when it restores them
 * into the manager.
 */
package com.soltevan.android.utils;

import android.text.TextUtils;

import com.soltevan.android.BaseApplication;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.network.model.DownInfoSave;
import com.soltevan.android.network.model.ScheduleItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class JsonUtils {
    /**
     * The three list caches are single JSON array files, in the same directory as the per-download
     * files that updateDownloadItem names after each download.
     */
    private static final String PLAY_HISTORY_CACHE = Constants.JSON_PATH + "play_history.json";
    private static final String FOLLOW_AUDIO_CACHE = Constants.JSON_PATH + "follow_audio.json";
    private static final String DOWNLOAD_LIST_CACHE = Constants.JSON_PATH + "download_list.json";

    /**
     * Shared cap for the history and schedule lists; trimming keeps the last 500 entries, which
     * are the newest because new items are appended.
     */
    private static final int MAX_HISTORY_COUNT = 500;


    static {
        // Runs once when the class loads; a failure is ignored, and the readers then find no file
        // and return empty results.
        try {
            File file = new File(Constants.JSON_PATH);
            if(!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            // 目录创建失败时忽略
        }
    }


    /**
     * Moves the item to the end rather than duplicating it: an earlier entry with the same id is
     * removed first, then the item is appended. For example [a, b, c] plus b gives [a, c, b], so
     * the stored order runs from oldest to newest play.
     */
    public static void saveAudioToHistory(AudioItem audioItem) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            List<AudioItem> audioItemList = getAudioListFromFile(PLAY_HISTORY_CACHE);
            deleteAudioItemInHistory(audioItemList, audioItem.getId());
            audioItemList.add(audioItem);

            //当缓存播放历史大于（MAX_HISTORY_COUNT）时，删除前部分数据
            if (audioItemList.size() > MAX_HISTORY_COUNT) {
                // With 501 entries this is subList(1, 501), dropping only the oldest; the view is
                // saved at once, so it never outlives the list it is taken from.
                audioItemList = audioItemList.subList(audioItemList.size() - MAX_HISTORY_COUNT, audioItemList.size());
            }

            saveListToFile(PLAY_HISTORY_CACHE, audioItemList);
        }
    }

    /**
     * Entries come back oldest first, in stored order; the list is empty when there is no file or
     * no permission.
     */
    public static List<AudioItem> getHistoryAudioList() {
        return getAudioListFromFile(PLAY_HISTORY_CACHE);
    }

    public static void cleanAudioHistory() {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            FileUtil.delFile(PLAY_HISTORY_CACHE);
        }
    }

    public static void deleteAudioFromHistory(AudioItem audioItem) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            List<AudioItem> audioItemList = getAudioListFromFile(PLAY_HISTORY_CACHE);
            deleteAudioItemInHistory(audioItemList, audioItem.getId());
            saveListToFile(PLAY_HISTORY_CACHE, audioItemList);
        }
    }

    public static void deleteAudioFromHistory(String audioId) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            List<AudioItem> audioItemList = getAudioListFromFile(PLAY_HISTORY_CACHE);
            deleteAudioItemInHistory(audioItemList, audioId);
            saveListToFile(PLAY_HISTORY_CACHE, audioItemList);
        }
    }

    /**
     * The whole file is read in the platform default charset. If reading or parsing throws, the
     * error is printed and the initial empty list is returned, so a corrupt file reads as empty
     * and is overwritten by the next save.
     */
    private static List<AudioItem> getAudioListFromFile(String path) {
        List<AudioItem> audioList = new ArrayList<>();
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            Gson gson = new Gson();
            File file = new File(path);
            if (file.exists()) {
                try {
                    String jsonString = FileUtils.readFileToString(file, Charset.defaultCharset());
                    // Gson can yield null for an empty file, so an empty list is kept instead.
                    audioList = gson.fromJson(jsonString, new TypeToken<List<AudioItem>>() {
                    }.getType());
                    if (audioList == null) {
                        audioList = new ArrayList<>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return audioList;
    }


    /**
     * A null or empty list deletes the file, so readers see no file instead of "[]"; otherwise the
     * file is fully overwritten (append is false). The raw List type lets the same method store
     * audio, schedule and download lists.
     */
    private static void saveListToFile(String path, List list) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            try {
                File file = new File(path);
                if (list == null || list.isEmpty()) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(list);
                    FileUtils.writeStringToFile(file, jsonString, Charset.defaultCharset(), false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes only the first entry whose id equals audioId; an empty list or empty id returns
     * without change.
     */
    private static void deleteAudioItemInHistory(List<AudioItem> audioItemList, String audioId) {
        if (audioItemList == null || audioItemList.isEmpty() || TextUtils.isEmpty(audioId)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < audioItemList.size(); i++) {
            if (audioItemList.get(i).getId().equals(audioId)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            audioItemList.remove(index);
        }
    }

    /**
     * Unlike the history, entries are appended without a duplicate check, then trimmed to the
     * newest 500. The permission check happens inside the read and write helpers.
     */
    public static void saveScheduleItemToCache(ScheduleItem scheduleItem) {
        List<ScheduleItem> scheduleItemList = getScheduleListFromFile(FOLLOW_AUDIO_CACHE);
        scheduleItemList.add(scheduleItem);

        //当缓存条目大于（MAX_HISTORY_COUNT）时，删除前部分数据
        if (scheduleItemList.size() > MAX_HISTORY_COUNT) {
            scheduleItemList = scheduleItemList.subList(scheduleItemList.size() - MAX_HISTORY_COUNT, scheduleItemList.size());
        }

        saveListToFile(FOLLOW_AUDIO_CACHE, scheduleItemList);
    }

    public static void removeScheduleItemToCache(ScheduleItem scheduleItem) {
        List<ScheduleItem> scheduleItemList = getScheduleListFromFile(FOLLOW_AUDIO_CACHE);
        for (ScheduleItem item : scheduleItemList) {
            if (scheduleItem.getEvent_id() == item.getEvent_id()) {
                scheduleItemList.remove(item);

                // Leaving the loop right after the removal is needed: continuing a for-each over a
                // list changed in place would throw ConcurrentModificationException on the next
                // step.
                break;
            }
        }

        saveListToFile(FOLLOW_AUDIO_CACHE, scheduleItemList);
    }

    /**
     * Returns the followed items that have not started yet and prunes the rest from the file. The
     * file is rewritten only when something was removed, and it is deleted when nothing is left.
     */
    public static ArrayList<ScheduleItem> getScheduleList(long nowTime) {
        ArrayList<ScheduleItem> scheduleItemList = getScheduleListFromFile(FOLLOW_AUDIO_CACHE);
        if (scheduleItemList != null && !scheduleItemList.isEmpty()) {
            boolean needRefresh = false;
            // Walking backwards means a removal shifts only indices already visited, so no entry
            // is skipped.
            for (int i = scheduleItemList.size() - 1; i >= 0; i--) {
                ScheduleItem item = scheduleItemList.get(i);
                // showup_time is in seconds and nowTime in milliseconds; the long literal keeps
                // the product in long arithmetic. For example 1,000 s becomes 1,000,000 ms, which
                // is removed when nowTime is 1,000,001.
                if (item.getShowup_time() * 1000L < nowTime) {
                    scheduleItemList.remove(i);
                    needRefresh = true;
                }
            }

            if (needRefresh) {
                if (scheduleItemList.size() > 0) {
                    saveListToFile(FOLLOW_AUDIO_CACHE, scheduleItemList);
                } else {
                    cleanScheduleList();
                }
            }
        }

        return scheduleItemList;
    }

    public static void cleanScheduleList() {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            FileUtil.delFile(FOLLOW_AUDIO_CACHE);
        }
    }

    /**
     * Same reading rules as getAudioListFromFile, but it returns an ArrayList so getScheduleList
     * can hand it to callers directly.
     */
    private static ArrayList<ScheduleItem> getScheduleListFromFile(String path) {
        ArrayList<ScheduleItem> scheduleItemList = new ArrayList<>();
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            Gson gson = new Gson();
            File file = new File(path);
            if (file.exists()) {
                try {
                    String jsonString = FileUtils.readFileToString(file, Charset.defaultCharset());
                    scheduleItemList = gson.fromJson(jsonString, new TypeToken<List<ScheduleItem>>() {
                    }.getType());
                    if (scheduleItemList == null) {
                        scheduleItemList = new ArrayList<>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return scheduleItemList;
    }

    /**
     * Writes a single object rather than a list, so it never deletes the file; the whole file is
     * replaced.
     */
    private static void saveObjToFile(String path, Object obj) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(obj);
            File file = new File(path);
            try {
                FileUtils.writeStringToFile(file, jsonString, Charset.defaultCharset(), false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved download list; it returns an empty list when there is no file, no
     * permission, or an error while reading or parsing.
     */
    private static ArrayList<DownInfoSave> getDownInfoFromFile(String path) {
        ArrayList<DownInfoSave> downInfoSaves = new ArrayList<DownInfoSave>();
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            Gson gson = new Gson();
            File file = new File(path);
            if (file.exists()) {
                try {
                    String jsonString = FileUtils.readFileToString(file, Charset.defaultCharset());
                    downInfoSaves = gson.fromJson(jsonString, new TypeToken<List<DownInfoSave>>() {
                    }.getType());
                    if (downInfoSaves == null) {
                        downInfoSaves = new ArrayList<DownInfoSave>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return downInfoSaves;
    }

    /**
     * Stores the current state of one download in its own file named by getName(), which
     * updateDownInfoSave reads back later.
     */
    public static void updateDownloadItem(DownInfo downInfo) {
        if(downInfo != null) {
            String filePath = Constants.JSON_PATH + downInfo.getName();
            saveObjToFile(filePath, new DownInfoSave(downInfo));
        }
    }

    /**
     * Returns null when there is no permission, no file, or a read or parse error; Gson also
     * yields null for an empty file.
     */
    private static DownInfoSave getDownInfoFromCache(String path) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            Gson gson = new Gson();
            File file = new File(path);
            if (file.exists()) {
                try {
                    String jsonString = FileUtils.readFileToString(file, Charset.defaultCharset());
                    return gson.fromJson(jsonString, new TypeToken<DownInfoSave>() {
                    }.getType());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Overwrites, in place, the state and read length of an entry loaded from the list file with
     * the values from its per-download file, when one can be read; otherwise the entry keeps its
     * list values.
     */
    private static void updateDownInfoSave(DownInfoSave downInfoSave) {
        String filePath = Constants.JSON_PATH + downInfoSave.getName();
        DownInfoSave cacheItem = getDownInfoFromCache(filePath);
        if (cacheItem != null) {
            downInfoSave.setState(cacheItem.getState());
            downInfoSave.setReadLength(cacheItem.getReadLength());
        }
    }

    /**
     * An empty manager list also clears the cache, so a later refreshDownloadList restores
     * nothing.
     */
    public static void saveDownloadList() {
        final ArrayList<DownInfo> downInfoList = HttpDownManager.getInstance().getAllDownloadList();
        if (downInfoList == null || downInfoList.isEmpty()) {
            //清除缓存
            if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
                FileUtil.delFile(DOWNLOAD_LIST_CACHE);
            }
            return;
        }

        final ArrayList<DownInfoSave> downInfoSaveList = getDownInfoSaveList(downInfoList);
        // saveListToFile catches only IOException; this also catches runtime failures such as a
        // Gson error during serialization.
        try {
            saveListToFile(DOWNLOAD_LIST_CACHE, downInfoSaveList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only when the manager holds nothing, so an in-memory list is never replaced by the
     * saved one. Each entry is updated from its per-download file before the list is handed to the
     * manager.
     */
    public static void refreshDownloadList() {
        ArrayList<DownInfo> downloadingList = HttpDownManager.getInstance().getAllDownloadList();
        if (downloadingList == null || downloadingList.isEmpty()) {
            ArrayList<DownInfoSave> downInfoList = getDownInfoFromFile(DOWNLOAD_LIST_CACHE);
            for (int i = 0; i < downInfoList.size(); i++) {
                DownInfoSave downInfoSave = downInfoList.get(i);
                updateDownInfoSave(downInfoSave);
            }
            HttpDownManager.getInstance().setAllDownloadList(downInfoList);
        }
    }

    /**
     * Deletes both the per-download state file and the downloaded file at getSavePath(); the entry
     * stays in the list file until saveDownloadList runs again.
     */
    public static void deleteDownInfo(DownInfo downInfo) {
        if(SystemUtils.checkStoragePermission(BaseApplication.getInstance())) {
            FileUtil.delFile(Constants.JSON_PATH + downInfo.getName());
            FileUtil.delFile(downInfo.getSavePath());
        }
    }

    /**
     * Wraps each DownInfo in a DownInfoSave and keeps the order; a null or empty input gives an
     * empty list.
     */
    private static ArrayList<DownInfoSave> getDownInfoSaveList(ArrayList<DownInfo> downInfoList) {
        ArrayList<DownInfoSave> downInfoSaveArrayList = new ArrayList<>();
        if (downInfoList != null && !downInfoList.isEmpty()) {
            for (int j = 0; j < downInfoList.size(); j++) {
                DownInfo downInfo = downInfoList.get(j);
                DownInfoSave downInfoSave = new DownInfoSave(downInfo);
                downInfoSaveArrayList.add(downInfoSave);
            }
        }
        return downInfoSaveArrayList;
    }
}
