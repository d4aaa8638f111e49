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
     * Sequence number of the latest search; older responses carry an older number and are ignored.
     */
    private int searchSeq = 0;
    private ActivityControl view;
    private SearchView callback;
    private SearchContract model;

    public SearchPresenter(ActivityControl view, SearchView callback) {
        this.view = view;
        this.callback = callback;
        model = new SearchModel(view.getActivity().getIntent());
    }

    @Override
    public void start() {
        if (callback != null) {
            // The keyword is cleared first; only a model of type -1 then restores the keyword from
            // the intent.
            callback.showKeyword((String) null);
        }
        if (model.getType() == -1 && callback != null) {
            callback.showKeyword(model.getKeyword());
        }
    }

    @Override
    public void destroy() {
        if (callback != null) {
            callback = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void search(String text) {
        // Incremented before each call so that only the newest request's result is shown.
        searchSeq++;
        model.search(view.getContext(), text, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer index) {
                // The result value is the sequence passed in, and a stale or finished screen drops
                // the result.
                if (callback == null || view == null || searchSeq != index ||
                        view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                //显示搜索结果
                if (model.getResults().isEmpty()) {
                    view.getStatusPage().showStatus(R.mipmap.img_person_none_bg, view.getContext().getString(R.string.search_no_result));
                } else {
                    view.getStatusPage().hideStatus();
                    callback.showResults(model.getResults());
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // On failure the sequence arrives as errorCode, so that is what is compared.
                if (view == null || searchSeq != errorCode || view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                view.toast(errorMsg);
                // A no-result page appears only when no earlier results remain; old results stay
                // on screen.
                if (model.getResults().isEmpty()) {
                    view.getStatusPage().showStatus(R.mipmap.img_person_none_bg, view.getContext().getString(R.string.search_no_result));
                }
            }
        }, searchSeq);
    }
}
