/*
 * Drives a send-to screen. On construction it refreshes the token and user info and calls login,
 * showing one expiry dialog when these fail. Each confirm method asks the user through showConfirm
 * and, on yes, calls sendFile. sendFile hands the SendFileSession file path to the chosen chat
 * plugin's openNewPage provider, with usertype 7 for the user's own PC, 1 for a person, 2 for a
 * group and 3 for a room.
 */
package com.quaralia.app.widget.sendto;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.login.LoginContract;
import com.quaralia.app.model.LoginModel;
import com.quaralia.app.widget.chooseperson.ChoosePersonManager;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendToPresenter {

    private ActivityControl host;
    private LoginContract dataSource;
    /**
     * Stops token refreshes from overlapping. It is set back to true on every success or failure
     * of the refresh and user-info chain.
     */
    private boolean canSync = true;

    public SendToPresenter(ActivityControl ctl) {
        this.host = ctl;
        this.dataSource = new LoginModel(ctl.getActivity().getIntent());

        syncLoginData();
    }

    /**
     * A refresh is skipped while the previous one is still running, but login is called every
     * time, even while a refresh is in progress.
     */
    private void syncLoginData() {
        if (canSync) {
            canSync = false;
            dataSource.refreshToken(host.getContext(), new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    dataSource.loadUserInfo(host.getContext(), new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            canSync = true;
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                            canSync = true;
                            if (errorCode == 401) {
                                showLoginExpired(errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                    canSync = true;
                    // Any failure of the token refresh counts as an expired login. For the
                    // user-info step, only a 401 does.
                    showLoginExpired(errorMsg);
                }
            });

        }
        dataSource.login(host.getActivity(), new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (errorCode == 401) {
                    showLoginExpired(errorMsg);
                }
            }

            @Override
            public void onResponse(Object result) {

            }
        });
    }

    /**
     * Acts only while the session still counts as logged in, and clears that flag first, so
     * several failures in a row show a single dialog. With no message, the login_expire string is
     * shown. Pressing the button calls reLogin.
     */
    private void showLoginExpired(String msgStr) {
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().setLoggedIn(false);
            AlertDialogUtils.showMessageDialog(host.getContext(), host.getContext().getString(R.string.prompt), TextUtils.isEmpty(msgStr) ? host.getContext().getString(R.string.login_expire) : msgStr, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getInstance().reLogin(host.getContext());
                }
            });
        }

    }

    /**
     * Inflates one list row and sets the name as both its label and its tag.
     */
    public LinearLayout createItemView(String name, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.wpl_sendto_item, null);
        ((TextView) ll.findViewById(R.id.tv_send_itemname)).setText(name);
        ll.setOnClickListener(onClickListener);
        ll.setTag(name);
        return ll;
    }

    /**
     * Uses only the first selected person, group and room. When more than one kind is selected, a
     * confirm dialog opens for each kind.
     */
    public void confirmSelected() {
        List<Map<String, String>> persons = ChoosePersonManager.getInstance().selectedUsers;
        List<Map<String, String>> groups = ChoosePersonManager.getInstance().selectedGroups;
        List<Map<String, String>> rooms = ChoosePersonManager.getInstance().selectedRooms;
        if (persons != null && persons.size() > 0) {
            confirmPerson(persons.get(0));
        }
        if (groups != null && groups.size() > 0) {
            confirmGroup(groups.get(0));
        }
        if (rooms != null && rooms.size() > 0) {
            confirmRoom(rooms.get(0));
        }
    }

    /**
     * Sends to the signed-in user's own sequenceid and displayname with usertype 7. A blank
     * sequenceid shows a toast and sends nothing.
     */
    public void confirmMyPc() {
        showConfirm(String.format(host.getContext().getString(R.string.sendto_confirm), host.getContext().getString(R.string.org_mypc)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(UserSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    host.toast("数据异常");
                    return;
                }
                String sequenceId = UserSession.getInstance().getUserInfo().optString("sequenceid");
                String name = UserSession.getInstance().getUserInfo().optString("displayname");
                sendFile(sequenceId, name, "7");
            }
        });
    }

    /**
     * The blank check is on the current user's sequenceid, while the file goes to the person's
     * sequenceid from the selection map, with usertype 1.
     */
    private void confirmPerson(final Map<String, String> person) {
        showConfirm(String.format(host.getContext().getString(R.string.sendto_confirm), person.get("displayname")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(UserSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    host.toast("数据异常");
                    return;
                }
                String sequenceId = person.get("sequenceid");
                String name = person.get("displayname");
                sendFile(sequenceId, name, "1");
            }
        });
    }

    /**
     * The target comes from groupid and groupname, with usertype 2.
     */
    private void confirmGroup(final Map<String, String> group) {
        showConfirm(String.format(host.getContext().getString(R.string.sendto_confirm), group.get("groupname")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(UserSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    host.toast("数据异常");
                    return;
                }
                String sequenceId = group.get("groupid");
                String name = group.get("groupname");
                sendFile(sequenceId, name, "2");
            }
        });
    }

    /**
     * The target comes from roomid and roomname, with usertype 3.
     */
    private void confirmRoom(final Map<String, String> room) {
        showConfirm(String.format(host.getContext().getString(R.string.sendto_confirm), room.get("roomname")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(UserSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    host.toast("数据异常");
                    return;
                }
                String sequenceId = room.get("roomid");
                String name = room.get("roomname");
                sendFile(sequenceId, name, "3");
            }
        });
    }

    /**
     * The plugin method name is the session provider followed by ".provider.openNewPage". The
     * screen is finished when the plugin answers, and the error message is toasted when it fails.
     */
    private void sendFile(String sequenceId, String name, String usertype) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChattingSendFile");
        params.put("sequenceid", sequenceId);
        params.put("name", name);
        params.put("usertype", usertype);
        params.put("filepath", SendFileSession.getInstance().fileUrl);
        PluginManager.getInstance().invoke(host.getContext(), SendFileSession.getInstance().provider + ".provider.openNewPage", params, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                JsonObject data = (JsonObject) result;
                finishSend(data);
            }

            private void finishSend(JsonObject data) {
                host.getActivity().finish();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                host.toast(errorMsg);
            }
        });
    }

    /**
     * The positive button finishes the screen before running onConfirm, so the screen closes even
     * when onConfirm stops at the sequenceid check. Cancel has no listener.
     */
    private void showConfirm(String msg, final DialogInterface.OnClickListener onConfirm) {
        AlertDialogUtils.showConfirmDialog(host.getContext(), msg, "", true, host.getContext().getString(R.string.sendto_submit), host.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.getActivity().finish();
                onConfirm.onClick(dialog, which);
            }
        }, null);
    }

}
