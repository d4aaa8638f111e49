package com.quaralia.stubs.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.PluginBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the contact plugin of the larger product ("contact.provider.serverOperation"). It
 * keeps each user's password in memory (seeded below; an unknown user has the initial password) and
 * editPersonalPwd changes the logged-in user's one. ChangePwdActivity puts the old and the new
 * password under the same (redacted) key, so only the value put last, the new one, arrives here: it
 * is refused when empty or when it is the stored password already.
 * It also keeps the people (users) and the contact groups (groups: the logged-in user's own ones
 * and the public ones, owner ""), seeded by seed(): getUserList, getUserDetail (by userguid or
 * sequenceid), getMyGroups, getPublicGroups, addGroup, renameGroup, deleteGroup, deleteMember and
 * addMembers (userguids joined by ";") work on them.
 */
public class ContactPlugin extends PluginBase {
    public static final String INITIAL_PASSWORD = "111111";
    /** Passwords by login id. */
    public static final Map<String, String> passwords = new HashMap<>();

    /** People: userguid, sequenceid, displayname, ouname, mobile. */
    public static final List<Map<String, String>> users = new ArrayList<>();
    public static final List<Group> groups = new ArrayList<>();

    public static class Group {
        public String groupguid;
        public String groupname;
        /** The owner's userguid, "" for a public group. */
        public String owner;
        public List<String> members = new ArrayList<>();

        public Group(String groupguid, String groupname, String owner, String... members) {
            this.groupguid = groupguid;
            this.groupname = groupname;
            this.owner = owner;
            for (String member : members) {
                this.members.add(member);
            }
        }
    }

    static {
        passwords.put("13800000001", "zs2024");
        seed();
    }

    /** Puts the seed people and groups back. */
    public static synchronized void seed() {
        users.clear();
        users.add(user("u-0001", "1001", "张三", "东城工程公司", "13800000001"));
        users.add(user("u-0002", "1002", "李四", "东城工程公司", "13800000002"));
        users.add(user("u-0003", "1003", "王五", "东城工程公司", "13800000003"));
        users.add(user("u-0004", "1004", "赵六", "西城设计院", "13800000004"));
        groups.clear();
        groups.add(new Group("g-0001", "项目组", "u-0001", "u-0002", "u-0003"));
        groups.add(new Group("g-0002", "全体人员", "", "u-0001", "u-0002", "u-0003", "u-0004"));
    }

    private static Map<String, String> user(String userguid, String sequenceid, String displayname, String ouname, String mobile) {
        Map<String, String> user = new HashMap<>();
        user.put("userguid", userguid);
        user.put("sequenceid", sequenceid);
        user.put("displayname", displayname);
        user.put("ouname", ouname);
        user.put("mobile", mobile);
        return user;
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkParams(params, callback))
            return;
        if ("editPersonalPwd".equals(params.get("method"))) {
            String loginId = UserSession.getInstance().getUserInfo().optString("loginid");
            String password = params.get("");
            String stored = passwords.containsKey(loginId) ? passwords.get(loginId) : INITIAL_PASSWORD;
            if (!checkRequired(loginId, callback) || !checkRequired(password, callback)) {
                return;
            }
            if (TextUtils.equals(password, stored)) {
                if (callback != null) {
                    callback.onFailure(200, "新密码不能与原密码相同", null);
                }
                return;
            }
            passwords.put(loginId, password);
            if (callback != null) {
                callback.onResponse(new JsonObject());
            }
        } else {
            synchronized (ContactPlugin.class) {
                groupOperation(params, callback);
            }
        }
    }

    private void groupOperation(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        String method = params.get("method");
        String me = UserSession.getInstance().getUserInfo().optString("userguid");
        JsonObject reply = new JsonObject();
        if ("getUserList".equals(method)) {
            JsonArray list = new JsonArray();
            for (Map<String, String> user : users) {
                list.add(toJson(user));
            }
            reply.add("users", list);
        } else if ("getUserDetail".equals(method)) {
            String userguid = params.get("userguid");
            String sequenceid = params.get("sequenceid");
            Map<String, String> found = null;
            for (Map<String, String> user : users) {
                if (TextUtils.isEmpty(userguid) ? TextUtils.equals(user.get("sequenceid"), sequenceid) : userguid.equals(user.get("userguid"))) {
                    found = user;
                }
            }
            if (found == null) {
                fail(callback, "未找到该联系人");
                return;
            }
            reply = toJson(found);
        } else if ("getMyGroups".equals(method) || "getPublicGroups".equals(method)) {
            if ("getMyGroups".equals(method) && !checkRequired(me, callback)) {
                return;
            }
            String owner = "getMyGroups".equals(method) ? me : "";
            JsonArray list = new JsonArray();
            for (Group group : groups) {
                if (group.owner.equals(owner)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("groupguid", group.groupguid);
                    item.addProperty("groupname", group.groupname);
                    JsonArray members = new JsonArray();
                    for (String member : group.members) {
                        JsonObject object = new JsonObject();
                        object.addProperty("objectguid", member);
                        object.addProperty("objectname", find(member).get("displayname"));
                        members.add(object);
                    }
                    item.add("members", members);
                    list.add(item);
                }
            }
            reply.add("groups", list);
        } else if ("addGroup".equals(method)) {
            String name = params.get("groupname") == null ? "" : params.get("groupname").trim();
            if (!checkRequired(me, callback) || !checkRequired(name, callback)) {
                return;
            }
            Group group = new Group(UUID.randomUUID().toString(), name, me);
            groups.add(group);
            reply.addProperty("groupguid", group.groupguid);
        } else if ("renameGroup".equals(method) || "deleteGroup".equals(method) || "deleteMember".equals(method)
                || "addMembers".equals(method)) {
            Group group = null;
            for (Group g : groups) {
                if (!TextUtils.isEmpty(me) && g.owner.equals(me) && g.groupguid.equals(params.get("groupguid"))) {
                    group = g;
                }
            }
            if (group == null) {
                fail(callback, "分组不存在");
                return;
            }
            if ("renameGroup".equals(method)) {
                String name = params.get("groupname") == null ? "" : params.get("groupname").trim();
                if (!checkRequired(name, callback)) {
                    return;
                }
                group.groupname = name;
            } else if ("deleteGroup".equals(method)) {
                groups.remove(group);
            } else if ("deleteMember".equals(method)) {
                if (!group.members.remove(params.get("objectguid"))) {
                    fail(callback, "成员不存在");
                    return;
                }
            } else {
                int count = 0;
                for (String userguid : (params.get("userguids") == null ? "" : params.get("userguids")).split(";")) {
                    if (find(userguid) != null && !group.members.contains(userguid)) {
                        group.members.add(userguid);
                        count++;
                    }
                }
                reply.addProperty("count", count);
            }
        } else {
            onMethodNotFound(callback);
            return;
        }
        if (callback != null) {
            callback.onResponse(reply);
        }
    }

    private static Map<String, String> find(String userguid) {
        for (Map<String, String> user : users) {
            if (user.get("userguid").equals(userguid)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject toJson(Map<String, String> map) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }
        return object;
    }

    private static void fail(ResponseCallback<JsonObject> callback, String msg) {
        if (callback != null) {
            callback.onFailure(-1, msg, null);
        }
    }
}
