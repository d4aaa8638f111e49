/*
 * Keeps module cards in step with the server, the local database and per-module tip counts.
 * refresh fetches the module list, and syncRemote saves it on a background TaskRunner through
 * saveRemoteModules. Only when rows were written does loadThenFetchTips reload the "1" modules
 * into moduleList before fetchTips asks for tip counts; otherwise fetchTips runs on the current
 * moduleList. moduleList is the shared in-memory list that fetchTips, handleTips and getTotalTips
 * read and change. Results reach responseListener as a module list, as null when no module has a
 * tip type, or as the tip JSON.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.api.ModuleApi;
import com.quaralia.app.api.TipApi;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.ResponseListener;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.callback.TaskCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.task.TaskRunner;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class ModuleCardManager {

    /**
     * In-memory copy of the "1" modules. loadModules and loadThenFetchTips clear and refill it in
     * place, and fetchTips and handleTips write tip counts into its beans.
     */
    private List<ModuleBean> moduleList = new ArrayList<>();
    public ResponseListener responseListener;
    private int favCount = 4;
    private int displayLimit = 2;
    /**
     * Kept across refresh calls so an executed call can be cloned instead of built again.
     */
    public Call<ResponseBody> request;
    /**
     * Reused while the joined tip key equals lastTipKey, and built again when the key changes.
     */
    public Call<ResponseBody> tipRequest;
    private String tipRestUrl;
    private String lastTipKey;
    /**
     * Last module JSON that was saved. isCachedJson loads it lazily from SharedPrefs, and
     * saveRemoteModules searches it to tell new modules from known ones.
     */
    private String lastJson;
    /**
     * Per-user preference key made of the session key prefix plus loginid, so each login has its
     * own cached JSON.
     */
    private String cacheKey;
    public TaskRunner loadTask;
    private TaskRunner sortTask;

    public ModuleCardManager() {
        tipRestUrl = SharedPrefs.getConfigValue("tip-rest-url");
        cacheKey = UserSession.getInstance().getKeyPrefix() + UserSession.getInstance().getUserInfo().optString("loginid");
    }

    /**
     * Reads the "1" modules on loadTask, then replaces moduleList and passes the same list to
     * responseListener. Errors are dropped, and moduleList stays as it was.
     */
    public void loadModules() {
        if (loadTask == null) {
            loadTask = new TaskRunner();
        }
        loadTask.execute(new Callable() {
            @Override
            public Object call() {
                return ModuleDbUtil.getModules("1");
            }
        }, new TaskCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> result) {
                moduleList.clear();
                moduleList.addAll(result);
                if (responseListener != null) {
                    responseListener.onResponse(result);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Fetches the module list and hands the JSON array to syncRemote. On failure only a toast with
     * the error message is shown, and nothing is saved.
     */
    public void refresh(final Context context) {
        if (request == null) {
            request = ModuleApi.getModuleList();
        }
        // A request object that has already been run cannot be run again, so it is replaced by the
        // copy that clone() returns.
        if (request != null && request.isExecuted()) {
            request = request.clone();
        }
        new SimpleRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                JsonArray array = (JsonArray) result;
                handleRemote(array);
            }

            private void handleRemote(JsonArray array) {
                syncRemote(array, context);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                Toaster.show(context, errorMsg);
            }
        }).call();
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    /**
     * Rebuilds the order of all stored modules and returns what is shown. Example: 5 "1" modules
     * and 2 "0" modules give countNumber 7. The first three "1" modules get isFav 1 and orderNum
     * 7, 6 and 5, the other two get isFav 0 and orderNum 4 and 3, and the "0" modules get 2 and 1.
     * All seven are saved, and the top three plus the app-center card are returned.
     */
    public List<ModuleBean> buildDisplayList() {
        List<ModuleBean> displayList = new ArrayList<>();
        List<ModuleBean> favModules = ModuleDbUtil.getModules("1");
        List<ModuleBean> moreModules = ModuleDbUtil.getModules("0");

        int countNumber = favModules.size() + moreModules.size();

        // With three or fewer "1" modules nothing is renumbered or saved, and the stored list is
        // returned with the app-center card appended.
        if (favModules.size() > 3) {
            for (int i = 0; i < favModules.size(); i++) {
                if (i < 3) {
                    favModules.get(i).isFav = 1;
                    favModules.get(i).orderNum = countNumber;
                } else {
                    favModules.get(i).isFav = 0;
                    favModules.get(i).orderNum = countNumber;
                }
                displayList.add(favModules.get(i));
                countNumber--;
            }

            for (int j = 0; j < moreModules.size(); j++) {
                moreModules.get(j).isFav = 0;
                moreModules.get(j).orderNum = countNumber;

                displayList.add(moreModules.get(j));
                countNumber--;
            }

            ModuleDbUtil.updateModules(displayList);
            // Keeps only the first three entries, which are the ones still marked isFav 1.
            favModules = displayList.subList(0, 3);
            favModules.add(SX_CardUtils.getAppCenterModule());
            displayList = favModules;
        } else {
            favModules.add(SX_CardUtils.getAppCenterModule());
            displayList = favModules;

        }
        return displayList;
    }

    /**
     * Returns null when no module has that typenumber.
     */
    public List<ModuleBean> getModulesByType(String type) {
        return groupByType().get(type);
    }

    /**
     * Groups all modules by the value of their typenumber param, with "1" modules read before "0"
     * ones. The LinkedHashMap keeps the groups in order of first appearance, and modules keep that
     * order inside each group. The inner loop does not stop at a match, so a bean with several
     * typenumber params joins each of those groups.
     */
    public LinkedHashMap<String, List<ModuleBean>> groupByType() {
        LinkedHashMap<String, List<ModuleBean>> groups = new LinkedHashMap<>();
        List<ModuleBean> list = new ArrayList<>();
        list.addAll(ModuleDbUtil.getModules("1"));
        list.addAll(ModuleDbUtil.getModules("0"));
        for (ModuleBean bean : list) {
            for (ParamBean param : bean.params) {
                if ("typenumber".equals(param.name)) {
                    // A module with an empty typenumber is left out, like one without the param.
                    if (!TextUtils.isEmpty(param.value) && !groups.containsKey(param.value)) {
                        List<ModuleBean> currentList = new ArrayList<>();
                        currentList.add(bean);
                        groups.put(param.value, currentList);
                    } else if (groups.containsKey(param.value)) {
                        groups.get(param.value).add(bean);
                    }
                }
            }
        }

        return groups;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getDisplayLimit() {
        return displayLimit;
    }

    /**
     * Same load as loadModules, but fetchTips runs only after moduleList has been refilled, so the
     * tip keys come from the freshly saved modules.
     */
    private void loadThenFetchTips(final Context ctx) {
        if (loadTask == null) {
            loadTask = new TaskRunner();
        }
        loadTask.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return ModuleDbUtil.getModules("1");
            }
        }, new TaskCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> result) {
                moduleList.clear();
                moduleList.addAll(result);
                if (responseListener != null) {
                    responseListener.onResponse(result);
                }
                fetchTips(ctx);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Runs saveRemoteModules on sortTask. True means rows were saved, so moduleList is reloaded
     * before the tips are fetched. False fetches tips against the current moduleList. An exception
     * while saving is dropped, and no tips are fetched.
     */
    private void syncRemote(final JsonArray array, final Context ctx) {
        if (sortTask == null) {
            sortTask = new TaskRunner();
        }
        sortTask.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return saveRemoteModules(array);
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean resp) {
                if (resp) {
                    loadThenFetchTips(ctx);
                } else {
                    fetchTips(ctx);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Joins each module's first tip-type value with ";" in moduleList order. For example, values a
     * and b give "a;b;". A module whose first tip-type is empty has its tips reset to 0, and
     * modules without that param keep their count.
     */
    private void fetchTips(final Context ctx) {
        String key = "";
        for (ModuleBean module : moduleList) {
            for (ParamBean param : module.params) {
                if ("tip-type".equals(param.name)) {
                    if (!TextUtils.isEmpty(param.value)) {
                        key += param.value + ";";
                    } else {
                        module.tips = 0;
                    }
                    break;
                }
            }
        }

        // With no tip types the listener gets null. lastTipKey becomes empty, so the next
        // non-empty key builds a new request.
        if (TextUtils.isEmpty(key)) {
            if (responseListener != null) {
                responseListener.onResponse(null);
            }
            lastTipKey = key;
            return;
        }

        if (tipRequest == null || !TextUtils.equals(lastTipKey, key)) {
            tipRequest = TipApi.getTipCount(tipRestUrl, key);
            lastTipKey = key;
        }

        if (tipRequest != null && tipRequest.isExecuted()) {
            tipRequest = tipRequest.clone();
        }

        new SimpleRequest(ctx, tipRequest, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                JsonObject json = (JsonObject) result;
                handleTips(json);
            }

            private void handleTips(JsonObject result) {
                // A missing or non-array cornerlist, or an empty one, leaves all tips unchanged
                // and does not call the listener.
                if (result.get("cornerlist") instanceof JsonArray) {
                    JsonArray array = result.get("cornerlist").getAsJsonArray();
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject tipItem = array.get(i).getAsJsonObject();
                            String type = tipItem.get("type").getAsString();
                            int tipNum = tipItem.get("count").getAsInt();

                            // sync tip status with remote
                            boolean updated = false;
                            // Each entry sets the count on the first module whose tip-type equals
                            // its type and saves only that module. A type that matches no module
                            // is skipped.
                            for (ModuleBean module : moduleList) {
                                for (ParamBean param : module.params) {
                                    if ("tip-type".equals(param.name) && TextUtils.equals(param.value, type)) {
                                        module.tips = tipNum;
                                        ModuleDbUtil.updateModule(module);
                                        updated = true;
                                        break;
                                    }
                                }
                                if (updated) {
                                    break;
                                }
                            }
                        }
                        // Called once after every entry has been applied, with the raw response
                        // JSON rather than a module list.
                        if (responseListener != null) {
                            responseListener.onResponse(result);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {

            }
        }).setAutoRefreshToken(false).call();
    }

    /**
     * Returns false without touching the database when the response matches the cached JSON and a
     * local list already exists. Otherwise it merges local state into the remote modules and saves
     * them; the stored favourites stand in for a local list not loaded yet.
     */
    private boolean saveRemoteModules(JsonArray array) {
        if (array != null) {
            String jsonStr = array.toString();
            if (isCachedJson(jsonStr) && !moduleList.isEmpty()) {
                return false;
            }
            List<ModuleBean> localList = moduleList.isEmpty() ? ModuleDbUtil.getModules("1") : moduleList;

            Gson gson = new Gson();
            List<ModuleBean> remotes = gson.fromJson(array, new TypeToken<ArrayList<ModuleBean>>() {
            }.getType());

            for (int i = 0; i < remotes.size(); i++) {
                ModuleBean remoteModule = remotes.get(i);
                remoteModule.isFav = 0;
                boolean isNew = true;
                // A module counts as known when its guid text appears anywhere in the previous
                // JSON string. On the first run, with no JSON held or stored, every module is new.
                if (!TextUtils.isEmpty(lastJson) && lastJson.contains(remoteModule.moduleguid)) {
                    isNew = false;
                }
                if (isNew) {
                    // New modules become favourites with orderNum 999, ahead of the local order
                    // they would otherwise keep.
                    remoteModule.isFav = 1;
                    remoteModule.orderNum = 999;
                } else {
                    // Known modules keep their local order, favourite flag and tip count. A guid
                    // that is in the old JSON but not among the local favourites keeps isFav 0.
                    for (ModuleBean localModule : localList) {
                        if (remoteModule.moduleguid.equals(localModule.moduleguid)) {
                            remoteModule.orderNum = localModule.orderNum;
                            remoteModule.isFav = localModule.isFav;
                            remoteModule.tips = localModule.tips;
                            break;
                        }
                    }
                }
            }

            // The cache is written before sorting and saving, so it records this response even
            // when saveModules writes no rows.
            lastJson = jsonStr;
            SharedPrefs.setConfigValue(cacheKey, jsonStr);

            // Uses ModuleBean's own ordering before the list is handed to the database.
            Collections.sort(remotes);
            return ModuleDbUtil.saveModules(remotes) > 0;
        }

        return false;
    }

    /**
     * When nothing is held in memory, this takes the JSON stored under cacheKey and keeps it in
     * lastJson, so the first response after a restart can match the cache. That also changes what
     * saveRemoteModules treats as known.
     */
    private boolean isCachedJson(String jsonStr) {
        if (TextUtils.isEmpty(lastJson)) {
            lastJson = SharedPrefs.getConfigValue(cacheKey);
        }
        return TextUtils.equals(lastJson, jsonStr);
    }

    /**
     * Adds only positive counts. For example, tips of 3, 0, -1 and 2 give 5.
     */
    public int getTotalTips() {
        int tipsNum = 0;
        for (ModuleBean bean : moduleList) {
            if (bean.tips > 0) {
                tipsNum += bean.tips;
            }
        }
        return tipsNum;
    }

}
