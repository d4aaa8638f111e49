/*
 * Keeps the user's own contact groups and the public groups, each with its members, in four lists
 * that are read and changed through the contact plugin's server operation. The lists are created
 * once and never replaced: a successful read clears them and refills them in place, so any holder
 * of the list objects sees the new rows. Every change call (add, rename, delete, remove member,
 * add members) sends its parameters and, on success, reloads my groups before the caller's
 * callback runs. addMembers targets the group last passed to setSelectedGroupGuid, so that call
 * must come first.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.contract.contactgroup.ContactGroupModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.manager.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录分组数据，经通讯录插件读取和修改。列表对象始终是同一个（页面的适配器持有它们），刷新时就地更新；
 * 修改成功后重新读取我的分组再回调。
 */
public class ContactGroupModelImpl implements ContactGroupModel {
    /**
     * One plugin action serves every read and every change; the "method" parameter picks the
     * operation. ContactDetailActivity calls the same action string.
     */
    private static final String ACTION = "contact.provider.serverOperation";

    private Context context;
    private final List<Map<String, String>> myGroups = new ArrayList<>();
    /**
     * Parallel to myGroups: entry i holds the member rows of group i, followed by one "add" row.
     */
    private final List<List<Map<String, String>>> myGroupMembers = new ArrayList<>();
    private final List<Map<String, String>> publicGroups = new ArrayList<>();
    /**
     * Parallel to publicGroups by index, with no "add" row.
     */
    private final List<List<Map<String, String>>> publicGroupMembers = new ArrayList<>();
    /**
     * Only addMembers reads this; it stays null until setSelectedGroupGuid is called.
     */
    private String selectedGroupGuid;

    public ContactGroupModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getMyGroups() {
        return myGroups;
    }

    @Override
    public List<List<Map<String, String>>> getMyGroupMembers() {
        return myGroupMembers;
    }

    @Override
    public List<Map<String, String>> getPublicGroups() {
        return publicGroups;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMembers() {
        return publicGroupMembers;
    }

    @Override
    public void requestMyGroups(ResponseCallback callback) {
        request("getMyGroups", myGroups, myGroupMembers, true, callback);
    }

    @Override
    public void requestPublicGroups(ResponseCallback callback) {
        request("getPublicGroups", publicGroups, publicGroupMembers, false, callback);
    }

    /**
     * Shared reader for both group kinds: it fills the given groups and members lists from the
     * plugin response and, when withAddRow is true, ends each member list with an "add" row.
     */
    private void request(String method, final List<Map<String, String>> groups, final List<List<Map<String, String>>> members,
                         final boolean withAddRow, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        PluginManager.getInstance().invoke(context, ACTION, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The lists are cleared only on success, so after a failure they keep their
                // previous rows.
                groups.clear();
                members.clear();
                // Example: groups [{groupguid g1, groupname A, members [m1, m2]}] with withAddRow
                // yields groups [{g1, A}] and members [[m1, m2, add]]. Each group must carry
                // groupguid, groupname and a members array.
                for (JsonElement element : response.getAsJsonArray("groups")) {
                    JsonObject group = element.getAsJsonObject();
                    String groupguid = group.get("groupguid").getAsString();
                    Map<String, String> groupMap = new HashMap<>();
                    groupMap.put("groupguid", groupguid);
                    groupMap.put("groupname", group.get("groupname").getAsString());
                    groups.add(groupMap);
                    List<Map<String, String>> list = new ArrayList<>();
                    for (JsonElement memberElement : group.getAsJsonArray("members")) {
                        JsonObject member = memberElement.getAsJsonObject();
                        Map<String, String> memberMap = new HashMap<>();
                        memberMap.put("objectguid", member.get("objectguid").getAsString());
                        memberMap.put("objectname", member.get("objectname").getAsString());
                        // Each member row also carries its group's guid, so one row is enough to
                        // call deleteMember.
                        memberMap.put("groupguid", groupguid);
                        list.add(memberMap);
                    }
                    // 我的分组每组末尾是“添加成员”行
                    if (withAddRow) {
                        Map<String, String> addRow = new HashMap<>();
                        // The literal "add" in objectguid is what marks this row as the add-member
                        // entry rather than a real member.
                        addRow.put("objectguid", "add");
                        addRow.put("groupguid", groupguid);
                        list.add(addRow);
                    }
                    // Adding one member list per group, even an empty one, keeps the index of each
                    // list equal to its group's index.
                    members.add(list);
                }
                // The caller is notified only after the lists have been refilled, and it receives
                // the raw response.
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                callback.onFailure(errorCode, errorMsg, errorData);
            }
        });
    }

    /**
     * After a successful change the caller's callback is passed on to requestMyGroups, so
     * onResponse fires only once my groups have been reloaded, and it receives the group list
     * rather than the change result. A failure goes straight to the caller and leaves the lists as
     * they were.
     */
    private void change(Map<String, String> params, final ResponseCallback callback) {
        PluginManager.getInstance().invoke(context, ACTION, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                requestMyGroups(callback);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                callback.onFailure(errorCode, errorMsg, errorData);
            }
        });
    }

    @Override
    public void addGroup(String name, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addGroup");
        params.put("groupname", name);
        change(params, callback);
    }

    @Override
    public void renameGroup(String groupGuid, String newName, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "renameGroup");
        params.put("groupguid", groupGuid);
        params.put("groupname", newName);
        change(params, callback);
    }

    @Override
    public void deleteGroup(String groupGuid, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteGroup");
        params.put("groupguid", groupGuid);
        change(params, callback);
    }

    @Override
    public void deleteMember(String groupGuid, String objectGuid, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMember");
        params.put("groupguid", groupGuid);
        params.put("objectguid", objectGuid);
        change(params, callback);
    }

    @Override
    public void addMembers(String userguids, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMembers");
        // Uses the stored selection; if setSelectedGroupGuid was never called, the groupguid
        // parameter is null.
        params.put("groupguid", selectedGroupGuid);
        params.put("userguids", userguids);
        change(params, callback);
    }

    @Override
    public void setSelectedGroupGuid(String groupGuid) {
        selectedGroupGuid = groupGuid;
    }
}
