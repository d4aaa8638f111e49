/*
 * Lets the user pick which configured web cards stay visible. It builds one checkbox per card that
 * has no nativetag, checked unless the card's id is in the stored hidden list. On save it writes
 * the ids of unchecked cards back as the new hidden list and returns RESULT_OK. The cards and
 * checkBoxes lists are filled in step, so index i of one always matches index i of the other, and
 * save relies on that pairing.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.presenter.CardPagePresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑卡片：选择显示哪些网页卡片
 */
public class EditCardActivity extends FrmBaseActivity {
    /**
     * Request code callers may pass to go; 0x0102 is 258.
     */
    public static final int REQUEST_CODE = 0x0102;

    private List<CardBean> cards = new ArrayList<>();
    private List<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * Starting from a fragment sends the result to that fragment's onActivityResult under
     * requestCode.
     */
    public static void go(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), EditCardActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_editcard_activity);
        setTitle(getString(R.string.card_edit_title));

        LinearLayout llCards = (LinearLayout) findViewById(R.id.ll_cards);
        List<String> hiddenIds = CardPagePresenter.getHiddenCardIds();
        for (CardBean bean : CardPagePresenter.getConfigCards()) {
            // Cards with a non-empty nativetag get no checkbox, and save never puts them in the
            // hidden list.
            if (!TextUtils.isEmpty(bean.nativetag)) {
                continue;
            }
            CheckBox checkBox = new CheckBox(this);
            // Falls back to the card id when the title is empty.
            checkBox.setText(TextUtils.isEmpty(bean.title) ? bean.id : bean.title);
            checkBox.setChecked(!hiddenIds.contains(bean.id));
            llCards.addView(checkBox);
            cards.add(bean);
            checkBoxes.add(checkBox);
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Rebuilds the hidden list from scratch. For example, with three listed cards and only the
     * second unchecked, only that card's id is saved.
     */
    private void save() {
        List<String> hiddenIds = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (!checkBoxes.get(i).isChecked()) {
                hiddenIds.add(cards.get(i).id);
            }
        }
        CardPagePresenter.saveHiddenCardIds(hiddenIds);
        setResult(RESULT_OK);
        finish();
    }
}
