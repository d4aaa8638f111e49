/*
 * Process-wide holder for the last selection, created on first use under the class lock. Its lists
 * are public and are overwritten by ChoosePersonActivity.finishWith.
 */
package com.quaralia.app.widget.chooseperson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选人结果：选人页面返回时填入所选的人员、群组和讨论组
 */
public class ChoosePersonManager {
    private static ChoosePersonManager instance;

    public List<Map<String, String>> selectedUsers = new ArrayList<>();
    public List<Map<String, String>> selectedGroups = new ArrayList<>();
    public List<Map<String, String>> selectedRooms = new ArrayList<>();

    public static synchronized ChoosePersonManager getInstance() {
        if (instance == null) {
            instance = new ChoosePersonManager();
        }
        return instance;
    }
}
