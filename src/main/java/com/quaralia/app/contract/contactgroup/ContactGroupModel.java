/*
 * Caches two sets of contact groups, mine and public, each as a group list plus parallel member
 * lists. It also fetches both sets and creates, renames and deletes groups and members. Every
 * request reports through a ResponseCallback, and the cached lists are read through the getters.
 */
package com.quaralia.app.contract.contactgroup;

import com.quaralia.core.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 通讯录分组数据：我的分组（每组成员末尾带一行 objectguid 为 "add" 的添加行）和公共分组
 */
public interface ContactGroupModel {
    List<Map<String, String>> getMyGroups();

    List<List<Map<String, String>>> getMyGroupMembers();

    List<Map<String, String>> getPublicGroups();

    List<List<Map<String, String>>> getPublicGroupMembers();

    void requestMyGroups(ResponseCallback callback);

    void requestPublicGroups(ResponseCallback callback);

    void addGroup(String name, ResponseCallback callback);

    void renameGroup(String groupGuid, String newName, ResponseCallback callback);

    void deleteGroup(String groupGuid, ResponseCallback callback);

    void deleteMember(String groupGuid, String objectGuid, ResponseCallback callback);

    /**
     * 向 setSelectedGroupGuid 选定的分组添加成员，userguids 以 ";" 分隔
     */
    void addMembers(String userguids, ResponseCallback callback);

    void setSelectedGroupGuid(String groupGuid);
}
