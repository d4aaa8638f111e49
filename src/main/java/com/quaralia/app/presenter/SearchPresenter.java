/*
 * Runs searches through SearchModel and shows either its results or an empty-state page. Each call
 * to search increments searchSeq and passes the new value to the model, which hands an Integer
 * back to onResponse. The results are shown only when that Integer equals the current searchSeq,
 * so when several searches overlap, only the newest one updates the screen. start first clears the
 * keyword field, then restores the intent's keyword only when the model's type is -1.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.contract.search.SearchContract;
import com.quaralia.app.contract.search.SearchPresenterApi;
import com.quaralia.app.contract.search.SearchView;
import com.quaralia.app.model.SearchModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

/**
 * 功能：搜索
 *
 */
public class SearchPresenter implements SearchPresenterApi {
    /**
     * Counts search calls; its latest value marks the only request whose reply may update the
     * screen.
     */
    private int searchSeq = 0;
    private ActivityControl control;
    private SearchView view;
    private SearchContract model;

    public SearchPresenter(ActivityControl control, SearchView view) {
        this.control = control;
        this.view = view;
        model = new SearchModel(control.getActivity().getIntent());
    }

    @Override
    public void start() {
        if (view != null) {
            view.showKeyword((String) null);
        }
        if (model.getType() == -1 && view != null) {
            view.showKeyword(model.getKeyword());
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void search(String text) {
        searchSeq++;
        // control must still be live here, because its Context is read without a null check.
        model.search(control.getContext(), text, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer index) {
                // Also stops when the Activity is gone or finishing, so a late reply never touches
                // a closing screen.
                if (view == null || control == null || searchSeq != index ||
                        control.getActivity() == null || control.getActivity().isFinishing()) {
                    return;
                }
                //显示搜索结果
                if (model.getResults().isEmpty()) {
                    // An empty result list shows the no-result status page in place of the list.
                    control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.search_no_result));
                } else {
                    control.getStatusPage().hideStatus();
                    view.showResults(model.getResults());
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (control == null || searchSeq != errorCode || control.getActivity() == null || control.getActivity().isFinishing()) {
                    return;
                }
                control.toast(errorMsg);
                // After the error toast, the no-result page is shown only if the model holds no
                // results from an earlier search.
                if (model.getResults().isEmpty()) {
                    control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.search_no_result));
                }
            }
        }, searchSeq);
    }
}
