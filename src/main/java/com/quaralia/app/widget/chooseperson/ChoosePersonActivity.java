/*
 * Picks contacts from a list loaded through the plugin call "contact.provider.serverOperation"
 * with method "getUserList". Intent extras carry JSON arrays of userguids to preselect and to
 * exclude, plus the maximum count as a string. In single mode one tap returns at once. In multi
 * mode the nav bar's first right text becomes a confirm button, taps past the maximum are undone,
 * and confirm returns all checked rows. Both paths end in finishWith, which fills
 * ChoosePersonManager and returns the same list as JSON.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人：列出通讯录人员（不含不可选的人），单选时点一人即返回，多选时点“确定”返回；
 * 结果为 "resultData"（所选人员的 JSON 列表，每项含 userguid），同时填入 ChoosePersonManager。
 */
public class ChoosePersonActivity extends FrmBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * From the "isSingle" extra; it decides the choice mode, the row layout, and whether a tap or
     * confirm finishes the screen.
     */
    private boolean isSingle;
    /**
     * Only a value above 0 enforces a limit in onItemClick; 0 is the default handed to
     * NumberParser.
     */
    private int maxChooseCount;
    private List<String> selectedGuids;
    private List<String> unableGuids;
    /**
     * Holds only selectable people, in the same order as the adapter's names, so a list position
     * indexes straight into it.
     */
    private List<Map<String, String>> persons = new ArrayList<>();
    private ListView lvPerson;

    /**
     * maxChooseCount is passed as a string; selectedUsers and unableSelectUsers are JSON arrays of
     * userguid strings.
     */
    public static void go(Activity activity, boolean isSingle, boolean groupEnable, String maxChooseCount, String selectedUsers, String unableSelectUsers, int requestCode) {
        activity.startActivityForResult(getIntent(activity, isSingle, groupEnable, maxChooseCount, selectedUsers, unableSelectUsers), requestCode);
    }

    public static void go(Fragment fragment, boolean isSingle, boolean groupEnable, String maxChooseCount, String selectedUsers, String unableSelectUsers, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), isSingle, groupEnable, maxChooseCount, selectedUsers, unableSelectUsers), requestCode);
    }

    private static Intent getIntent(Activity activity, boolean isSingle, boolean groupEnable, String maxChooseCount, String selectedUsers, String unableSelectUsers) {
        Intent intent = new Intent(activity, ChoosePersonActivity.class);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("groupEnable", groupEnable);
        intent.putExtra("maxChooseCount", maxChooseCount);
        intent.putExtra("selectedUsers", selectedUsers);
        intent.putExtra("unableSelectUsers", unableSelectUsers);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_chooseperson_activity);
        setTitle(getString(R.string.chooseperson_title));
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        maxChooseCount = NumberParser.parseInt(getIntent().getStringExtra("maxChooseCount"), 0);
        selectedGuids = parseGuids(getIntent().getStringExtra("selectedUsers"));
        unableGuids = parseGuids(getIntent().getStringExtra("unableSelectUsers"));
        // Only multi mode shows the confirm text; its click reaches onNbRight.
        if (!isSingle) {
            pageControl.getNavBar().getViewHolder().nbRightTexts[0].setText(getString(R.string.confirm));
            pageControl.getNavBar().getViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
        }
        lvPerson = (ListView) findViewById(R.id.lv_person);
        // The list view tracks checked rows itself; onItemClick and onNbRight read that state.
        lvPerson.setChoiceMode(isSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        lvPerson.setOnItemClickListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserList");
        // On success the "users" array fills the list; on failure only errorMsg is shown as a
        // toast and the list stays empty.
        PluginManager.getInstance().invoke(this, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                showPersons(response.getAsJsonArray("users"));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                toast(errorMsg);
            }
        });
    }

    /**
     * 人员参数是 userguid 的 JSON 数组
     */
    private List<String> parseGuids(String json) {
        // Null or empty input gives an empty list. For example, ["a","b"] gives [a, b], while
        // "abc" parses to a primitive, so getAsJsonArray throws IllegalStateException, which is
        // caught and leaves the list empty.
        List<String> guids = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    guids.add(element.getAsString());
                }
            } catch (JsonParseException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return guids;
    }

    private void showPersons(JsonArray users) {
        List<String> names = new ArrayList<>();
        // Each user object is flattened into a map of its string fields.
        for (JsonElement element : users) {
            Map<String, String> person = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                person.put(entry.getKey(), entry.getValue().getAsString());
            }
            // Excluded people are dropped from both persons and names, which keeps the two lists
            // aligned by position.
            if (!unableGuids.contains(person.get("userguid"))) {
                persons.add(person);
                names.add(person.get("displayname"));
            }
        }
        lvPerson.setAdapter(new ArrayAdapter<>(this, isSingle ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        // Preselection runs after setAdapter and works by position in the filtered list, so a guid
        // that is both preselected and excluded never appears.
        for (int i = 0; i < persons.size(); i++) {
            if (selectedGuids.contains(persons.get(i).get("userguid"))) {
                lvPerson.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSingle) {
            List<Map<String, String>> chosen = new ArrayList<>();
            chosen.add(persons.get(position));
            finishWith(chosen);
        } else if (maxChooseCount > 0 && lvPerson.getCheckedItemCount() > maxChooseCount) {
            lvPerson.setItemChecked(position, false);
            toast(String.format(getString(R.string.chooseperson_max), maxChooseCount));
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Collects checked rows in list order, and returns an empty list if none are checked.
        List<Map<String, String>> chosen = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            if (lvPerson.isItemChecked(i)) {
                chosen.add(persons.get(i));
            }
        }
        finishWith(chosen);
    }

    private void finishWith(List<Map<String, String>> chosen) {
        // The shared singleton receives the chosen people, and its groups and rooms are reset to
        // empty because this screen picks only people.
        ChoosePersonManager.getInstance().selectedUsers = chosen;
        ChoosePersonManager.getInstance().selectedGroups = new ArrayList<>();
        ChoosePersonManager.getInstance().selectedRooms = new ArrayList<>();
        Intent data = new Intent();
        // The same chosen list serialised as a JSON array of objects, each holding all string
        // fields of one user, including userguid.
        data.putExtra("resultData", new Gson().toJson(chosen));
        setResult(RESULT_OK, data);
        finish();
    }
}
