/*
 * Keeps the contact screen's data in two lists that are filled from plugin calls: a breadcrumb
 * trail of organisational units and a display list. The display list holds either recent contacts
 * or the units and users under one unit. Each load or delete builds a parameter map with a
 * "method" key and sends it through the plugin manager to a local or server contact action. On
 * success the shared list is rewritten and the caller gets a null response; failures are passed
 * straight through. The getters return the live lists, so callers see later changes without
 * reloading.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.contract.contact.ContactDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.core.PluginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactModel implements ContactDataSource {
    private Context context;
    /**
     * Breadcrumb of unit maps, rebuilt by loadParentOUList and trimmed or extended by pushParentOU
     * after each unit listing.
     */
    private List<Map<String, String>> parentOUList;
    /**
     * Shared display list: loadRecentContacts fills it with recent contacts, loadOUAndUsers
     * replaces it with units and users, and deleteRecentContact indexes into whatever it holds at
     * call time.
     */
    private List<Map<String, String>> recentContacts;
    private Gson gson;

    public ContactModel(Context context) {
        this.context = context;
        parentOUList = new ArrayList<>();
        recentContacts = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public List<Map<String, String>> getParentOUList() {
        return parentOUList;
    }

    @Override
    public List<Map<String, String>> getRecentList() {
        return recentContacts;
    }

    @Override
    public void deleteRecentContact(final int position, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContacts");
        // position must be valid in the list as it is now; an out-of-range value throws before any
        // plugin call is made.
        final Map<String, String> contact = recentContacts.get(position);
        params.put("userguid", contact.get("userguid"));
        PluginManager.getInstance().invoke(context, "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The contact is removed only after the plugin succeeds. If the list was refilled in
                // between, its entry for the same contact is removed, if it still has one.
                recentContacts.remove(contact);

                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesc, data);
                }
            }
        });
    }

    /**
     * Replaces the breadcrumb with the server's parent chain for ouGuid. The received list is
     * reversed, so [X, Y, Z] becomes [Z, Y, X].
     */
    public void loadParentOUList(String ouGuid, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getParentOUList");
        params.put("ouguid", ouGuid);
        PluginManager.getInstance().invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, String>> list = gson.fromJson(jsonObject.getAsJsonArray("infolist"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                parentOUList.clear();
                parentOUList.addAll(list);
                Collections.reverse(parentOUList);

                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesc, data);
                }
            }
        });
    }

    @Override
    public void loadRecentContacts(final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        PluginManager.getInstance().invoke(context, "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, String>> list = gson.fromJson(jsonObject.getAsJsonArray("infolist"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                recentContacts.clear();
                recentContacts.addAll(list);

                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesc, data);
                }
            }
        });
    }

    @Override
    public void loadOUAndUsers(int source, final Map<String, String> ouInfo, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOUAndUserList");
        params.put("ouguid", ouInfo != null ? ouInfo.get("ouguid") : "");
        String action = source == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        PluginManager.getInstance().invoke(context, action, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, String>> oulist = gson.fromJson(jsonObject.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                List<Map<String, String>> userlist = gson.fromJson(jsonObject.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                recentContacts.clear();
                // When the resource is "1", users come first: 2 units and 3 users put the users at
                // 0 to 2 and the units at 3 and 4. Otherwise units come first.
                if ("1".equals(context.getString(R.string.contact_user_top))) {
                    recentContacts.addAll(userlist);
                    recentContacts.addAll(oulist);
                } else {
                    recentContacts.addAll(oulist);
                    recentContacts.addAll(userlist);
                }


                // Runs only after the list is replaced, so the breadcrumb changes only for units
                // that loaded.
                pushParentOU(ouInfo);

                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesc, data);
                }
            }
        });
    }

    /**
     * Maps are matched by equal content through indexOf. Trace: with trail [A, B, C], ouInfo B
     * gives index 1 and the trail is cut to [A, B]; D is appended to give [A, B, C, D]; a null
     * ouInfo that is not in the list leaves it unchanged.
     */
    private void pushParentOU(Map<String, String> ouInfo) {
        if (parentOUList == null) {
            return;
        }

        int index = parentOUList.indexOf(ouInfo);
        // 如果点击的部门在面包屑之中，截取至包含该部门的面包屑，并将新的面包屑设置进去，否则将此部门添加至面包屑的结尾
        if (index > -1) {
            // A one-entry trail is left as is. The copy is taken before clear because subList is a
            // view of the list being cleared.
            if (parentOUList.size() > 1) {
                List<Map<String, String>> cutList = new ArrayList<>(parentOUList.subList(0, index + 1));
                parentOUList.clear();
                parentOUList.addAll(cutList);
            }
        } else {
            if (ouInfo != null) {
                parentOUList.add(ouInfo);
            }
        }
    }
}
