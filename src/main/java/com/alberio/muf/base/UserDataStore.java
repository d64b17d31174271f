/*
 * Persists named string lists as one JSON object in data.txt under the app base directory, loading
 * it once in the constructor and rewriting the whole file on every save. readList and saveList
 * convert between JSONArray entries and LinkedList values under a class-level lock, and the public
 * getters and setters route through them. reportLogs scans keys containing "_LOG_List", matches
 * each one to a kit name known to BaseLogger, queues entries stamped with the current session
 * start time for upload and writes the rest back.
 */
package com.alberio.muf.base;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.logging.BaseLogger;
import com.alberio.muf.logging.GlobalLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataStore {
    private File dataFile;
    private JSONObject dataJson;

    UserDataStore(Context context) {
        String fileName = "/data.txt";
        String filePath = AppPaths.getBaseDirPath() + fileName;
        this.dataFile = new File(filePath);
        this.dataJson = null;
        // loadFile returns null for malformed JSON, and readList then yields empty lists.
        this.dataJson = loadFile(this.dataFile);
        GlobalLogger.logDebug("user data path " + filePath);
    }

    /**
     * Appends src's entries after des's existing ones, keeping duplicates, and saveList then
     * writes des as the whole data file.
     */
    private void mergeList(String path, JSONObject src, JSONObject des) {
        if (src != null && des != null) {
            LinkedList<String> srcList = this.readList(src, path);
            LinkedList<String> desList = this.readList(des, path);
            desList.addAll(srcList);
            this.saveList(des, path, desList);
        }
    }

    private JSONObject loadFile(File file) {
        JSONObject jsonObj;
        if (file.exists()) {
            String content = readFile(file);
            // readFile trims its result, so an empty or whitespace-only file starts a fresh object
            // instead of failing to parse.
            if (TextUtils.isEmpty(content)) {
                jsonObj = new JSONObject();
            } else {
                try {
                    jsonObj = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObj = null;
                }
            }
        } else {
            // A missing file is created empty along with its directories; creation errors are only
            // printed and an empty object is still returned.
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            jsonObj = new JSONObject();
        }

        return jsonObj;
    }

    public LinkedList<String> getDeleteList() {
        return this.getList("DELETE_List");
    }

    public LinkedList<String> getReportList() {
        return this.getList("REPORT_List");
    }

    public LinkedList<String> getHighReportList() {
        return this.getList("HIGH_REPORT_List");
    }

    public LinkedList<String> getList(String name) {
        return this.readList(this.dataJson, name);
    }

    void reportLogs() {
        GlobalLogger.logDebug("reportLogWithCurStart");
        // Holds the BaseLogger class lock for the whole scan, so any code synchronizing on that
        // class waits until reporting ends.
        synchronized (BaseLogger.class) {
            Iterator<String> keys = dataJson != null ? dataJson.keys() : null;
            if (keys != null) {
                LinkedList keyList = new LinkedList();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys are first copied into a list, skipping empty ones.
                    if (!TextUtils.isEmpty(key)) {
                        keyList.add(key);
                    }
                }

                // An entry counts as this session's when it contains the start time formatted with
                // this pattern as a substring.
                String startTimeStr = (new SimpleDateFormat("yyyy-MM-dd_HHmmss.SSS")).format(new Date(Engine.getStartTime()));
                Set<String> kitNameSet = BaseLogger.curLogCountMap.keySet();
                Iterator keyIterator = keyList.iterator();

                while (keyIterator.hasNext()) {
                    String name = (String) keyIterator.next();
                    if (name.contains("_LOG_List")) {
                        String currentKitName = null;
                        Iterator iterator = kitNameSet.iterator();
                        while (iterator.hasNext()) {
                            String kitNameTmp = (String) iterator.next();
                            // A list name is assigned to the first kit name in set order that
                            // appears anywhere inside it.
                            if (name.contains(kitNameTmp)) {
                                currentKitName = kitNameTmp;
                                break;
                            }
                        }

                        // Log lists with no matching kit name are left as they are.
                        if (!TextUtils.isEmpty(currentKitName)) {
                            LinkedList<String> cacheList = new LinkedList();
                            LinkedList<String> specifiedList = this.getList(name);

                            // entries of the current session are reported, older ones stay cached
                            for (String data : specifiedList) {
                                if (!data.contains(startTimeStr)) {
                                    cacheList.add(data);
                                    continue;
                                }
                                Engine.addDataToReport(Constants.uploadUrl, data, "muf-debug", currentKitName, false, true, true);
                            }

                            // Only entries without the session stamp are written back, so reported
                            // entries leave the file.
                            this.setList(name, cacheList);
                        }
                    }
                }
            }

        }
    }

    private LinkedList<String> readList(JSONObject json, String name) {
        synchronized (UserDataStore.class) {
            LinkedList<String> list = new LinkedList();
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray(name);
                // A missing key or empty array gives an empty list; if getString throws partway,
                // the entries read so far are returned.
                if (jsonArray != null && jsonArray.length() > 0) {
                    try {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            list.add(jsonArray.getString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return list;
        }
    }

    public void addToDeleteList(LinkedList<String> listData) {
        this.setList("DELETE_List", listData);
    }

    public void setList(String name, LinkedList<String> listData) {
        this.saveList(this.dataJson, name, listData);
    }

    private void saveList(JSONObject json, String name, LinkedList<String> listData) {
        // Shares the class-level lock with readList, so one list is never read while another
        // thread replaces it.
        synchronized (UserDataStore.class) {
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = listData.iterator();

            while (iterator.hasNext()) {
                String data = (String) iterator.next();
                jsonArray.put(data);
            }

            try {
                // Replaces the key's whole array, then rewrites the entire file from the object's
                // full text.
                json.put(name, jsonArray);
                this.writeFile(this.dataFile, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private static String readFile(File file) {
        if (file != null && file.exists()) {
            StringBuilder content = new StringBuilder();
            if (!file.exists()) {
                return null;
            } else {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader buffReader = new BufferedReader(new InputStreamReader(fis));
                    try {
                        String line;
                        while ((line = buffReader.readLine()) != null) {
                            // readLine strips line breaks and none are added back, so the lines
                            // are joined end to end.
                            content.append(line);
                        }
                    } catch (IOException e) {
                    } finally {
                        fis.close();
                        buffReader.close();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }

                // Read errors, even running out of memory, are swallowed and whatever was read so
                // far is returned.
                return content.toString().trim();
            }
        } else {
            return null;
        }
    }

    private void writeFile(File file, String data) {
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter opened without append mode truncates, so each save replaces the file's
            // contents.
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(data);
            writer.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
